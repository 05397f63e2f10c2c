/*
 * Shows the current game role's details on a screen, reports that role to the server when the
 * views are set up, and lets the user flip a stored international/domestic flag. initViews fills
 * the text rows from the shared session role if there is one, then shows whether the splash image
 * can be replaced, read from a public static flag. Toggling the switch writes "1" or "0" to the
 * inherited preferences under save_inter_state and then exits the whole app after a short delay,
 * so the new value only takes effect after a manual restart.
 */
package com.weldania.smsdk.activity;

import android.annotation.SuppressLint;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.RoleInfo;
import com.weldania.smsdk.userdata.UserSessionData;

import okhttp3.Call;

import org.json.JSONObject;

public class CharacterInfoActivity extends X7BaseAct2SDK {

    private TextView roleNameText;
    private TextView roleIdText;
    private TextView areaText;
    private TextView areaIdText;
    private TextView guidText;
    private TextView levelText;
    private TextView combatPowerText;
    private TextView stageText;
    private TextView rechargeAmountText;
    private TextView canReplaceText;
    private ToggleButton internationalSwitch;

    private ImageView backIcon;

    /**
     * Public and static, but read only in initViews, so changing it while this screen is open does
     * not refresh the hint.
     */
    public static boolean canReplaceSplashImage;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_character_info_layout;
    }

    @Override
    public void initViews() {
        super.initViews();
        findViews();
        // With no role in the session, the role rows keep their layout text and nothing is
        // uploaded, while the splash hint below is still shown.
        if (UserSessionData.roleInfo != null) {
            showRoleInfo(UserSessionData.roleInfo);
            uploadRoleInfo(UserSessionData.roleInfo);
        }
        showSplashReplaceHint();
    }

    private void findViews() {
        roleNameText = (TextView) findViewById(R.id.game_role_name_tv);
        roleIdText = (TextView) findViewById(R.id.game_role_id_tv);
        areaText = (TextView) findViewById(R.id.game_area_tv);
        areaIdText = (TextView) findViewById(R.id.game_area_id_tv);
        guidText = (TextView) findViewById(R.id.game_guid_tv);
        levelText = (TextView) findViewById(R.id.roleLevel_tv);
        combatPowerText = (TextView) findViewById(R.id.roleCE_tv);
        stageText = (TextView) findViewById(R.id.roleStage_tv);
        rechargeAmountText = (TextView) findViewById(R.id.roleRechargeAmount_tv);
        canReplaceText = (TextView) findViewById(R.id.is_can_replace_splash_image_tv);
        backIcon = (ImageView) findViewById(R.id.back_iv);
        internationalSwitch = (ToggleButton) findViewById(R.id.switch_international_domestic);
        restoreSwitchState();
    }

    private void restoreSwitchState() {
        String interState = prefs.getString("save_inter_state", "-1");
        // Any stored value other than "1", including the "-1" default when nothing was saved yet,
        // leaves the switch unchecked.
        internationalSwitch.setChecked("1".equals(interState));
    }

    @SuppressLint("SetTextI18n")
    private void showRoleInfo(RoleInfo roleInfo) {
        roleNameText.setText("game_role_name：" + roleInfo.game_role_name);
        roleIdText.setText("game_role_id：" + roleInfo.game_role_id);
        areaText.setText("game_area：" + roleInfo.game_area);
        areaIdText.setText("game_area_id：" + roleInfo.game_area_id);
        guidText.setText("game_guid：" + roleInfo.game_guid);
        levelText.setText("roleLevel：" + roleInfo.roleLevel);
        combatPowerText.setText("roleCE：" + roleInfo.roleCE);
        stageText.setText("roleStage：" + roleInfo.roleStage);
        rechargeAmountText.setText("roleRechargeAmount：" + roleInfo.roleRechargeAmount);
    }

    @SuppressLint("SetTextI18n")
    private void showSplashReplaceHint() {
        // Joins the label string with one of two answer strings chosen by canReplaceSplashImage,
        // so a true flag yields the label followed by the "can replace" text.
        canReplaceText.setText(AppContextHolder.getContext().getString(R.string.x7_is_can_replace_splash_image) + (canReplaceSplashImage ? AppContextHolder.getContext().getString(R.string.x7_sure_can_replace) : AppContextHolder.getContext().getString(R.string.x7_sure_not_can_replace)));
    }

    private void uploadRoleInfo(final RoleInfo roleInfo) {
        // Only the success callback is handled here; the body is parsed just to be logged, and a
        // body that is not a JSON object is caught and logged as an error rather than thrown.
        SdkApiClient.getInstance().reportRoleInfo(roleInfo, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    LogUtils.log("角色信息上报：" + jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.errorOf(e));
                }
            }
        });
    }

    @Override
    protected void setClickListeners() {
        super.setClickListeners();
        // Finishes only this activity, unlike the switch below, which ends the whole app.
        backIcon.setOnClickListener(v -> finish());
        internationalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The toast names the chosen mode with the same code, 1 for international and 0
                // for domestic, that is stored on the next line.
                ToastUtils.show(isChecked ? "切换到了国际版:1，应用将被关掉，请手动重启" : "切换到了国内版:0，应用将被关掉，请手动重启");
                // commit writes synchronously, so the new value is already saved when the exit
                // scheduled below runs 500 ms later.
                prefs.edit().putString("save_inter_state",isChecked ? "1" : "0").commit();
                LogUtils.log("sdk渠道：" + (isChecked ? "切换到了国际版:1" : "切换到了国内版:0"));
                // Close the app shortly after the switch so it restarts with the new setting
                AppContextHolder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the 500 ms delay, leaving time for the toast to appear before
                        // the app closes.
                        AppManager.getInstance().exitApp();
                    }
                }, 500L);
            }
        });
    }
}
