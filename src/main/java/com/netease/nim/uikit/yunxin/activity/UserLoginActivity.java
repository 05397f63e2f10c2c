/*
 * A password login screen that also fires test broadcasts. initView sets the status bar style,
 * inflates the layout, keeps any existing HTTP manager, takes the pool from
 * ThreadManager.getMainPool(), finds the views, reads the "from" extra and styles the title bar.
 * Tapping login submits userLoginRunnable, which signs the trimmed credentials and posts them to
 * /member/login; a reply with errorno 0 goes to setLoginSucceedData, which saves it, finishes and
 * opens MainActivity. The "from" value changes the exit: "IMActivity" gets result code 1, and
 * "H5PalyingActivity_kuaijie" blocks the back key.
 */
package com.netease.nim.uikit.yunxin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.myview.X7Title;
import com.netease.nim.uikit.yunxin.manager.ObserverManager;
import com.netease.nim.uikit.yunxin.utils.LoginUtil;
import com.weldania.base.constant.ApiConstant;
import com.weldania.base.manager.user.RegisterBean;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StatusBarUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.HttpRequestManager;
import com.weldania.base.x7http.RequestSigner;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.TaskExecutor;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.x7market.component_base.utils.BroadcastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;

import okhttp3.Call;

import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
    private X7Title x7Title;
    private EditText userName_et, password_et;
    private ImageView userName_clear, password_clear;
    private TextView userLogin_btn, findAccount_tv, forgetPassword_tv;
    private Timer time;
    private boolean isCanClickCode = true;
    private Handler handler = new Handler();
    /**
     * Result code set for an "IMActivity" caller both after a successful login and on a back
     * press, so that caller receives the same code in either case.
     */
    private static final int IM_RESULT_FOR_LOGIN = 1;
    private HttpRequestManager okhttp;
    private TaskExecutor RunPool;
    private boolean btn_isCliable = true;
    ObserverManager mObserverManager;
    private boolean isPhoneLogin = true;
    private TextView tvCustomerHint;
    private EditText phoneNumber_et, code_et;
    private TextView textHint_tv;
    private String h5_mode,h5_gid;
    /**
     * Caller tag from the "from" extra; it stays null without an intent or extra, and every check
     * is written as constant.equals(from), so null matches no branch.
     */
    private String from;


    private TextView sendBroadcast_tv;

    @Override
    public void initView() {
        // Any exception here is only logged and skips the remaining steps, so a failure in
        // setContentView or findViews leaves later views and the title unset.
        try {
            StatusBarUtils.setStatusBarAdaptive(this);
            StatusBarUtils.setLightStatusBar(this);
            StatusBarUtils.setMeizuStatusBarDarkIcon(this,true);
            StatusBarUtils.setMiuiStatusBarDarkMode(this,true);

            setContentView(R.layout.act_user_login_x7);
            // Keeps a manager that is already present if initView runs again, instead of replacing
            // it.
            if (okhttp == null) {
                okhttp = new HttpRequestManager();
            }
            RunPool = ThreadManager.getMainPool();
            findViews();
            getDataFromIntent();
            setTopTitle();
        } catch (Exception ex) {
            LogUtils.error("跳UserLoginActivity 的initView出错：" + ex);
        }
    }


    private void findViews() {
        x7Title = this.findViewById(R.id.act_verificationCodeLogin_title);

        userName_et = this.findViewById(R.id.userlogin_et_username);
        password_et = this.findViewById(R.id.userlogin_et_userpassword);
        userLogin_btn = this.findViewById(R.id.userlogin_btn_login);

        findAccount_tv = this.findViewById(R.id.userlogin_findAccount_tv);
        forgetPassword_tv = this.findViewById(R.id.userlogin_forgetPassword_tv);
        userName_clear = this.findViewById(R.id.userlogin_iv_username_clear);
        password_clear = this.findViewById(R.id.userlogin_iv_password_clear);
        textHint_tv = this.findViewById(R.id.userlogin_texthint_tv);
        tvCustomerHint = this.findViewById(R.id.tv_customer_hint);


        //默认值
        userName_et.setText("");
        password_et.setText("");

        sendBroadcast_tv = this.findViewById(R.id.act_login_sendBroadcast_tv);
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("from");
        }
    }

    /**
     * Saves the login reply through LoginUtil along with the caller tag, sets the result before
     * finish() so the caller can receive it, then starts MainActivity; an exception is logged with
     * its stack trace and the screen stays open.
     */
    private void setLoginSucceedData(JSONObject jsonObject) {
        try {
            LoginUtil.saveLoginSuccess(jsonObject, from);
            ToastUtils.show(UserLoginActivity.this, "恭喜，登录成功");
            if ("IMActivity".equals(from)){
                setResult(IM_RESULT_FOR_LOGIN);  //返回成功标示
            }

            finish();
            startActivity(new Intent(this, MainActivity.class));
        } catch (Exception ex) {
            LogUtils.error("登录成功后的操作出错:" + LogUtils.getStackTrace(ex));
        }

    }



    private void sendLocalBroadcastReceiver(final String action) {
        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
            public void run() {
                BroadcastUtils.sendLocalBroadcast(UserLoginActivity.this,action);
            }
        }, 650);
    }



    /**
     * Styles the right-hand title text as "注册账号" at 15dp in #12cdb0 and routes the back icon to
     * back(); if the title view was not found, nothing is styled.
     */
    private void setTopTitle() {
        if (x7Title != null) {
            x7Title.getRightTitle_tv().setText("注册账号");
            x7Title.getRightTitle_tv().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            x7Title.getRightTitle_tv().setTextColor(Color.parseColor("#12cdb0"));
            x7Title.getRightTitle_tv().setVisibility(View.VISIBLE);
            x7Title.getTitle_back_iv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back(UserLoginActivity.this);
                }
            });
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // Dereferences views looked up in findViews, so it needs initView to have completed first.
        userLogin_btn.setOnClickListener(this);
        sendBroadcast_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
           // Views are matched by identity; a login tap hands the request work to the pool, and
           // any exception, such as a rejected submit, is only printed.
           if (view == userLogin_btn) {
                RunPool.submit(new userLoginRunnable());//密码登录
           } else if (view == sendBroadcast_tv) {
               clickSendBroadcast();
           }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Writes the parsed RegisterBean into the static X7UserDataManger.userBean, which is shared
     * across the whole process.
     */
    protected void parse(String data) {
        X7UserDataManger.userBean = JsonParser.fromJson(data, RegisterBean.class);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void MyReleaseBitmapILoadLister() {

    }

    class userLoginRunnable implements Runnable {
        @Override
        public void run() {
            try {
                String loginUrl = ApiConstant.BASE_URL + "/member/login";
                final String loginData = userName_et.getText().toString().trim();
                final String loginPass = password_et.getText().toString().trim();
                // Both values are trimmed first, so input made only of spaces counts as empty, and
                // the method returns before any parameters are built.
                if (StringUtils.isAnyEmpty(loginData, loginPass)) {
                    ToastUtils.show(UserLoginActivity.this, "用户名或密码不能为空");
                    resetBtnStyle();
                    return;
                }
                // A fixed "-1" is sent for both user_from and is_simulator.
                String user_from = "-1";
                String is_simulator = "-1";

                HashMap<String, String> pairs = new HashMap<>();
                pairs.put("logindata", loginData);
                pairs.put("loginpass", loginPass);
                pairs.put("user_from", user_from);
                pairs.put("is_simulator", is_simulator);

                // Signing runs before "url" is added, so the url entry is not among the pairs the
                // signer sees.
                RequestSigner requestSigner = new RequestSigner();
                requestSigner.signLegacy(pairs);
                pairs.put("url", loginUrl);
                okhttp.requestWithActivity(this, UserLoginActivity.this,false, pairs, new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // errorno 0 is the only success value; any other value records a
                            // failed login, and errormsg is shown as a toast in both cases.
                            if (jsonObject.getInt("errorno") == 0) {
                                setLoginSucceedData(jsonObject);
                            } else {
                                LoginUtil.saveloginFail();
                            }
                            ToastUtils.show(UserLoginActivity.this, jsonObject.getString("errormsg"));
                        } catch (Exception ex) {
                            ToastUtils.show(UserLoginActivity.this, "网络异常，请重试2");
                            LoginUtil.saveloginFail();
                            ex.printStackTrace();
                        }
                        resetBtnStyle();
                    }

                    @Override
                    public void onFailure(Call call, IOException ex) {
                        resetBtnStyle();
                        ToastUtils.show(UserLoginActivity.this, "网络异常，请重试1");
                    }

                });
            } catch (Exception ex) {
                // Catches exceptions raised while building or sending the request, shows the "3"
                // toast and records a failed login.
                ToastUtils.show(UserLoginActivity.this, "网络异常，请重试3");
                LoginUtil.saveloginFail();
                resetBtnStyle();
            }
        }
    }

    public void resetBtnStyle() {
    }

    @Override
    protected void releaseOnStop() {
        StringUtils.clearAll(userName_et, password_et, userLogin_btn, forgetPassword_tv, findAccount_tv, userName_clear, password_clear, RunPool, btn_isCliable, okhttp, textHint_tv,
                mObserverManager);
    }

    @Override
    public void onBackPressed() {
        // Sets the same code a successful login sets, then falls through to the default back
        // handling.
        if ("IMActivity".equals(from)){
            setResult(IM_RESULT_FOR_LOGIN);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
    *点击发送广播标记接收广播
     */

    private void clickSendBroadcast() {
        // The global BR_TEST1 broadcast is posted to the main handler to run after 1 ms, while the
        // local BR_LOCAL_TEST broadcast is sent right away, so the local one goes out first.
        creatSendBroadcast("BR_TEST1",1);
        BroadcastUtils.sendLocalBroadcast(UserLoginActivity.this,"BR_LOCAL_TEST");
    }


    /**
    *
    *创建一个广播发送者
     */
    public void creatSendBroadcast(final String action, long delayMillis){
        // The action is captured as final for the posted Runnable; the intent has only an action
        // and no component, so it reaches whatever receivers are registered for that action.
        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
            public void run() {
                //定义一个意图并设置标记
                Intent it = new Intent();
                it.setAction(action);
                sendBroadcast(it);
            }
        }, delayMillis);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){//如果返回键按下
            // For this caller the back key is consumed here, so the default back handling and
            // onBackPressed do not run and the screen stays open.
            if ("H5PalyingActivity_kuaijie".equals(from)) {
                return true;
            } else  return super.onKeyDown(keyCode,event);
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
