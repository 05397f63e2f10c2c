package com.weldania.smsdk.activity;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.utils.LoginErrorHandler;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.sensor.SensorTracker;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

class PhonePasswordActivity$1 extends HttpCallback {
    final String password;
    final PhonePasswordActivity activity;

    PhonePasswordActivity$1(PhonePasswordActivity phonePasswordActivity, String password) {
        this.activity = phonePasswordActivity;
        this.password = password;
    }

    public void onSuccess(Call call, final String s) {
        try {
            final JSONObject jsonObject = new JSONObject(s);
            final int errorCode = jsonObject.optInt("errorno");
            if (errorCode == 0) {
                final String s2 = jsonObject.optString("suspension_type");
                if (!StrUtilsSDK.isExitEmptyParameter(s2)) {
                    ((X7BaseAct2SDK) activity).prefs.edit().putString("suspension_type", s2).commit();
                }
                activity.loginWithPassword(s, activity.phoneNumber, password);
                SensorTracker.reportRegisterResult("手机号", true, "");
                SensorTracker.reportSetPassword(true);
            } else {
                SensorTracker.reportRegisterResult("手机号", false, jsonObject.optString("errormsg"));
                final LoginErrorHandler loginErrorHandler = new LoginErrorHandler(AppManager.getInstance().getCurrentActivity());
                if (loginErrorHandler.handlePasswordComplexity(jsonObject, new PhonePasswordActivity$1$1(this))) {
                    ToastUtils.show(activity, jsonObject.optString("errormsg"));
                }
            }
        } catch (final Exception ex) {
            LogUtils.logError(LogUtils.getStackTrace(ex));
        }
    }

    public void onFailure(final Call call, final IOException ex) {
        SensorTracker.reportRegisterResult("手机号", false, ex.toString());
        ToastUtils.show(activity, activity.getString(R.string.x7_register_fail_hint));
    }
}
