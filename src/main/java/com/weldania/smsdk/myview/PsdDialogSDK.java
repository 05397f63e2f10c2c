/*
 * Password entry dialog with a title, an input field, confirm and cancel buttons, an error line
 * and an account-name row. Each constructor requires an Activity context and inflates the layout
 * through initView. Afterwards, callers reach the views through public fields or getters and wire
 * their own button behaviour. clearPw resets the input between attempts.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.utils.ClearButtonHelper;

public class PsdDialogSDK extends BaseShowAndDissMisDialog {
    public View view;
    public EditText message;

    private Activity activity;
    public Button cancel;
    public Button ensure;
    public TextView title;

    private TextView tvPwFault;

    private ImageView iv;

    private LinearLayout accountMameLl;

    public PsdDialogSDK(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        // The cast throws ClassCastException for a non-Activity context such as the application
        // context; the same holds in every constructor.
        this.activity = (Activity) context;
        initView();
    }

    public PsdDialogSDK(Context context, int themeResId) {
        super(context, themeResId);
        this.activity = (Activity) context;
        initView();
    }

    public PsdDialogSDK(Context context) {
        super(context);
        this.activity = (Activity) context;
        initView();
    }

    public void initView() {
        setContentView(R.layout.x7_dialog_psd_activitysdk);
        title = (TextView) findViewById(R.id.tv_pay_psd_title);
        message = (EditText) findViewById(R.id.ed_pay_psd);
        cancel = (Button) findViewById(R.id.btn_cancel_for_pay_psd);
        ensure = (Button) findViewById(R.id.btn_sure_for_pay_psd);
        tvPwFault = (TextView) findViewById(R.id.tv_pw_fault);
        iv = (ImageView) findViewById(R.id.iv_delete_pay_psd);
        accountMameLl = (LinearLayout) findViewById(R.id.ll_account_name);
        ClearButtonHelper.bindClearButton(message, iv);
    }

    public TextView getTitile() {
        return title;
    }

    /**
     * Returns the EditText typed as a TextView, so callers needing EditText methods must use the
     * public message field or cast.
     */
    public TextView getMessage() {
        return message;
    }

    public Button getCancel() {
        return cancel;
    }

    public Button getEnsure() {
        return ensure;
    }

    /**
     * Error line for the password field. This class never changes its text or visibility, which
     * leaves that to callers.
     */
    public TextView getTvPwFault() {
        return tvPwFault;
    }

    /**
     * 清空密码输入框
     */
    public void clearPw() {
        message.setText(null);
    }

    /**
     * Account-name row, exposed so callers can show or hide it; this class sets nothing on it.
     */
    public LinearLayout getAccountMameLl() {
        return accountMameLl;
    }
}
