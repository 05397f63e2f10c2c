/*
 * Prompt asking the user to bind a phone number, built on the shared transition dialog. initView
 * adds the title, the confirm text and click routing. Confirming opens the code-based password
 * screen with a personal-center phone tag and closes; cancelling closes only while the dialog is
 * shown.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.smsdk.R;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.SdkNavigator;

public class PhoneBindDialog extends TransitionDialogSDK implements View.OnClickListener {
    public PhoneBindDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public PhoneBindDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public PhoneBindDialog(Context context) {
        this(context, 0);
    }

    @Override
    public void initView() {
        // Calling super first lets the base dialog create the title and buttons that the getters
        // below return.
        super.initView();
        getTitile().setText(AppContextHolder.getString(R.string.x7_need_bind_phone));
        getEnsure().setText(AppUtils2.getContext().getResources().getString(R.string.x7_sure));
        getEnsure().setOnClickListener(this);
        getCancel().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == getEnsure()) {
            //跳到换绑手机页面
            SdkNavigator.getInstance().openForgetPasswordWithCode(getContext(), "personCenter_phone", null);
            // Closing right after starting navigation means the prompt is not still showing when
            // the user returns from that screen.
            dismiss();
        }
        if (v == getCancel()) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

}
