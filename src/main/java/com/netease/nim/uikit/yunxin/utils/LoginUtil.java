/*
 * Keeps the shared user record in step with login results and drives the IM login that follows. A
 * successful login response is parsed and copied field by field into the bean held by
 * X7UserDataManger, and may also be saved as a token preference. Then isLoginYunXin decides
 * whether to log in to the IM service, which on success loads face and manager-mark data and sends
 * a local broadcast. A failed login resets the same bean to blank values and logs out of IM. The
 * remaining helpers show a logout confirmation and send delayed global broadcasts.
 */
package com.netease.nim.uikit.yunxin.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.dialog.UserRealNameDialog;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.weldania.base.manager.user.RegisterBean;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;
import com.weldania.x7market.component_base.utils.BroadcastUtils;

import okhttp3.Call;

import org.json.JSONObject;

public class LoginUtil {
    /**
     * The user record is reset before the face list is cleared, so if the reset throws, the list
     * keeps its old entries; errors are only logged.
     */
    public static void saveloginFail() {
        try {
            setUserinfoisKong();
            YunXinDataManager.getInstance().getX7UserFaceList().clear();

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("saveloginFail()");
        }
    }

    /**
     * Resets the shared bean in place so every holder sees the change. Text fields become empty,
     * counters "0", give_virtual_money "0.00", has_pay_pwd -10 and is_join_group "-1", which keeps
     * isLoginYunXin from treating the user as joined.
     */
    private static void setUserinfoisKong() {
        RegisterBean bean = X7UserDataManger.getUserBean();
        bean.logintoken ="";
        bean.mid = "";
        bean.username = "";
        bean.nickname = "";
        bean.avatar = "";
        bean.phone = "";
        bean.is_phone = "";
        bean.virtual_money = "";
        bean.lastlogintime = "";
        bean.tgid = "";
        bean.has_pay_pwd = -10;
        bean.regtype = "";
        bean.last_id = "0";
        bean.use_coupon_num = "0";
        bean.unread_num = "0";
        bean.ForcedRealName = "";
        bean.is_real_user = "";
        bean.give_virtual_money = "0.00";
        bean.is_show_give = "";
        bean.give_virtual_notice = "";
        bean.real_name = "";
        bean.gender = "";
        bean.jwt_string = "";
        bean.yunxin_accid = "";
        bean.yunxin_token="";
        bean.is_join_group = "-1";
        LogUtils.i("X7登出====");
        XIMUserManager.getInstance().logout(false);
    }

    /**
     * Turns the response back into text so parse can read it with JsonParser; any error is logged.
     */
    public static void saveLoginSuccess(JSONObject jsonObject, String fromPage) {
        try {
            String content = jsonObject.toString();
            parse(content, fromPage);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("saveLoginSuccess出错：" + LogUtils.getStackTrace(e));
        }
    }

