package com.weldania.smsdk.activity;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.LoginListener;
import com.weldania.base.utils.LogUtils;

class PrivacyProvisionsActSDK$CountdownTask$1$3_$1 implements LoginListener {
    final PrivacyProvisionsActSDK$CountdownTask$1$3_ this$2;

    PrivacyProvisionsActSDK$CountdownTask$1$3_$1(PrivacyProvisionsActSDK$CountdownTask$1$3_ listener) {
        this$2 = listener;
    }

    public void loginFailForOwn(final String s) {
        LogUtils.logError("loginFail" + s);
        ToastUtils.show(this$2.this$1.this$1.activity, AppContextHolder.getString(R.string.x7_failure));
        this$2.this$1.this$1.activity.finish();
    }

    public void loginSuccess() {
    }
}
