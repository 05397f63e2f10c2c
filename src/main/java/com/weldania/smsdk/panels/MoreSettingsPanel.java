/*
 * Shows the account settings panel and sends each row tap to a FragmentNavigator screen.
 * createView, initViews and bindClicks each ask AppManager.isSessionValid. When it is true, a
 * layout with phone, email and real-name rows is used, and those rows are looked up and wired;
 * otherwise they stay null. loadUserStatus copies the phone and email flags that onClick tests
 * later. The pay-password and real-name branches read UserSessionData at tap time.
 */
package com.weldania.smsdk.panels;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.app.SdkSession;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.UserDateBean;
import com.weldania.smsdk.framekit.panel.Panel;
import com.weldania.smsdk.framekit.panel.PanelManager;
import com.weldania.smsdk.BaseFragment;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.frames.FragmentNavigator;
import com.weldania.base.utils.LogUtils;

public class MoreSettingsPanel extends BaseFragment implements View.OnClickListener {
    private TextView emailBindView;
    private TextView phoneBindView;
    private TextView realNameView;
    private TextView loginPasswordView;

    private TextView payPasswordView;
    private TextView userAgreementView;
    private TextView versionView;

    /**
     * Keys given to openWebPage to pick which policy page opens.
     */
    private static final String POLICY_X7 = "x7_privacy_policy";
    private static final String POLICY_GAME = "game_privacy_policy";

    private ImageView backButton;
    private TextView x7PrivacyView;
    private TextView gamePrivacyView;

    /**
     * In onClick, "1" leads to the trust-device screens and "-1" leads to the binding screens.
     */
    public static final String STATUS_BOUND = "1";
    private String phoneStatus;
    private String emailStatus;
    public static final String VERSION_LABEL = "版本号:";
    public static final String FLAG_ONE = "1";

    @Override
    public View createView() {
        try {
            View view = null;
            // Both layouts must contain every id that initViews always looks up. The valid-session
            // layout must also contain the phone, email and real-name rows.
            if (AppManager.getInstance().isSessionValid()) {
                view = View.inflate(this.activity, R.layout.x7_act_more_settings_international, null);
            } else {
                view = View.inflate(this.activity, R.layout.x7_act_more_settings_domestic, null);
            }
            return view;
        } catch (Exception e) {
            LogUtils.error(e.toString());
            return null;
        }
    }


    @Override
    public void initViews() {
        backButton = (ImageView) rootView.findViewById(R.id.iv_act_more_settings_back);
        loginPasswordView = (TextView) rootView.findViewById(R.id.tv_act_more_settings_login_password);
        payPasswordView = (TextView) rootView.findViewById(R.id.tv_act_more_settings_pay_password);
        userAgreementView = (TextView) rootView.findViewById(R.id.tv_act_more_settings_user_agreement);
        versionView = (TextView) rootView.findViewById(R.id.tv_act_more_settings_version_name);
        x7PrivacyView = (TextView) rootView.findViewById(R.id.tv_act_more_settings_x7_privacy_policy);
        gamePrivacyView = (TextView) rootView.findViewById(R.id.tv_act_more_settings_game_privacy_policy);

        // Produces the label followed by the version from SdkSession.
        versionView.setText(String.format("%s%s", VERSION_LABEL, SdkSession.getInstance().resolveVersion()));

        // These three fields are set only in this case. bindClicks attaches their listeners under
        // the same check, so their ids reach onClick only then.
        if (AppManager.getInstance().isSessionValid()) {
            phoneBindView = (TextView) rootView.findViewById(R.id.tv_act_more_settings_phone_change_binding);
            emailBindView = (TextView) rootView.findViewById(R.id.tv_act_more_settings_email_change_binding);
            realNameView = (TextView) rootView.findViewById(R.id.tv_act_more_settings_real_name);
        }

        bindClicks();
    }

