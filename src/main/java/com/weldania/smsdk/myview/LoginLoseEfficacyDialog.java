/*
 * Tells the user the login session is no longer valid. On dismiss it finishes the host activity,
 * logs out, and then either reports a failed login or reopens the login screen. setBtnType, called
 * before dismissal, decides which of the two happens, and setLoseEfficacyData fills the title and
 * hint. Dialog.cancel also calls dismiss, so a cancel runs the same steps.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.SMLoginListener;
import com.weldania.smsdk.activity.X7BaseAct2SDK;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;

//账号失效弹窗
public class LoginLoseEfficacyDialog extends BaseShowAndDissMisDialog implements View.OnClickListener {

    private TextView tvLoseEfficacyTitle;//账号已失效
    private TextView tvKnowToLogin;//知道了
    private TextView tvHint;//提示语


    private Activity context;

    /**
     * "1" reports the failure to the login listener; any other value, including the default "0",
     * opens the login screen.
     */
    private String type = "0";

    public LoginLoseEfficacyDialog(@NonNull Context context) {
        this(context, 0);

    }

    public LoginLoseEfficacyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Requires an Activity, because dismiss finishes it.
        this.context = (Activity) context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.x7_gift_copy_dialog);
        tvLoseEfficacyTitle = findViewById(R.id.tv_gift_dialog_copy);
        tvKnowToLogin = findViewById(R.id.iv_knowFor_copy);
        tvKnowToLogin.setOnClickListener(this);
        tvHint = findViewById(R.id.tv_gift_code);
        tvHint.setLines(2);

    }

    @Override
    public void onClick(View v) {
        if (v == tvKnowToLogin) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // SDK activities close through their own finishActivity; any other Activity is finished
        // directly.
        if (context instanceof X7BaseAct2SDK) {
            ((X7BaseAct2SDK) context).finishActivity(((X7BaseAct2SDK) context));
        } else {
            context.finish();
        }
        AppManager.getInstance().logout(false, true);
        // needRelogin ends up true except under cloud game.
        AppManager.getInstance().needRelogin = !CloudGameManager.isCloudGame();

        if ("1".equals(type)) {
            SMLoginListener loginListener = AppManager.getInstance().getLoginListener();
            if (loginListener != null) {
                // loginInProgress is cleared only when a listener is there to receive the failure.
                loginListener.onLoginFailed("登录会话失效");
                AppManager.getInstance().loginInProgress = false;
            }
        } else {
            SdkNavigator.getInstance().openLogin(context);
        }
    }

    public void setBtnType(String type) {
        this.type = type;
    }

    public void setLoseEfficacyData(String title, String hint) {
        // If the helper reports the title as empty, the default invalid-login string is used
        // instead. The hint is set as given.
        if (StrUtilsSDK.isExitEmptyParameter(title)) {
            tvLoseEfficacyTitle.setText(AppContextHolder.getString(R.string.x7_login_invalid));
        } else {
            tvLoseEfficacyTitle.setText(title);

        }
        tvHint.setText(hint);
    }
}
