/*
 * Confirms a switch to a small account. setSmallAccountData must be called before the confirm
 * button, because leftClick reads the bean. Confirm sends the switch request through SdkApiClient.
 * Errorno "0" logs out, disables auto-login and dismisses on the main thread, any other errorno
 * shows the server's errormsg, and a network or parse failure shows the failure text.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.SmallaccountBean;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.RequestHelper;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class SwitchSmallAccountDialog extends BaseShowAndDissMisDialog implements View.OnClickListener {
    private TextView tvSwitchAccountHint;
    private Button btnSure;
    private Button btnCancel;
    /**
     * Protected so subclasses can read strings from it.
     */
    protected Context context;
    private SmallaccountBean bean;
    private String guid;
    private TextView tvSwitchAccountTitle;

    public SwitchSmallAccountDialog(@NonNull Context context) {
        this(context, 0);
    }

    public SwitchSmallAccountDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    private void initView() {
        this.setContentView(R.layout.x7_small_account_dialog);
        tvSwitchAccountHint = findViewById(R.id.tv_switch_account_hint);
        btnSure = findViewById(R.id.btn_sure_for_switch_account);
        btnCancel = findViewById(R.id.btn_cancel_for_switch_account);
        tvSwitchAccountTitle = findViewById(R.id.tv_switch_account_title);

        btnSure.setText(context.getString(R.string.x7_sure));
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Subclasses call this to replace the title and hint text.
     */
    public void setTitle(String title, String sure_hint) {
        tvSwitchAccountTitle.setText(title);
        tvSwitchAccountHint.setText(sure_hint);
    }

    /**
     * The hint is built as prefix + account name + suffix. The stored bean is what leftClick
     * sends.
     */
    public void setSmallAccountData(SmallaccountBean bean) {
        tvSwitchAccountHint.setText(
                context.getString(R.string.x7_sure_for_switch_small_account) + bean.smallaccount_name + context.getString(R.string.x7_sure_for_switch_small_account_1)
        );
        this.bean = bean;
    }


    @Override
    public void onClick(View v) {
        if (btnSure == v) {
            // Confirm goes to the overridable leftClick; cancel only dismisses.
            leftClick();
        } else if (btnCancel == v) {
            dismiss();
        }
    }

    protected void leftClick() {
        // Returns silently, with no toast and the dialog still open, if appkey or guid is empty.
        if (StringUtils.isAnyEmpty(bean.appkey, bean.guid)) {
            return;
        }
        RequestHelper helper = new RequestHelper();
        SdkApiClient.getInstance().switchSmallAccount(helper, bean, context, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the dialog stays open so the user can retry.
                ToastUtils.show(context.getString(R.string.x7_switch_small_account_fail));
            }

            @Override
            public void onSuccess(Call call, String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    // optString returns "" for a missing key, so a response without errorno takes
                    // the error branch.
                    String errorno = object.optString("errorno");
                    // Only errorno "0" counts as success. The auto-login flag is set after logout
                    // returns.
                    if ("0".equals(errorno)) {
                        ToastUtils.show(context.getString(R.string.x7_switch_small_account_succeed));
                        AppManager.getInstance().logout(false,true);
                        AppManager.getInstance().isAutoLoginDisabled = true;
                        // Dismissal is posted to the main handler so it runs on the UI thread
                        // whichever thread delivers this callback.
                        AppUtils2.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        });
                    } else {
                        // The server's message is shown as is, or "" when absent.
                        String errormsg = object.optString("errormsg");
                        ToastUtils.show(errormsg);
                    }
                } catch (Exception e) {
                    // A malformed response is reported and shown as the same failure text as a
                    // network error.
                    LogUtils.report(LogUtils.getStackTrace(e));
                    ToastUtils.show(context, context.getString(R.string.x7_switch_small_account_fail));
                }
            }
        });
    }

}
