/*
 * Shows a login over-limit notice with a single button that closes it. The constructor already
 * shows the dialog, so callers need not call show. The button reads logout under cloud game and
 * switch account otherwise, and subclasses can override switchAccount to do more than dismiss.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.smsdk.R;
import com.weldania.smsdk.cloudgame.CloudGameManager;

//登录超限时弹窗
public class LoginOverLimitDialog extends BaseShowAndDissMisDialog implements View.OnClickListener {
    private Button btnSwitchAccount;
    private Context context;

    public LoginOverLimitDialog(@NonNull Context context) {
        this(context, 0);

    }

    public LoginOverLimitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.x7_dialog_over_limit);
        btnSwitchAccount = findViewById(R.id.btn_switch_account);
        btnSwitchAccount.setOnClickListener(this);
        btnSwitchAccount.setText(CloudGameManager.isCloudGame()?AppContextHolder.getString(R.string.x7_login_out):AppContextHolder.getString(R.string.x7_switch_account));
        // The dialog is shown from inside the constructor, before the body of any subclass
        // constructor has run.
        show();
    }

    @Override
    public void onClick(View v) {
        if (v == btnSwitchAccount) {
            switchAccount();
        }

    }

    /**
     * Only dismisses the dialog here; a subclass override replaces this behavior.
     */
    protected void switchAccount() {
        dismiss();
    }


}
