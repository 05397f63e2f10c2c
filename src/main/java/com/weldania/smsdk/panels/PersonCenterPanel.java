/*
 * Personal centre panel that inflates one of four layouts based on session validity and cloud-game
 * mode. It fills the nickname, account and avatar from UserSessionData and routes each tap through
 * onClick to navigators, dialogs or other panels. In the session-valid layout, a nested country
 * list writes the chosen area to shared preferences and to a local config file. In cloud games, a
 * location label is kept current by LocationSelectEvent from EventBus, which is registered in
 * onCreate and unregistered in onDestroy. onResume refreshes member info over the network, storing
 * the returned token and the parsed member data; sharedPrefs, shared by several handlers, must be
 * set by initViews before they run.
 */
package com.weldania.smsdk.panels;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.BaseFragment;
import com.weldania.smsdk.adapter.CountryAdapter;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.CountryDataBean;
import com.weldania.smsdk.bean.MemberInfoBean1;
import com.weldania.smsdk.bean.event.LocationSelectEvent;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.fragment.TextCopier;
import com.weldania.smsdk.framekit.panel.PanelManager;
import com.weldania.smsdk.frames.UserCenterFrame;
import com.weldania.smsdk.myview.AreaSelectPopup;
import com.weldania.smsdk.myview.ModifyNickNameDialog;
import com.weldania.smsdk.myview.SwitchAccountDialog;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.floatwindow.FloatWindowManager;
import com.weldania.smsdk.utils.frames.FragmentNavigator;
import com.weldania.smsdk.utils.LocalConfigWriter;
import com.weldania.smsdk.utils.NetworkUtils;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.base.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonCenterPanel extends BaseFragment implements View.OnClickListener {
    /**
     * setAreaView is bound only in the session-valid layout and authNameView only in the other
     * one, so the unbound view stays null and onClick's identity checks never match it.
     */
    private View changeAccountView, accountManagerView, customerServiceView, openAppView, purseView, authNameView,
            setAreaView;
    private ImageView avatarView, changeAtImage;
    private TextView moreSettingsView, unreadMsgView, floatWindowView, titleView, accountTextView;
    /**
     * Timing state for the hidden tap sequence on locationView; see the locationView branch in
     * onClick.
     */
    private long lastClickTime;
    private int clickCount;
    /**
     * Holds AppManager's preferences while loadCountryList runs first, then is replaced in
     * initViews; the float-window hint, the country save and the member-info code all read it.
     */
    private SharedPreferences sharedPrefs;
    private RelativeLayout outsideLayout;
    private ImageView floatWindowCancelImage;
    private RelativeLayout floatWindowHintLayout;
    /**
     * Cached MoreSettingsPanel, created on first use or looked up by its tag, so that only one
     * instance is ever added.
     */
    private BaseFragment moreSettingsPanel;
    private SwitchAccountDialog switchAccountDialog;
    private AreaSelectPopup areaSelectPopup;
    public TextView locationTextView;
    private View locationView;
    public ListView countryListView;
    /**
     * Countries parsed from the locate_area preference; it may be null, which initViews checks
     * before handing it to the adapter.
     */
    private List<CountryDataBean> countryList;
    private CountryAdapter countryAdapter;
    private ScrollView scrollView;
    /**
     * Passed on to openAreaSelect together with this panel's tag string.
     */
    private int targetPanelId = 5;

    /**
     * Used in cloud games, where the more-settings entry is hidden.
     */
    private void hideMoreSettingsView() {
        moreSettingsView.setVisibility(View.GONE);
    }

    /**
     * Saves the tapped country. position indexes countryList, which is the same list given to
     * countryAdapter, so the two must stay in step. Example: a country with an empty code and
     * area_id "-10" is saved with area_code "886" and area_id "1".
     */
    private void saveCountrySelection(int position) {
        CountryDataBean dataBean = countryList.get(position);
        String areaCode = dataBean.getCode();
        String locateAreaName = dataBean.getName();
        String areaId = dataBean.getArea_id();
        if (StrUtilsSDK.isExitEmptyParameter(areaCode)) {
            areaCode = "886";
        }
        if ("-10".equals(areaId)) areaId = "1";
        // Each value is committed synchronously in its own edit, so all of them are on disk before
        // the config file is written below.
        sharedPrefs.edit().putString("country_name", locateAreaName).commit();
        sharedPrefs.edit().putString("area_code", areaCode).commit();
        sharedPrefs.edit().putString("area_id", areaId).commit();
        sharedPrefs.edit().putBoolean("is_confirmed_area_select", true).commit();
        // Cloud games write to an x7_location file on external storage, while other builds use the
        // fixed LOCATION_PATH; the same three values plus a notice flag go to that file.
        String localPath = CloudGameManager.isCloudGame() ? Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "x7_location" : SdkConfig.BroadcastAction.LOCATION_PATH;
        LocalConfigWriter.write(localPath, "country_name", locateAreaName, "城市名");
        LocalConfigWriter.write(localPath, "area_code", areaCode, "地区码");
        LocalConfigWriter.write(localPath, "area_id", areaId, "地区ID,用于请求头信息 i18n");
        LocalConfigWriter.write(localPath, "is_notice_area_change", "true", "是否提示地区切换");
        // locationTextView is only bound in cloud games, so the label is updated only there.
        if (CloudGameManager.isCloudGame()) {
            locationTextView.setText(locateAreaName);
        }
    }

    /**
     * Validates and sends a new nickname. The dialog stays open on empty input, network failure or
     * a non-zero errorno so the user can retry; it is dismissed only when errorno is 0.
     */
    private void submitNickName(EditText editText, ModifyNickNameDialog dialog) {
        String nickName = editText.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.show(activity, AppUtils2.getContext().getString(R.string.x7_input_new_nickName));
            return;
        }
        SdkApiClient.getInstance().editNickname(activity, new RequestHelper(), nickName, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(activity, AppUtils2.getContext().getString(R.string.x7_modify_nickName_fail));
            }

            @Override
            public void onSuccess(Call call, String respString) {
                try {
                    JSONObject jsonObj = new JSONObject(respString);
                    if (jsonObj.optInt("errorno") == 0) {
                        dialog.dismiss();//昵称修改成功后,关闭弹窗
                        ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_Modify_success));
                    } else {
                        ToastUtils.show(activity, jsonObj.optString("errormsg"));
                    }
                } catch (JSONException e) {
                    // Malformed responses are only logged and the user sees no toast.
                    LogUtils.logError(LogUtils.getStackTrace(e));
                }
            }
        });
    }

    /**
     * Requests member info. When errorno is 0, it stores jwt_string under app_jwt_string and hands
     * the whole response to parseMemberInfo; network failures are ignored and other exceptions are
     * only logged.
     */
    private void fetchMemberInfo() {
        SdkApiClient.getInstance().getMemberInfo(new RequestHelper(), activity, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String resp) {
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    if (jsonObject.optInt("errorno") == 0) {
                        //保存会员返回数据
                        String jwtToken = jsonObject.optString("jwt_string");
                        sharedPrefs.edit().putString("app_jwt_string", jwtToken).apply();//保存返回的jwttoken
                        parseMemberInfo(jsonObject.toString());
                    }
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.getStackTrace(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * Converts the response to MemberInfoBean1 and calls transToLoginUserInfo on it; a null parse
     * result is skipped.
     */
    private void parseMemberInfo(String respString) {
        MemberInfoBean1 memberInfoBean1 = JsonParser.fromJson(respString, MemberInfoBean1.class);
        if (memberInfoBean1 != null) {
            memberInfoBean1.transToLoginUserInfo();
        }
    }

    private void applyPageStyle(int unreadCount) {
    }

    private void openCustomerService() {
        MarketJumpHelper.getInstance().openServiceUrl(activity, "5");
    }

    /**
     * Opens a URI built by appending key. It returns true once startActivity succeeds and false if
     * startActivity throws, for example when no installed app handles the URI.
     */
    private boolean openQqService(String key) {
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Picks one of four layouts: a valid session gives the international pair and otherwise the
     * domestic pair, each with a cloud-game variant. Inflation errors are logged and null is
     * returned.
     */
    @Override
    public View createView() {
        try {
            int layoutId;
            if (AppManager.getInstance().isSessionValid()) {
                layoutId = CloudGameManager.isCloudGame() ? R.layout.x7_act_personal_center_international_cloud : R.layout.x7_act_personal_center_international;
            } else {
                layoutId = CloudGameManager.isCloudGame() ? R.layout.x7_act_personal_center_domestic_cloud : R.layout.x7_act_personal_center_domestic;
            }
            return View.inflate(activity, layoutId, null);
        } catch (Exception e) {
            LogUtils.logError(e.toString());
            return null;
        }
    }

    /**
     * Binds views and listeners. The layout chosen in createView decides which ids exist, so the
     * session check here must match the one there.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {
        // Runs before sharedPrefs is assigned below, so loadCountryList falls back to
        // AppManager's preferences. sharedPrefs is then replaced at the AppUtils2
        // assignment.
        loadCountryList();
        moreSettingsView = (TextView) rootView.findViewById(R.id.tv_more_settings);
        accountManagerView = rootView.findViewById(R.id.btn_person_center_small_account_manager);
        customerServiceView = rootView.findViewById(R.id.btn_person_center_contact_customer_service);
        openAppView = rootView.findViewById(R.id.btn_person_center_open_app);
        purseView = rootView.findViewById(R.id.btn_person_center_purse);
        changeAccountView = rootView.findViewById(R.id.btn_person_center_change_account);
        avatarView = (ImageView) rootView.findViewById(R.id.iv_user_head);

        if (AppManager.getInstance().isSessionValid()) {
            setAreaView = rootView.findViewById(R.id.btn_person_center_set_area);
            setAreaView.setOnClickListener(this);

            scrollView = (ScrollView) rootView.findViewById(R.id.sl_personalCenter);
            countryListView = (ListView) rootView.findViewById(R.id.lv_choose_country);
            outsideLayout = (RelativeLayout) rootView.findViewById(R.id.rl_outside);
            // Adapter data is set only for a non-empty list; otherwise the list view starts empty.
            countryAdapter = new CountryAdapter(activity, R.layout.x7_item_country, 1);
            countryListView.setAdapter(countryAdapter);
            if (countryList != null && countryList.size() > 0) {
                countryAdapter.setData(countryList);
                countryAdapter.setHideTitles(true);
            }
            countryListView.setOnItemClickListener((parent, view, position, id) -> {
                saveCountrySelection(position);
                countryListView.setVisibility(View.GONE);
            });
            // On a drag, the outer ScrollView is told not to intercept, so the nested country list
            // scrolls itself; returning false still lets the list handle the event.
            countryListView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false; // 不拦截
            });
        } else {
            authNameView = rootView.findViewById(R.id.btn_person_center_authName);
            authNameView.setOnClickListener(this);
        }

        openAppView.setOnClickListener(v -> MarketJumpHelper.getInstance().startMarketJump(activity, "1"));

        floatWindowView = (TextView) rootView.findViewById(R.id.tv_float_window);
        floatWindowView.setOnClickListener(this);
        unreadMsgView = (TextView) rootView.findViewById(R.id.tv_un_read_msg);
        titleView = (TextView) rootView.findViewById(R.id.tv_title_centre);
        // UserSessionData.userBaseInfo and its member_data must already be filled, or these reads
        // throw.
        titleView.setText(UserSessionData.userBaseInfo.member_data.nickname);
        accountTextView = (TextView) rootView.findViewById(R.id.tv_user_account);
        accountTextView.setText(UserSessionData.userBaseInfo.member_data.username);
        changeAtImage = (ImageView) rootView.findViewById(R.id.tv_change_at);
        sharedPrefs = AppUtils2.getSharedPreferences();

        this.floatWindowHintLayout = (RelativeLayout) rootView.findViewById(R.id.float_window_hint_rl);
        // The hint shows by default until the cancel icon stores false under this key.
        boolean isHint = sharedPrefs.getBoolean("show_float_window_hint", true);
        floatWindowHintLayout.setVisibility(isHint ? View.VISIBLE : View.GONE);
        floatWindowCancelImage = (ImageView) rootView.findViewById(R.id.float_window_cancel_hint_iv);
        moreSettingsView.setOnClickListener(this);
        accountManagerView.setOnClickListener(this);
        customerServiceView.setOnClickListener(this);
        purseView.setOnClickListener(this);
        changeAccountView.setOnClickListener(this);
        accountTextView.setOnClickListener(this);
        applyPageStyle(AppManager.unreadCount);
        loadAvatar();
        changeAtImage.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        // outsideLayout exists only when the session-valid branch above has run.
        if (outsideLayout != null) outsideLayout.setOnClickListener(this);
        floatWindowCancelImage.setOnClickListener(this);
        if ("1".equals(UserSessionData.userBaseInfo.is_user_im)) {
        } else if ("2".equals(UserSessionData.userBaseInfo.is_user_im)) {
        }
        // Cloud games show a location label instead of the more-settings entry; the label shows
        // the x7_tw_1 string until a country has been saved.
        if (CloudGameManager.isCloudGame()) {
            locationTextView = (TextView) rootView.findViewById(R.id.tv_location);
            locationView = rootView.findViewById(R.id.view_location);
            hideMoreSettingsView();
            String countryName = AppUtils2.getSharedPreferences().getString("country_name", AppUtils2.getString(R.string.x7_tw_1));
            locationTextView.setText(countryName);
            locationTextView.setOnClickListener(this);
            locationView.setOnClickListener(this);
        }
    }

    // 初始化数据
    @Override
    public void loadCountryList() {
        // Falls back to AppManager's preferences when called before initViews assigns sharedPrefs.
        if (sharedPrefs == null) sharedPrefs = AppManager.getInstance().getPrefs();
        countryList = new ArrayList<>();
        // Parses the JSON array stored in locate_area; the result may be null, which callers
        // check.
        countryList = (List<CountryDataBean>) JsonParser.fromJsonType(sharedPrefs.getString("locate_area", ""), new TypeToken<List<CountryDataBean>>() {
        }.getType());
    }

    /**
     * Loads the avatar URL into avatarView, cropped to a circle.
     */
    public void loadAvatar() {
        Glide.with(activity).load(UserSessionData.userBaseInfo.member_data.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatarView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must pair with the unregister in onDestroy; otherwise the fragment would keep receiving
        // events after it is gone.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LocationSelectEvent event) {
        // Runs on the main thread and updates the label only in cloud games, the only mode in
        // which locationTextView is bound.
        if (event != null && CloudGameManager.isCloudGame()) locationTextView.setText(event.location);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Member info is refreshed only when the host is a UserCenterFrame showing tab 3, the user
        // centre.
        if (getHostFrame() instanceof UserCenterFrame && ((UserCenterFrame) getHostFrame()).getCurrentTab() == 3) {
            refreshMemberInfoIfNeeded();
        }
    }

    public void refreshMemberInfoIfNeeded() {
        // Skips the request entirely when offline, and no retry is scheduled.
        if (NetworkUtils.isNetworkAvailable()) {
            fetchMemberInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the account dialog so it does not outlive the fragment.
        if (switchAccountDialog != null) {
            switchAccountDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Rereads the hint flag on each visibility change, so a dismissal stored earlier takes
        // effect.
        boolean isHint = sharedPrefs.getBoolean("show_float_window_hint", true);
        floatWindowHintLayout.setVisibility(isHint ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Any tap first hides the country list.
        if (countryListView != null) countryListView.setVisibility(View.GONE);
        if (v == accountManagerView) {
            FragmentNavigator.getInstance().openSmallAccountManager(frame);
        } else if (v == purseView) {
            SdkNavigator.getInstance().openRecharge(activity);
        } else if (v == setAreaView && AppManager.getInstance().isAreaSwitchEnabled()) {
            FragmentNavigator.getInstance().openAreaSelect(frame, "PersonCenterFragmentSDK", targetPanelId);
        } else if (v == setAreaView || v == authNameView) {
            FragmentNavigator.getInstance().openRealNameAuth(frame);
        } else if (v == customerServiceView) {
            unreadMsgView.setVisibility(View.GONE);
            openCustomerService();
        } else if (v == floatWindowView) {
            FloatWindowManager.getInstance().showSwitchDialog(activity);
        } else if (v == changeAccountView) {
            // In cloud games, has_pay_pwd "1" opens the pay-password page and "0" opens the
            // set-pay-password page. Any other value does nothing.
            if (CloudGameManager.isCloudGame()) {
                String hasPayPwd = UserSessionData.userBaseInfo.member_data.has_pay_pwd;
                if ("1".equals(hasPayPwd)) {//1已设置支付密码，0未设置
                    FragmentNavigator.getInstance().openPersonCenterPay(frame);
                } else if ("0".equals(hasPayPwd)) {
                    FragmentNavigator.getInstance().openSetPayPassword(frame, null, "");
                }
            } else {
                // The switch dialog is built once and reused on later taps; onDestroy dismisses
                // it.
                if (switchAccountDialog == null) {
                    switchAccountDialog = new SwitchAccountDialog(activity, R.style.X7WhiteDialog);
                }
                switchAccountDialog.show();
            }
        } else if (v == changeAtImage) {
            showModifyNickNameDialog();
        } else if (v == avatarView) {
            FragmentNavigator.getInstance().openLargePicture(frame);
        } else if (v == accountTextView) {
            // Copies the account name to the clipboard and confirms with a toast.
            new TextCopier(AppUtils2.getContext(), accountTextView).copyToClipboard();
            ToastUtils.show(activity, AppUtils2.getContext().getResources().getString(R.string.copy_account_success));
        } else if (v == floatWindowCancelImage) {
            floatWindowHintLayout.setVisibility(View.GONE);
            // Stored with apply, so the hint stays hidden on later visits and in
            // onVisibilityChanged.
            sharedPrefs.edit().putBoolean("show_float_window_hint", false).apply();
        } else if (v == moreSettingsView) {
            // Hides this panel and shows the more-settings panel. It reuses the field or the panel
            // already registered under mMoreSettingsPanel, so the panel is added to R.id.mpager
            // only once.
            PanelManager panelManager = getPanelManager();
            panelManager.hidePanel(this);
            if (moreSettingsPanel == null && null == panelManager.findPanelByTag("mMoreSettingsPanel")) {
                moreSettingsPanel = new MoreSettingsPanel();
                panelManager.addPanelWithTag(R.id.mpager, moreSettingsPanel, "mMoreSettingsPanel");
            } else {
                if (moreSettingsPanel == null) {
                    moreSettingsPanel = (BaseFragment) panelManager.findPanelByTag("mMoreSettingsPanel");
                }
                panelManager.showPanel(moreSettingsPanel);
            }
        } else if (v == locationView) {
            // Hidden tap sequence: a tap within 500 ms of the previous one adds one, and a slower
            // tap resets the count to 0 and then to 1. Example: the first tap after a pause gives
            // 1, and nine quick taps follow to reach 10, which hides locationView and shows
            // locationTextView.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < 500) {
                clickCount++;
            } else {
                clickCount = 0;
            }
            lastClickTime = currentTime;
            if (clickCount == 10) {
                locationView.setVisibility(View.GONE);
                locationTextView.setVisibility(View.VISIBLE);
            } else if (clickCount == 0) clickCount++;
        } else if (v == locationTextView) {
            // The popup is created once, with its width fixed to the label's width at that moment;
            // later taps toggle it open or closed.
            if (areaSelectPopup == null) {
                areaSelectPopup = new AreaSelectPopup(activity);
                int textViewWidth = locationTextView.getWidth();
                areaSelectPopup.setWidth(textViewWidth);
            }
            if (areaSelectPopup.isShowing()) {
                areaSelectPopup.dismiss();
            } else areaSelectPopup.showAsDropDown(locationTextView);
        }
    }

    // 负责显示修改昵称的逻辑
    public void showModifyNickNameDialog() {
        final ModifyNickNameDialog dialog = new ModifyNickNameDialog(activity, R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                submitNickName(edAddAccount, this);
            }

            @Override
            public void cancelClick() {
                dismiss();
            }
        };
        dialog.edAddAccount.setHint(AppUtils2.getContext().getString(R.string.x7_exclusive_activity_dialog_name));
        dialog.setDataForDialog(AppUtils2.getContext().getString(R.string.x7_modify_nickName),
                AppUtils2.getContext().getString(R.string.x7_sure_to_add),
                AppUtils2.getContext().getString(R.string.x7_cancel));
        dialog.setDefaultName(UserSessionData.userBaseInfo.member_data.nickname);
        dialog.show();
    }

    /**
     * Resets the label from the saved country_name, or the x7_tw_1 default if none is saved; only
     * cloud games bind the label.
     */
    public void refreshLocationText() {
        if (CloudGameManager.isCloudGame())
            locationTextView.setText(AppUtils2.getSharedPreferences().getString("country_name", AppUtils2.getContext().getString(R.string.x7_tw_1)));
    }

    @Override
    protected void onReleaseData() {
        super.onReleaseData();
        // Hands the country list and adapter to StrUtilsSDK when the panel's data is released.
        StrUtilsSDK.clear(countryList);
        StrUtilsSDK.setNull(countryList, countryAdapter);
    }
}
