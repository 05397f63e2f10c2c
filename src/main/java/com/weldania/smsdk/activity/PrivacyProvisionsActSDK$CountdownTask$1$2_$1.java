package com.weldania.smsdk.activity;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.LoginListener;

class PrivacyProvisionsActSDK$CountdownTask$1$2_$1 implements LoginListener {
    final PrivacyProvisionsActSDK$CountdownTask$1$2_ this$2;

    PrivacyProvisionsActSDK$CountdownTask$1$2_$1(PrivacyProvisionsActSDK$CountdownTask$1$2_ listener) {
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