    public static void parse(String content, String fromPage) {
        try {
            RegisterBean bean = JsonParser.fromJson(content, RegisterBean.class);
            if (bean != null) {
                // Fields are copied onto the existing shared bean rather than replacing it, so
                // references already held elsewhere see the new login.
                X7UserDataManger.getUserBean().logintoken = bean.logintoken;
                X7UserDataManger.getUserBean().mid = bean.mid;
                X7UserDataManger.getUserBean().username = bean.username;
                X7UserDataManger.getUserBean().nickname = bean.nickname;
                X7UserDataManger.getUserBean().avatar = bean.avatar;
                X7UserDataManger.getUserBean().phone = bean.phone;
                X7UserDataManger.getUserBean().is_phone = bean.is_phone;
                X7UserDataManger.getUserBean().virtual_money = bean.virtual_money;
                X7UserDataManger.getUserBean().lastlogintime = bean.lastlogintime;
                X7UserDataManger.getUserBean().tgid = bean.tgid;
                X7UserDataManger.getUserBean().has_pay_pwd = bean.has_pay_pwd;
                X7UserDataManger.getUserBean().regtype = bean.regtype;
                X7UserDataManger.getUserBean().last_id = bean.last_id;
                X7UserDataManger.getUserBean().use_coupon_num = bean.use_coupon_num;
                X7UserDataManger.getUserBean().unread_num = bean.unread_num;
                X7UserDataManger.getUserBean().ForcedRealName = bean.ForcedRealName;
                X7UserDataManger.getUserBean().is_real_user = bean.is_real_user;
                X7UserDataManger.getUserBean().give_virtual_money = bean.give_virtual_money;
                X7UserDataManger.getUserBean().is_show_give = bean.is_show_give;
                X7UserDataManger.getUserBean().real_name = bean.real_name;
                X7UserDataManger.getUserBean().give_virtual_notice = bean.give_virtual_notice;
                X7UserDataManger.getUserBean().jwt_string = bean.jwt_string;
                X7UserDataManger.getUserBean().gender = bean.gender;
                X7UserDataManger.getUserBean().is_join_group = bean.is_join_group;
                X7UserDataManger.getUserBean().yunxin_accid = bean.yunxin_accid;
                X7UserDataManger.getUserBean().yunxin_token = bean.yunxin_token;
                // The jwt is also written to preferences under sp_x7_userLoginToken only when
                // running under this package name; apply writes it in the background.
                if (AppContextHolder.getPackageName().equals("com.netease.nim.uikit")) {
                    LogUtils.d("保存jwt");
                    AppContextHolder.getPreferences().edit().putString("sp_x7_userLoginToken", bean.jwt_string)
                            .apply();
                }
                // Called after the copy so the IM decision reads the fresh values.
                isLoginYunXin(fromPage);
            } else {
                LogUtils.e("bean =null :");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("LoginUtil parse :" + e);
        }
    }

    /**
     * The broadcast is sent through the application context after sendTime milliseconds on the
     * main thread; it is a system-wide broadcast, not a local one.
     */
    public static void creatSendBroadcast(final String action, long sendTime) {

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(action);
                AppContextHolder.getContext().sendBroadcast(intent);
            }
        };
        AppContextHolder.getMainHandler().postDelayed(runnable, sendTime);
    }

    /**
     * 判断是否需要登录云信
     */
    public static void isLoginYunXin(String fromPage) {
        try {
            final RegisterBean x7ResisterBean = X7UserDataManger.getUserBean();
            // Returns silently when there is no user, no mid, or IM setup has not finished.
            if (x7ResisterBean == null) {
                return;
            }
            if (StringUtils.isEmpty(x7ResisterBean.mid)) {
                return;
            }
            if (!XIM.INFO.isInitFinish()) {
                return;
            }
            // Account and token are stored before the join check, so they are kept even when login
            // is skipped.
            XIMUserManager.getInstance().saveAccountAndToken(x7ResisterBean.yunxin_accid, x7ResisterBean.yunxin_token);
            // IM login goes ahead only if is_join_group is "1" or the request came from
            // MyIMTeamListFragment; for example, a reset bean with is_join_group "-1" and fromPage
            // null returns here.
            if ("1".equals(x7ResisterBean.is_join_group)) {
                //可登陆云信
            } else if ("MyIMTeamListFragment".equals(fromPage)) {

            } else {
                return;
            }
            XIMUserManager.getInstance().login(new ImRequestCallback() {
                @Override
                public void onSuccess(Call response, String result) {
                    onUserLoginSuccessYunXin();
                }

                @Override
                public void onException(Exception e, String error) {
                }
            });
        } catch (Exception e) {
            LogUtils.e("云信登录出错：" + LogUtils.getStackTrace(e));
        }
    }

    /**
     * Runs after IM login succeeds: it loads face data, and after the mark refresh tells local
     * listeners through bc_IMJoinDialog_loginSucceed_enter_IM.
     */
    private static void onUserLoginSuccessYunXin() {
        XIMUserManager.getInstance().loadUserFaceData(false);
        /** 更新所有默认群管理员标记 */
        XIMUserManager.getInstance().loadUserManagerMark();
        BroadcastUtils.sendLocalBroadcast(AppContextHolder.getContext(), "bc_IMJoinDialog_loginSucceed_enter_IM");
    }


    public static void userLogout(Activity activity) {
        // Empty content hides the message view and both labels are set, so the two-button form
        // appears; its buttons are wired below because the general dialog leaves them without
        // listeners.
        UserRealNameDialog userRealNameDialog = DialogUtil.getInstance().showX7GeneralDialog(activity, "确定退出登录？", "", "确定", "取消");
        if (userRealNameDialog != null) {
            userRealNameDialog.getEnsure_btn().setBackgroundResource(R.drawable.x7base_im_bg_solid_green_12cdb0_corner_50);
            userRealNameDialog.getEnsure_btn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logout runs before the dialog is dismissed.
                    toLogout(activity);
                    if (userRealNameDialog.isShowing())
                        userRealNameDialog.dismiss();
                }
            });
            userRealNameDialog.getCancel_btn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userRealNameDialog.isShowing())
                        userRealNameDialog.dismiss();
                }
            });
        }
    }

    public static void toLogout(Activity activity) {
    }

    /**
     * Works like the two-argument version but sends through the given activity, which stays
     * referenced until the delayed runnable runs.
     */
    public static void creatSendBroadcast(final String action, long sendTime, Activity activity) {

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(action);
                activity.sendBroadcast(intent);
            }
        };
        AppContextHolder.getMainHandler().postDelayed(runnable, sendTime);
    }

    public static void saveUserPhoneAndMid(String phone, String mid) {
    }
}
