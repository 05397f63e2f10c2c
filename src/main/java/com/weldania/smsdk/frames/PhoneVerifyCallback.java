/*
 * Handles the server's reply when ForgetPasswordFrame checks an SMS verification code. When
 * errorno is 0, it posts a PhoneVerifyResultRunnable to the main handler, which passes the code
 * and the phone number on to goNextStep. On an error reply or a network failure, it sets the
 * frame's requestReady back to true so the user can submit again, and shows a toast.
 */
package com.weldania.smsdk.frames;

import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.LoginErrorHandler;

import java.io.IOException;

import org.json.JSONObject;

class PhoneVerifyCallback extends HttpCallback {
    final ForgetPasswordFrame outerFrame;
    final String code;
    final String phone;

    PhoneVerifyCallback(ForgetPasswordFrame forgetPasswordFrame, String code, String phone) {
        this.outerFrame = forgetPasswordFrame;
        this.code = code;
        this.phone = phone;
    }

    public void onSuccess(okhttp3.Call call, String result) {
        try {
            JSONObject json = new JSONObject(result);
            // optInt gives 0 for a missing or non-numeric errorno, which also counts as success.
            // requestReady stays false so goNextStep's chosen path can reopen it.
            if (json.optInt("errorno") == 0) {
                AppUtils2.getMainHandler().post(new PhoneVerifyResultRunnable(this));
            } else {
                this.outerFrame.requestReady = true;
                // The message is toasted only when handleErrorResponse returns true. A missing
                // errormsg throws and ends in the network toast below.
                if (new LoginErrorHandler(outerFrame.getActivity()).handleErrorResponse(json, null)) {
                    ToastUtils.show(outerFrame.getActivity(), json.getString("errormsg"));
                }
            }
        } catch (Exception e) {
            this.outerFrame.requestReady = true;
            ToastUtils.show(outerFrame.getActivity(), AppUtils2.getString(R.string.x7_net_abnormity));
        }
    }

    public void onFailure(okhttp3.Call call, IOException exception) {
        ToastUtils.show(outerFrame.getActivity(), AppUtils2.getString(R.string.x7_net_abnormity));
        this.outerFrame.requestReady = true;
    }
}
