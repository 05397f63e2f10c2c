/*
 * Shows a wrong-credentials notice on the shared gift-copy layout, with a fixed warning title and
 * a hint set by the caller. Tapping the confirm text dismisses the dialog. Dismissing, which
 * Dialog.cancel also does, sends the user back to login only when the host is the auto-login
 * activity.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.AutoLoginActivitySDK;
import com.weldania.smsdk.activity.X7BaseAct2SDK;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.utils.SdkNavigator;

//账号密码错误弹窗
public class ErrorPasswordOrVerifyDialog extends BaseShowAndDissMisDialog implements View.OnClickListener {

    private TextView tvErrorTitle;//密码错误
    private TextView tvKnowToLogin;//知道了
    private TextView tvHint;//提示语


    private Activity context;

    private String type = "0";

    public ErrorPasswordOrVerifyDialog(@NonNull Context context) {
        this(context, 0);

    }

    public ErrorPasswordOrVerifyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Requires an Activity, because dismiss tests its type and hands it to the navigator.
        this.context = (Activity) context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.x7_gift_copy_dialog);
        tvErrorTitle = findViewById(R.id.tv_gift_dialog_copy);
        tvKnowToLogin = findViewById(R.id.iv_knowFor_copy);
        tvKnowToLogin.setOnClickListener(this);
        tvHint = findViewById(R.id.tv_gift_code);
        // setLines fixes the hint view's height at two lines, whatever the hint's length.
        tvHint.setLines(2);

        tvErrorTitle.setText(context.getString(R.string.x7_error_warning));
    }

    @Override
    public void onClick(View v) {
        if (v == tvKnowToLogin) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The dialog closes first. The follow-up steps run only for the auto-login host, and any
        // other host activity stays open.
        super.dismiss();


        if (context instanceof AutoLoginActivitySDK) {

            ((AutoLoginActivitySDK) context).finishActivity(((X7BaseAct2SDK) context));

            // Login opens after the current activity is finished, and the shared needRelogin flag
            // on AppManager is then set.
            SdkNavigator.getInstance().openLogin(context);
            AppManager.getInstance().needRelogin = true;
        }
    }


    public void setErrorHhint(String hint) {
        tvHint.setText(hint);
    }
}
