/*
 * Shows the signed-in user's sub-account list (smallAccounts), lets the user add one by name, and
 * logs in with a tapped entry after a real-name check. onPostInit fills the adapter from the
 * session's cached list and calls loadIntroduction. On success that call fills the note panel and
 * then chains loadPushNotice, whose result showPushNotice turns into a banner. A tap stores
 * selectedIndex and runs requestSmallAccountLogin. Its reply reaches the main thread through a
 * MutableLiveData, and its error code either logs in at once or opens handleLoginError's dialog. A
 * date-stamped preference lets a -118 reply skip that dialog for the rest of the day, and
 * onActivityResult re-runs the request for selectedIndex.
 */
package com.weldania.smsdk.activity;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.LoginListener;
import com.weldania.smsdk.abstrat.SMLoginListener;
import com.weldania.smsdk.adapter.SmallAccountAdapter3;
import com.weldania.smsdk.app.PlaySessionManager;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.Smallaccount;
import com.weldania.smsdk.bean.UserBaseInfoBean;
import com.weldania.smsdk.bean.jump.JumpDataBean;
import com.weldania.smsdk.bean.notice.ChooseAccountNoticeInfoBean;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.myview.DialogFor2Button2;
import com.weldania.smsdk.myview.DialogForOneButton;
import com.weldania.smsdk.myview.dialog.SmallAccountLoginExplainDialog;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.LoginActivityHelper;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.x7market.component_base.manager.UserInfoManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class ChooseSmallAccountLoginActSDK extends X7BaseAct2SDK {
    private SmallAccountAdapter3 accountAdapter;
    private ListView accountListView;
    private TextView addAccountTv, addAccountPortraitTv;
    private LinearLayout defaultLoginHintLayout;
    private TextView hintTv;
    TextView dialogTextTv;
    private RelativeLayout smallDialogLayout;
    private ImageView dialogCancelIv;
    private List<Smallaccount> smallAccounts;
    /**
     * Guards against a second add request while one is pending. sureClick sets it false just
     * before addSmallAccount, and both of that request's callbacks set it true again.
     */
    private boolean addAccountReady = true;
    private LoginActivityHelper accountLoginManager;

    /**
     * Row position of the last tap, kept so onRealNameChecked can retry the same entry after the
     * real-name flow returns.
     */
    private int selectedIndex;
    String hintContent;


    private RelativeLayout pushLayout;
    private ImageView pushPicIv;
    private ImageView pushIconIv;
    private TextView pushContentTv;
    private ImageView pushCloseIv;

    private boolean isLandscape;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_act_choose_smallaccount;
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        accountAdapter = new SmallAccountAdapter3(this,
                R.layout.x7_item_login_small_account);
        // 获取sdk小号列表数据
        smallAccounts = UserSessionData.getUserBaseInfo().smallaccount_list;
        // With a null or empty cached list the adapter gets no data and the list starts blank
        // until refreshSmallAccountList succeeds.
        if (smallAccounts != null && smallAccounts.size() > 0) {
            accountAdapter.setData(smallAccounts);
        }
        loadIntroduction();
        AppManager.getInstance().fetchConnectionConfig(this);
    }


    private TextView noteTv;
    private SmallAccountLoginExplainDialog explainDialog;

    @Override
    public void initViews() {
        super.initViews();
        noteTv = (TextView) findViewById(R.id.tv_small_account_note);
        addAccountTv = (TextView) findViewById(R.id.tv_add_account);
        accountListView = (ListView) findViewById(R.id.small_account_list);
        smallDialogLayout = findViewById(R.id.small_dialog);
        dialogTextTv = findViewById(R.id.small_dialog_text);
        dialogTextTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        dialogCancelIv = findViewById(R.id.small_dialog_cancel);

        pushLayout = findViewById(R.id.choose_smallaccount_push_Rl);
        pushPicIv = findViewById(R.id.choose_smallaccount_push_pic_iv);
        pushIconIv = findViewById(R.id.choose_smallaccount_push_icon_iv);
        pushContentTv = findViewById(R.id.choose_smallaccount_push_text_tv);
        pushCloseIv = findViewById(R.id.choose_smallaccount_push_close_bt);

        defaultLoginHintLayout=findViewById(R.id.default_Login_hint_text_ll);
        // Cloud-game sessions hide the login hint row, so its click handler in onClick cannot fire
        // there.
        defaultLoginHintLayout.setVisibility(CloudGameManager.isCloudGame()?View.GONE:View.VISIBLE);
        addAccountPortraitTv = (TextView) findViewById(R.id.tv_add_account_portrait);
        accountLoginManager = new LoginActivityHelper(this);

        accountListView.setAdapter(accountAdapter);
        hintTv=findViewById(R.id.choose_small_account_hint_tv);
        hintTv.setText(Html.fromHtml(getString(R.string.x7base_h5_default_Login_hint)));
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain tap clears the report flag; only the two -118 paths in
                // requestSmallAccountLogin and handleLoginError set it back to true before logging
                // in.
                PlaySessionManager.getInstance().needReportLogin = false;
                selectedIndex = position;
                requestSmallAccountLogin(position);
            }
        });
        // Runs once after the first layout pass, when the list and its first row have real
        // coordinates, and then removes itself so later layouts do not move the panel again. The
        // panel is placed 20px right of the list and one row-height below its top. For example, a
        // list at (0, 100) with 56px rows puts it at (20, 156). With no rows yet, it sits at the
        // list's own top-left corner.
        accountListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                accountListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                float x = accountListView.getX();
                float y = accountListView.getY();
                View childAt = accountListView.getChildAt(0);
                if (childAt != null) {
                    x += 20;
                    y += childAt.getHeight();
                }
                smallDialogLayout.setX(x);
                smallDialogLayout.setY(y);
            }
        });
        // 根据横竖屏调整布局
        updateOrientationLayout();

    }

    /**
     * Reads the orientation once, at initViews. Landscape shows addAccountTv, and portrait shows
     * addAccountPortraitTv and gives the list a 60dp bottom margin, converted to pixels. Any other
     * orientation value changes neither button, so both keep their layout defaults.
     */
    private void updateOrientationLayout() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏逻辑处理
            isLandscape = true;
            addAccountPortraitTv.setVisibility(View.GONE);
            addAccountTv.setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏逻辑处理
            isLandscape = false;
            addAccountPortraitTv.setVisibility(View.VISIBLE);
            addAccountTv.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) accountListView.getLayoutParams();
            int mode60dp = AppContextHolder.dpToPx(60);
            layoutParams.bottomMargin = mode60dp;
            accountListView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 显示小号推送
     */
    private void showPushNotice(ChooseAccountNoticeInfoBean beanData) {
        // A null bean or a null noticeInfo hides the banner. If content or image is empty,
        // visibility is left as it was, but the click listener is still attached below.
        if (beanData != null) {
            ChooseAccountNoticeInfoBean.AccountPushBean push = beanData.noticeInfo;
            if (push == null) {
                pushLayout.setVisibility(View.GONE);
                return;
            }
            if (StringUtils.isAllNotEmpty(new String[]{push.content, push.image})) {
                pushContentTv.setText(push.content);
                // image_type "1" loads the image into the small icon view and hides the large
                // picture view. Any other value does the reverse, so exactly one of the two views
                // is left to show the image.
                if ("1".equals(push.image_type)) {
                    pushPicIv.setVisibility(View.GONE);
                    GlideImageLoader.loadUrl(this, push.image, pushIconIv);
                } else {
                    pushIconIv.setVisibility(View.GONE);
                    GlideImageLoader.loadUrl(this, push.image, pushPicIv);
                }

                pushLayout.setVisibility(View.VISIBLE);
            }
            pushLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // open_app "1" hands extends_data to MarketJumpHelper. Otherwise extends_data
                    // becomes the jump_id of a JumpDataBean, and the class name is passed as the
                    // source tag.
                    if ("1".equals(push.open_app)) {//app跳转
                        MarketJumpHelper.getInstance().startMarketJump(ChooseSmallAccountLoginActSDK.this, push.extends_data);
                    } else {
                        JumpDataBean jumpDataBean = new JumpDataBean();
                        jumpDataBean.jump_type = push.jump_type;
                        jumpDataBean.jump_id = push.extends_data;
                        SdkNavigator.getInstance().jumpByData(ChooseSmallAccountLoginActSDK.this, jumpDataBean, "ChooseSmallAccountLoginActSDK");
                    }
                }
            });
        } else {
            pushLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is passed in so it is dismissed only when errorno is 0. A non-zero errorno leaves
     * it open with the server message shown as a toast, so the user can edit the name and retry.
     */
    private void addSmallAccount(String name, DialogFor2Button2 dialog) {
        SdkApiClient.getInstance().addSmallAccount(name, new RequestHelper(), this, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                addAccountReady = true;

            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    // Reset as the first step inside try, so even a response that fails to parse
                    // lets the user submit again.
                    addAccountReady = true;
                    JSONObject jsonObject = new JSONObject(response);
                    int errorno = jsonObject.getInt("errorno");
                    if (errorno == 0) {
                        ToastUtils.show(ChooseSmallAccountLoginActSDK.this, ChooseSmallAccountLoginActSDK.this.getString(
                                R.string.x7_add_small_account_succeed));
                        dialog.dismiss();
                        // Re-fetches the list from the server so the new account appears; no row
                        // is added locally.
                        refreshSmallAccountList();
                    } else {
                        // 如果小号帐户信息提交失败，显示并记录错误信息
                        String errormsg = jsonObject.getString("errormsg");
                        LogUtils.logError("CreateSmallHaoActivitySDK小号信息提交错误：" + errormsg);
                        ToastUtils.show(ChooseSmallAccountLoginActSDK.this, errormsg);
                    }
                } catch (Exception e) {
                    LogUtils.logError("CreateSmallHaoActivitySDK增加小号出错" + e);
                    LogUtils.logInfo(e.toString());
                }
            }

        });
    }

    private void refreshSmallAccountList() {

        SdkApiClient.getInstance().getLoginSmallAccountList(new RequestHelper(), this, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(ChooseSmallAccountLoginActSDK.this, getString(R.string.x7_refresh_smallAccountList));
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorno = jsonObject.getInt("errorno");
                    if (errorno == 0) {
                        // optString yields an empty string when the key is absent, and
                        // loadAccountList keeps the adapter's old rows whenever parsing gives null
                        // or an empty list.
                        String smallaccount_list = jsonObject.optString("smallaccount_list");
                        loadAccountList(smallaccount_list);
                        accountAdapter.notifyDataSetChanged();
                    } else {
                        // 如果小号帐户信息刷新失败，显示并记录错误信息
                        String errormsg = jsonObject.getString("errormsg");
                        LogUtils.logError("CreateSmallHaoActivitySDK刷新小号信息提交错误：" + errormsg);
                        ToastUtils.show(ChooseSmallAccountLoginActSDK.this, errormsg);
                    }
                } catch (Exception e) {
                    LogUtils.logError("CreateSmallHaoActivitySDK增加小号出错" + e);
                    LogUtils.logInfo(LogUtils.stackTraceOf(e));
                }
            }

        });
    }

    /**
     * Parses a JSON array text into Smallaccount objects. The TypeToken carries the generic
     * element type, so Gson builds Smallaccount instances rather than generic maps. The field is
     * reassigned before the empty check, while the adapter is updated only for a non-empty result.
     */
    private void loadAccountList(String smallAccount_list) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<Smallaccount>>() {
        }.getType();
        smallAccounts = gson.fromJson(smallAccount_list, type);
        if (smallAccounts == null || smallAccounts.size() == 0) {
            //不处理
        } else {
            // setData goes through runOnUiThread so the adapter is changed only on the main
            // thread, whatever thread delivers the HTTP callback.
            ChooseSmallAccountLoginActSDK.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    accountAdapter.setData(smallAccounts);
                }
            });
        }
    }

    /**
     * Fetches the push notice. It is only called after the introduction text has loaded, from
     * loadIntroduction. The whole response object is parsed into the bean.
     */
    final void loadPushNotice() {
        com.weldania.smsdk.utils.http.SdkApiClient.getInstance().userSdkNotice(this, new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logInfo("小号推送内容出错：" + LogUtils.stackTraceOf(e));
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorno = jsonObject.getInt("errorno");
                    if (errorno == 0) {
                        // The whole response object, not a sub-field, is re-serialised and parsed,
                        // so noticeInfo is read from the top level of the reply.
                        String json = jsonObject.toString();
                        ChooseAccountNoticeInfoBean beanData = JsonParser.fromJson(json, ChooseAccountNoticeInfoBean.class);
                        // Parsing happens on the callback thread, and only the view updates in
                        // showPushNotice are posted to the main thread.
                        AppContextHolder.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                showPushNotice(beanData);
                            }
                        });
                    } else {
                        String errormsg = jsonObject.getString("errormsg");
                        LogUtils.logInfo("小号推送加载数据出错：" + errormsg);
                        ToastUtils.show(ChooseSmallAccountLoginActSDK.this, errormsg);
                    }
                } catch (Exception e) {
                    LogUtils.logInfo("小号推送加载数据出错：" + LogUtils.stackTraceOf(e));
                }
            }
        });

    }


    @Override
    public void setClickListeners() {
        super.setClickListeners();
        // The activity is the listener for every view here, and onClick tells them apart by object
        // identity.
        noteTv.setOnClickListener(this);
        addAccountTv.setOnClickListener(this);
        addAccountPortraitTv.setOnClickListener(this);
        dialogCancelIv.setOnClickListener(this);
        pushCloseIv.setOnClickListener(this);
        defaultLoginHintLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first, and the chain below then matches only this
        // screen's views.
        super.onClick(v);
        if (v == noteTv) {
            showIntroductionDialog();
        } else if (v == addAccountTv || v == addAccountPortraitTv) {
            showAddAccountDialog();
        } else if (v == dialogCancelIv) {
            // Closing only hides the note panel; hintContent and the panel's text stay loaded.
            smallDialogLayout.setVisibility(View.GONE);
        } else if (v == pushCloseIv) {
            pushLayout.setVisibility(View.GONE);
        }else if(v==defaultLoginHintLayout){
            showLoginExplainDialog(false);
        }
    }


    /**
     * The dialog is built on first use and reused. It is shown only when not already showing, so
     * repeated taps do not stack copies, and the flag is set after show on that same instance.
     */
    public void showLoginExplainDialog(boolean formCheckBox){
        AppContextHolder.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(explainDialog==null){
                    explainDialog=new SmallAccountLoginExplainDialog(ChooseSmallAccountLoginActSDK.this,R.style.X7WhiteDialog);
                }
                if(!explainDialog.isShowing()){
                    explainDialog.show();
                    explainDialog.setFromCheckBox(formCheckBox);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a cancel to the registered login listener and clears loginInProgress, but
        // only when a listener is set. super.onKeyDown still runs, so the default back handling
        // goes ahead either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SMLoginListener smLoginListener = AppManager.getInstance().getLoginListener();
            if (smLoginListener != null) {
                smLoginListener.onLoginCancell(AppContextHolder.getString(R.string.x7_user_cancel_login));
                AppManager.getInstance().loginInProgress = false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showIntroductionDialog() {
        // A new dialog is built on each tap, and its single button just dismisses it.
        DialogForOneButton dialogForOneButton = new DialogForOneButton(this, R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                dismiss();
            }
        };
        if (hintContent != null) {
            dialogForOneButton.setDataForDialog(getString(R.string.x7_smallAccountnote),
                    Html.fromHtml(hintContent), getString(R.string.x7_know));
            dialogForOneButton.show();
        }
    }

    public void showAddAccountDialog() {
        // Checks run in this order: empty name, then the pending-request flag, then length, then
        // that mid, appkey and name are all non-empty. Length counts Java chars after trimming.
        // For example, "abcde" (5) is rejected with the naming-rule toast, while four CJK
        // characters (4) pass.
        DialogFor2Button2 dialogFor2Button2 = new DialogFor2Button2(this, R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                String name = edAddAccount.getText().toString().trim();
                if (StrUtilsSDK.isExitEmptyParameter(name)) {
                    ToastUtils.show(ChooseSmallAccountLoginActSDK.this, getString(R.string.x7_add_small_account_hint_1));
                    return;
                }
                if (addAccountReady) {
                    if (name.length() > 0 && name.length() <= 4) {
                        // Cleared before the request starts, so a second tap while it is pending
                        // shows the limit toast instead of sending a duplicate.
                        addAccountReady = false;
                        String mid = UserSessionData.getUserBaseInfo().member_data.mid;
                        String appkey = AppManager.getInstance().getAppKey();
                        if (!StrUtilsSDK.isExitEmptyParameter(mid, appkey, name)) {
                            // this is the dialog instance, which addSmallAccount dismisses on
                            // success.
                            addSmallAccount(name, this);
                        } else {
                            LogUtils.logInfo(AppContextHolder.getString(R.string.x7_create_small_account));
                        }
                    } else {
                        ToastUtils.show(ChooseSmallAccountLoginActSDK.this, getString(R.string.x7_small_account_name_rule));
                    }

                } else {
                    ToastUtils.show(ChooseSmallAccountLoginActSDK.this, getString(R.string.x7_small_account_num_limit));
                }
            }

            @Override
            public void cancelClick() {
                dismiss();
            }
        };
        // Back and outside taps cannot close the dialog; only the cancel button or a successful
        // add dismisses it.
        dialogFor2Button2.setCancelable(false);
        dialogFor2Button2.show();
    }

    /**
     * Loads the introduction shown by showIntroductionDialog and the small panel. Until it succeeds,
     * hintContent is null and tapping the note does nothing. The push-notice request is chained
     * after it on the main thread.
     */
    protected void loadIntroduction() {
        com.weldania.smsdk.utils.http.SdkApiClient.getInstance().getSmallAccountIntroduction(this, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logInfo("getSDKYunXinGroupInfo出错：" + LogUtils.stackTraceOf(e));
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorno = jsonObject.getInt("errorno");
                    // A non-zero errorno leaves hintContent null and the panel empty, and
                    // loadPushNotice is then never called.
                    if (errorno == 0) {
                        // getString throws if content is absent, which is caught below with the
                        // same result as a non-zero errorno.
                        hintContent = jsonObject.getString("content");
                        AppUtils2.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                dialogTextTv.setText(Html.fromHtml(hintContent));
                                loadPushNotice();
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtils.logInfo("小号提示内容出错：" + LogUtils.stackTraceOf(e));
                }
            }
        });
    }

    final void onRealNameChecked(int status) {
        // Only status 1 retries the login for the stored position; any other status leaves the
        // user on the list.
        if (status == 1) {
            requestSmallAccountLogin(selectedIndex);
        }
    }

    public void requestSmallAccountLogin(int position) {
        // A fresh LiveData per call carries the HTTP reply to the main thread. The observer is
        // bound to this activity's lifecycle, so a reply that arrives while the activity is
        // stopped is delivered once it starts again, and one arriving after destruction is
        // dropped.
        MutableLiveData liveData = new MutableLiveData();
        liveData.observe(this, response -> {
            try {
                JSONObject jsonObject = new JSONObject((String) response);
                int errorno = jsonObject.getInt("errorno");
                if (errorno == 0) {
                    loginSmallAccount(position);
                } else {
                    // A -118 reply skips the dialog only if saveRealNameCheckDate already ran
                    // today for this mid and gid. It then shows tips_title as a toast and logs in
                    // directly.
                    if (errorno == -118 && isRealNameCheckedToday()) {//防沉迷不强制，并且今日已经弹出了提示，就不在弹出了
                        PlaySessionManager.getInstance().needReportLogin = true;
                        ToastUtils.show(this, jsonObject.getString("tips_title"));
                        loginSmallAccount(position);
                    } else {
                        // Every other non-zero code, including -118 on the first prompt of the
                        // day, goes to the dialog in handleLoginError.
                        handleLoginError(this, (String) response, position);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logInfo(LogUtils.stackTraceOf(e));
            }
        });
        UserBaseInfoBean userInfo = UserSessionData.userBaseInfo;
        com.weldania.smsdk.utils.http.SdkApiClient.getInstance().checkRealName(this, new RequestHelper(), "1", "1"
                , userInfo.member_data.mid, userInfo.gid
                , true, new HttpCallback() {
                    // Nothing is posted on failure, so neither a login nor a dialog follows, and
                    // the user has to tap the row again.
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        liveData.postValue(response);
                    }
                });

    }

    public void loginSmallAccount(int position) {
        // The bounds check covers a position that no longer exists after the list was replaced or
        // cleared; in that case nothing happens.
        if (smallAccounts != null && smallAccounts.size() > position) {
            accountLoginManager.loginWithSmallAccount(this, UserSessionData.userBaseInfo.member_data.mid,
                    smallAccounts.get(position).guid, smallAccounts.get(position).gid, true,
                    new LoginListener() {
                        @Override
                        public void loginSuccess() {

                        }

                        // A failure closes this screen; success needs no action here.
                        @Override
                        public void loginFailForOwn(String msg) {
                            LogUtils.logInfo("loginFail" + msg);
                            finish();
                        }
                    });
        }
    }

    public void handleLoginError(Activity activity, String response, int position) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // errormsg and tips_title are read with getString, which throws if either is missing.
            // The catch then logs the error and no dialog appears.
            int errorno = jsonObject.getInt("errorno");
            String errormsg = jsonObject.getString("errormsg");
            String tips_title = jsonObject.getString("tips_title");
            String cancelText;
            // Only the cancel label depends on the code: -115 offers skip, -118 offers a temporary
            // not-now, and anything else offers return. The confirm button always opens real-name
            // authentication.
            if (errorno == -115) {
                cancelText = getString(R.string.x7_skip);
            } else if (errorno == -118) {
                cancelText = getString(R.string.x7_temp_not_real_name);
            } else {
                cancelText = getString(R.string.x7_return);
            }
            // 弹出提示框：前往实名认证或取消
            DialogFor2Button dialogFor2Button = new DialogFor2Button(activity, R.style.X7WhiteDialog) {
                @Override
                public void sureClick() {
                    dismiss();
                    // 跳转实名认证
                    SdkNavigator.getInstance().openRealNameAuth(activity);
                }

                @Override
                public void cancelClick() {
                    dismiss();
                    // -115 logs in at once. -118 shows tips_title, sets the report flag, stores
                    // today's date and logs in. -110 only closes the dialog. Any other code shows
                    // errormsg and stays on the list.
                    switch (errorno) {
                        case -115:
                            // 直接进游戏
                            loginSmallAccount(position);
                            break;
                        case -118:
                            // 记录今日已提示，直接进游戏
                            ToastUtils.show(tips_title);
                            PlaySessionManager.getInstance().needReportLogin = true;
                            // Storing the date before logging in means a later -118 on the same
                            // local day goes straight through in requestSmallAccountLogin.
                            saveRealNameCheckDate();
                            loginSmallAccount(position);
                            break;
                        case -110:
                            break;
                        default:
                            ToastUtils.show(activity, errormsg);
                            break;
                    }
                }
            };
            dialogFor2Button.setDataForDialog(getString(R.string.x7_real_name_authentication), errormsg, AppContextHolder.getString(R.string.x7_real_name), cancelText);
            dialogFor2Button.show();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logInfo(LogUtils.stackTraceOf(e));
        }
    }

    /**
     * The key must match the one written in saveRealNameCheckDate. mid and gid are joined with no
     * separator, so mid "12" and gid "34" give "checkNoRealNameIsSameDay+1234". The date uses the
     * device's default time zone, so "today" ends at local midnight. An unset key reads as "" and
     * never equals a date.
     */
    public boolean isRealNameCheckedToday() {
        String spKey = "checkNoRealNameIsSameDay+" + UserSessionData.userBaseInfo.member_data.mid + UserSessionData.userBaseInfo.gid;
        String isSameDay = prefs.getString(spKey, "");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = dateFormat.format(new Date()).toString();
        return isSameDay.equals(currentDate);
    }

    /**
     * Writes today's date under the same key and in the same yyyy-MM-dd format that
     * isRealNameCheckedToday reads. apply() writes to disk in the background, but the in-memory
     * value is visible to the next read at once.
     */
    public void saveRealNameCheckDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String spKey = "checkNoRealNameIsSameDay+" + UserSessionData.userBaseInfo.member_data.mid + UserSessionData.userBaseInfo.gid;
        prefs.edit().putString(spKey, dateFormat.format(new Date())).apply();
    }

    /**
     * Empties the list unless it is the session's own list, and drops references to the list,
     * view and adapter when the activity finishes.
     */
    @Override
    protected void onFinishing() {
        if (UserSessionData.userBaseInfo == null || smallAccounts != UserSessionData.userBaseInfo.smallaccount_list) {
            StrUtilsSDK.clear(smallAccounts);
        }
        // Drops the references to the list view and adapter when the activity finishes.
        StrUtilsSDK.setNull(new Object[]{accountListView, accountAdapter});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1008 the real-name status is fetched again through UserInfoManager. The
        // result is posted to the main handler because onRealNameChecked can start
        // requestSmallAccountLogin, and LiveData.observe must be called on the main thread.
        if (1008 == requestCode) {
            UserInfoManager.getInstance().checkRealName(this,new UserInfoManager.RealNameCallback() {
                @Override
                public void onResult(int status) {
                    AppContextHolder.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            onRealNameChecked(status);
                        }
                    });
                }
            });
        }
    }
}
