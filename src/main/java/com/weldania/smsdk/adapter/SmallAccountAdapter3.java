/*
 * Lists a user's sub-accounts on the account-choice screen with an OS icon, a last-logon label and
 * a default-login toggle. It keeps at most one toggle selected by remembering the selected
 * account's name, so recycled rows re-derive their state on bind, and the selected view, so a new
 * choice can clear the old one. Each toggle change sends setDefaultLogin with "1" or "-1"
 * immediately. The cached showAlert preference decides whether the explanation dialog appears and
 * whether a success toast is suppressed.
 */
package com.weldania.smsdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.ChooseSmallAccountLoginActSDK;
import com.weldania.smsdk.bean.Smallaccount;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.http.SdkApiClient;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class SmallAccountAdapter3 extends AccountListAdapterInterface<Smallaccount> {

    private ChooseSmallAccountLoginActSDK activity;
    /**
     * The toggle view currently selected, cleared when another row is chosen. It is null when no
     * account is the default.
     */
    private TextView selectedView;
    /**
     * Position of the selected row, or -1 when none is selected.
     */
    private int selectedPosition = -1;
    private boolean showAlert;
    /**
     * The name of the default account, used to restore selection on bind. An empty string means
     * none is selected.
     */
    private String selectedName = "";

    public SmallAccountAdapter3(ChooseSmallAccountLoginActSDK activity, int layoutID) {
        super(activity, layoutID);
        this.activity = activity;
        // Defaults to true until the stored preference says otherwise.
        showAlert = AppContextHolder.getPreferences().getBoolean("showAlert", true);
    }


    @Override
    public void bindView(ViewHolder holder, final Smallaccount smallaccount, final  int position) {
        TextView tv_small_account_login_name = (TextView) holder.getView(R.id.tv_small_account_login_name);
        TextView tv_is_last_logon = (TextView) holder.getView(R.id.tv_is_last_logon);
        final TextView defaultLoginView = (TextView) holder.getView(R.id.tv_default_login);
        ImageView small_account_os_type_iv = (ImageView) holder.getView(R.id.small_account_os_type_iv);
        // 与当前选中的账号名一致时，才设置为选中
        defaultLoginView.setSelected(ArrayUtils.isNotEmpty(smallaccount.smallaccount_name) && smallaccount.smallaccount_name.equals(selectedName));
        if (defaultLoginView.isSelected()) {
            selectedView = defaultLoginView;
        }
        // os_type "1" shows the iOS icon and "2" shows the Android icon. Any other value hides the
        // icon.
        boolean isIos = "1".equals(smallaccount.os_type); // 端类型 1.ios
        boolean isAndroid = "2".equals(smallaccount.os_type); // 端类型 2.android
        small_account_os_type_iv.setImageResource(isIos?R.drawable.account_os_type_ios:R.drawable.account_os_type_andorid);
        small_account_os_type_iv.setVisibility((isIos || isAndroid) ? View.VISIBLE:View.GONE );
        tv_small_account_login_name.setText(smallaccount.smallaccount_name);
        //记录上次登录
        String is_last_logon = smallaccount.is_last_logon;
        // Only "1" and "-1" change the label, so any other value keeps the recycled view's
        // previous visibility.
        if ("1".equals(is_last_logon)) {
            tv_is_last_logon.setVisibility(View.VISIBLE);
        } else if ("-1".equals(is_last_logon)) {
            tv_is_last_logon.setVisibility(View.GONE);
        }

        // 是否显示设置默认登录账号按扭
        boolean isShowDefaultLogin = "1".equals(UserSessionData.getUserBaseInfo().isCanSetDefaultLoginGuid) && !CloudGameManager.isCloudGame();
        defaultLoginView.setVisibility(isShowDefaultLogin ? View.VISIBLE:View.GONE);
        defaultLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting a row first clears the previously selected view, so two toggles are
                // never selected together.
                if( ! defaultLoginView.isSelected()){//防止未取消就选中时设置失败的状态判断
                    if(selectedView != null){//两个不能同时选中
                        selectedView.setSelected(false);
                    }
                    // The preference is re-read only while the cached flag is still true. Once it
                    // turns false it stays false for this adapter's lifetime.
                    if (showAlert) {
                        showAlert = AppContextHolder.getPreferences().getBoolean("showAlert", true);
                        if (showAlert) {
                            activity.showLoginExplainDialog(true);
                        }
                    }
                    defaultLoginView.setSelected(true);
                    // The request is sent as the UI changes. The toggle is not reverted if the
                    // server rejects it, and only a toast or log reports the error.
                    setDefaultLogin(smallaccount.guid, "1");
                    selectedView = defaultLoginView;
                    selectedPosition = position;
                    selectedName = smallaccount.smallaccount_name;
                }
                else{
                    if (showAlert) {
                        showAlert = AppContextHolder.getPreferences().getBoolean("showAlert", true);
                        if (showAlert) {
                            activity.showLoginExplainDialog(true);
                        }
                    }
                    setDefaultLogin(smallaccount.guid, "-1");
                    selectedView = null;
                    selectedPosition = -1;
                    selectedName = "";
                    defaultLoginView.setSelected(false);
                }
            }
        });

    }
    /**
     * 设置默认登陆用户
     *
     * @param op_type : 1 = 设置为默认;  -1 = 取消默认
     */
    private void setDefaultLogin(final String guid, String op_type) {
        SdkApiClient.getInstance().setDefaultLoginSmallAccount(activity, new RequestHelper(), guid, op_type, new com.weldania.base.x7http.listener.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logError("设置默认登陆账号出错：" + LogUtils.getStackTraceString(e));
            }

            @Override
            public void onSuccess(Call call, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Success is silent while showAlert is true, since the explanation dialog
                    // already covers it. Otherwise the server message is toasted. A missing
                    // errorno or errormsg throws and is only logged.
                    if (jsonObject.getInt("errorno") == 0) {
                        if (showAlert) {
                            return;
                        }
                        ToastUtils.show(activity, jsonObject.getString("errormsg"));
                    } else {
                        LogUtils.logError("设置默认登陆账号出错：" + jsonObject.getString("errormsg"));
                        ToastUtils.show(activity, jsonObject.getString("errormsg"));
                    }
                } catch (Exception e) {
                    LogUtils.logError("设置默认登陆账号出错：" + LogUtils.getStackTraceString(e));
                }
            }
        });
    }

}
