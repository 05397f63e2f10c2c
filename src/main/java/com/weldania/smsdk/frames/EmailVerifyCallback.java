/*
 * Handles the server's reply when ForgetPasswordFrame checks an email verification code. When
 * errorno is 0, it posts an EmailVerifyResultRunnable to the main handler, which passes the
 * checked code and email on to goNextStep. On an error reply or a network failure, it sets the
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

class EmailVerifyCallback extends HttpCallback {
    final ForgetPasswordFrame outerFrame;
    final String code;
    final String email;
    EmailVerifyCallback(ForgetPasswordFrame frame, String code, String email) {
        this.outerFrame = frame;
        this.code = code;
        this.email = email;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        ToastUtils.show(outerFrame.getActivity(), AppUtils2.getString(R.string.x7_net_abnormity));
        outerFrame.requestReady = true;
    }

    @Override
    public void onSuccess(okhttp3.Call call, String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // optInt gives 0 for a missing or non-numeric errorno, so such a reply also counts as
            // success. requestReady stays false here because goNextStep's chosen path decides when
            // to reopen it.
            if (jsonObject.optInt("errorno") == 0) {
                AppUtils2.getMainHandler().post(new EmailVerifyResultRunnable(this));
            } else {
                outerFrame.requestReady = true;
                // The message is toasted only when handleErrorResponse returns true. A missing
                // errormsg makes getString throw, so the catch shows the network toast instead.
                if (new LoginErrorHandler(outerFrame.getActivity()).handleErrorResponse(jsonObject, null)) {
                    ToastUtils.show(outerFrame.getActivity(), jsonObject.getString("errormsg"));
                }
            }
        } catch (Exception e) {
            outerFrame.requestReady = true;
            ToastUtils.show(outerFrame.getActivity(), AppUtils2.getString(R.string.x7_net_abnormity));
        }
    }
}
