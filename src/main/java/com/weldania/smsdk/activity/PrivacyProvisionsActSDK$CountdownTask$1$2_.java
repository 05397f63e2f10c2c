package com.weldania.smsdk.activity;

import android.view.View;

import com.weldania.smsdk.userdata.UserSessionData;

class PrivacyProvisionsActSDK$CountdownTask$1$2_ implements View.OnClickListener {
    final PrivacyProvisionsActSDK$CountdownTask$1 this$1;

    PrivacyProvisionsActSDK$CountdownTask$1$2_(PrivacyProvisionsActSDK$CountdownTask$1 runnable) {
        this$1 = runnable;
    }

    public void onClick(View v) {
        this$1.this$1.activity.agreeCheckBox.setChecked(true);
        this$1.this$1.activity.loginManager.agreeUserAgreement(this$1.this$1.activity, UserSessionData.userBaseInfo.member_data.mid, UserSessionData.userBaseInfo.gid, "PrivacyProvisions", true, new PrivacyProvisionsActSDK$CountdownTask$1$2_$1(this));
        this$1.this$1.activity.finish();
    }
}
