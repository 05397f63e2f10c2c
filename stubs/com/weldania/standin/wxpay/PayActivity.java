// Stand-in for the WeChat pay helper app's pay screen (the helper that the SDK installs from
// assets/X7XJoffi.apk and starts by the component tWP()/tWPMA() with the order's pay_data; it
// can't be had). No payment is made: it answers the SDK's package at once, as the helper does, by
// the broadcast <package>x7sdkWOPC() with w_result "支付取消", unless a test has set the answer
// with setResultForTest (then <package>x7sdkWOPX() with that w_result), and finishes.
package com.weldania.standin.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weldania.smsdk.utils.UrlAndConstanUtils;

public class PayActivity extends Activity {
    private static String testResult;

    /** For tests only: the w_result the helper answers ("支付成功" is paid; null: cancelled again). */
    public static void setResultForTest(String result) {
        testResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sdkPackage = getIntent().getStringExtra("x7sdkPackageName");
        Intent answer = new Intent(sdkPackage + (testResult == null ? UrlAndConstanUtils.x7sdkWOPC() : UrlAndConstanUtils.x7sdkWOPX()));
        answer.putExtra("w_result", testResult == null ? "支付取消" : testResult);
        answer.putExtra("w_errStr", "");
        sendBroadcast(answer);
        finish();
    }
}
