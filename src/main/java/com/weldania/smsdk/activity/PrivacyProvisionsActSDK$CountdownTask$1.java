package com.weldania.smsdk.activity;

import android.view.View;

import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;

class PrivacyProvisionsActSDK$CountdownTask$1 implements Runnable {
    final PrivacyProvisionsActSDK.CountdownTask this$1;

    PrivacyProvisionsActSDK$CountdownTask$1(PrivacyProvisionsActSDK.CountdownTask task) {
        this$1 = task;
    }

    public void run() {
        this$1.activity.countdownSeconds = this$1.activity.countdownSeconds - 1;
        this$1.activity.agreementText.setText(this$1.activity.getString(R.string.x7_agreenment_clause));
        this$1.activity.countdownText.setText("(" + this$1.activity.countdownSeconds + "s)");
        this$1.activity.agreementText.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                ToastUtils.show(this$1.activity, this$1.activity.getString(R.string.x7_read_content));
            }
        });
        this$1.activity.agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                this$1.activity.agreeCheckBox.setChecked(false);
                ToastUtils.show(this$1.activity, this$1.activity.getString(R.string.x7_read_content));
            }
        });
        if (this$1.activity.countdownSeconds < 1) {
            this$1.activity.titleText.setText(this$1.activity.getString(R.string.x7_policy_provisons_title));
            this$1.activity.agreementText.setText(this$1.activity.getString(R.string.x7_agreenment_clause_ed));
            this$1.activity.agreementText.setTextColor(-15544912);
            this$1.activity.agreeCheckBox.setClickable(true);
            this$1.activity.agreementText.setOnClickListener(new PrivacyProvisionsActSDK$CountdownTask$1$2_(this));
            this$1.activity.agreeCheckBox.setOnClickListener(new PrivacyProvisionsActSDK$CountdownTask$1$3_(this));
            this$1.activity.countdownTimer.cancel();
            this$1.activity.countdownTask.cancel();
            this$1.activity.countdownText.setVisibility(4);
        }
    }
}
