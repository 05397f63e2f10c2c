// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask, not served). No payment is made: payV2
// answers as the SDK does when the user leaves the cashier (resultStatus "6001"), unless a test
// has set the answer with setResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String STATUS_CANCELLED = "6001";
    private static String testStatus;
    private static String testMemo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the resultStatus and memo that payV2 answers (null: unpaid again). */
    public static void setResultForTest(String resultStatus, String memo) {
        testStatus = resultStatus;
        testMemo = memo;
    }

    /** The pay result map: resultStatus, result and memo, as the SDK answers. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (testStatus != null) {
            result.put("resultStatus", testStatus);
            result.put("memo", testMemo == null ? "" : testMemo);
        } else {
            result.put("resultStatus", STATUS_CANCELLED);
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }
}
