// Stand-in for the UnionPay SDK (com.unionpay.UPPayAssistEx, not served). No payment is made:
// startPay opens the stand-in PayActivity for a result, as the SDK opens its own, and that answers
// "cancel" in the extra "pay_result" unless a test has set the answer with setResultForTest.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    /** The request code the SDK's pay screen answers with. */
    public static final int REQUEST_CODE = 10;
    private static String testResult;

    /** For tests only: the pay_result the pay screen answers (null: "cancel" again). */
    public static void setResultForTest(String payResult) {
        testResult = payResult;
    }

    public static String result() {
        return testResult == null ? "cancel" : testResult;
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
