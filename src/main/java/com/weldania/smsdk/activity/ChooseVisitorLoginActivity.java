/*
 * Login choice screen with three links. The account link opens the login page with type "visitor",
 * the visitor link starts a visitor login with an empty string argument, and the register link
 * opens phone registration with type "1" and mode "register". Each click is passed to the base
 * class first.
 */
package com.weldania.smsdk.activity;

import android.view.View;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.utils.SdkNavigator;

/**
 * 选择登录页面类
 */
public class ChooseVisitorLoginActivity extends X7BaseAct2SDK {

    private TextView visitorLoginText, accountLoginText, registerText;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_choose_visitor_login;
    }

    @Override
    public void initViews() {
        super.initViews();
        visitorLoginText = (TextView) findViewById(R.id.tv_login_with_visitor);
        accountLoginText = (TextView) findViewById(R.id.tv_login_with_account);
        registerText = (TextView) findViewById(R.id.tv_register_account);
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        accountLoginText.setOnClickListener(this);
        visitorLoginText.setOnClickListener(this);
        registerText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each view is matched by reference against the fields set in initViews, so a view that
        // none of the branches match is ignored.
        if (v == accountLoginText) {
            SdkNavigator.getInstance().openLoginWithType(this, "visitor");
        } else if (v == visitorLoginText) {
            GuestUpgradeManager.getInstance().loginAsVisitor("", this);
        } else if (v == registerText) {
            SdkNavigator.getInstance().openPhoneRegisterWithType(this, "1", "register");
        }
    }

    /**
     * There is no screen state to release.
     */
    @Override
    protected void onFinishing() {
    }
}
