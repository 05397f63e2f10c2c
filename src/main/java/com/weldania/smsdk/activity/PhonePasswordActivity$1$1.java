package com.weldania.smsdk.activity;

import com.weldania.smsdk.abstrat.PasswordComplexityListener;

class PhonePasswordActivity$1$1 implements PasswordComplexityListener {
    final PhonePasswordActivity$1 this$1;

    PhonePasswordActivity$1$1(PhonePasswordActivity$1 callback) {
        this$1 = callback;
    }

    public void onEnsureClick() {
        this$1.activity.inflateContentLayout();
    }
}