    @Override
    public void loadUserStatus() {
        super.loadUserStatus();
        // Expects userBaseInfo and its member_data to be set by this point.
        UserDateBean member_data = UserSessionData.userBaseInfo.member_data;
        phoneStatus = member_data.is_phone;
        emailStatus = member_data.is_email;
    }

    private void bindClicks() {
        backButton.setOnClickListener(this);
        loginPasswordView.setOnClickListener(this);
        payPasswordView.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        x7PrivacyView.setOnClickListener(this);
        gamePrivacyView.setOnClickListener(this);
        if (AppManager.getInstance().isSessionValid()) {
            phoneBindView.setOnClickListener(this);
            emailBindView.setOnClickListener(this);
            realNameView.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_act_more_settings_back) {
            // Back hides this panel and then shows the one tagged mPersonCenterPanel.
            final PanelManager panelManager = getPanelManager();
            panelManager.hidePanel(this);
            final Panel mPersonCenterPanel = panelManager.findPanelByTag("mPersonCenterPanel");
            panelManager.showPanel(mPersonCenterPanel);
        } else if (v.getId() == R.id.tv_act_more_settings_login_password) {
            FragmentNavigator.getInstance().openLoginPsdFrame(frame);
        } else if (v.getId() == R.id.tv_act_more_settings_pay_password) {
            // Read fresh on each tap. "1" opens the existing pay-password screen and "0" opens
            // setting a new one with no extra data; any other value does nothing.
            String has_pay_pwd = UserSessionData.userBaseInfo.member_data.has_pay_pwd;
            if (FLAG_ONE.equals(has_pay_pwd)) {
                FragmentNavigator.getInstance().openPersonCenterPay(frame);
            } else if ("0".equals(has_pay_pwd)) {
                FragmentNavigator.getInstance().openSetPayPassword(frame,null,"");
            }
        } else if (v.getId() == R.id.tv_act_more_settings_phone_change_binding) {
            // phoneStatus comes from loadUserStatus. Any value other than "1" or "-1", null
            // included, does nothing.
            if (STATUS_BOUND.equals(phoneStatus)) {
                FragmentNavigator.getInstance().openTrustDevice(frame, "changePhoneBind");
            } else if ("-1".equals(phoneStatus)) {
                FragmentNavigator.getInstance().openPaymentFrame(frame, "personCenter_phone", null);
            }

        } else if (v.getId() == R.id.tv_act_more_settings_email_change_binding) {
            // The same rule as for the phone row, using emailStatus.
            if (STATUS_BOUND.equals(emailStatus)) {
                FragmentNavigator.getInstance().openTrustDevice(frame, "changeEmailBind");
            } else if ("-1".equals(emailStatus)) {
                FragmentNavigator.getInstance().openBindEmail(frame, "bind_email", null);
            }

        } else if (v.getId() == R.id.tv_act_more_settings_user_agreement) {
            FragmentNavigator.getInstance().openUserAgreement(frame);
        } else if (v.getId() == R.id.tv_act_more_settings_real_name) {
            UserDateBean member_data = UserSessionData.userBaseInfo.member_data;
            // A tap before member data exists does nothing.
            if (member_data == null) {
                return;
            }
            // Either flag equal to "1" opens real-name auth. Everything else, including null
            // flags, opens the choice of real-name way (typed details or an upload).
            if (FLAG_ONE.equals(member_data.is_real_user) || FLAG_ONE.equals(UserSessionData.userBaseInfo.member_data.is_china_phone)) {
                FragmentNavigator.getInstance().openRealNameAuth(frame);
            } else {
                FragmentNavigator.getInstance().openRealNameWay(frame);
            }
        } else if (v.getId() == R.id.tv_act_more_settings_x7_privacy_policy) {
            FragmentNavigator.getInstance().openWebPage(frame, POLICY_X7);
        } else if (v.getId() == R.id.tv_act_more_settings_game_privacy_policy) {
            FragmentNavigator.getInstance().openWebPage(frame, POLICY_GAME);

        }
    }
}
