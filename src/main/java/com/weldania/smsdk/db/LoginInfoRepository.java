/*
 * Turns Base64-encoded account rows from UserDataDao into UserLoginInfoBean lists and records each
 * login. A lazily created singleton keeps one dao: getLoginInfoList replaces it on each call,
 * getSavedLoginInfoList creates it only if absent, and close uses it, so one of the list methods
 * must run before close. buildLoginList decodes names, passwords and avatars, moves the first
 * account linked to the current game_id to the front, and skips repeated names. saveLoginInfo
 * writes the current login name and way to shared preferences and stores either a password account
 * or a visitor row.
 */
package com.weldania.smsdk.db;

import android.content.Context;
import android.util.Base64;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.bean.UserEncryptBean;
import com.weldania.smsdk.bean.UserLoginInfoBean;
import com.weldania.smsdk.db.dao.UserDataDao;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.StrUtilsSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类主要是将数据进行转换,  UserEncryptBean ---> UserLoginInfoBean  UserDataDao 从数据库层面进行增删改
 */
public class LoginInfoRepository {
    public static final String LOGIN_WAY_AUTO_LOGIN = "login_way_auto_login";
    public static final String LOGIN_WAY_VISITOR = "login_way_visitor";
    public static final String LOGIN_WAY_VERIFY_CODE = "login_way_verify_code";
    public static final String LOGIN_WAY_PASSWORD = "login_way_password";
    public static final String LOGIN_WAY_FACEBOOK_NO_PSD = "login_way_facebook_no_psd";
    private UserDataDao dao;
    private static LoginInfoRepository instance;

    /**
     * 单例
     *
     * @return
     */
    public static LoginInfoRepository getInstance() {
        if (instance == null) {
            instance = new LoginInfoRepository();
        }
        return instance;
    }

    /**
     * 将dataList里面的数据放入owner中, 当前游戏的账号排在最前面
     *
     * @param owner
     * @param dataList
     * @param in       过滤条件，示例输入数据|11|
     */
    private void buildLoginList(List<UserLoginInfoBean> owner, List<UserEncryptBean> dataList, String in, boolean isVis) {
        int count = dataList.size();
        boolean isFirstMatch = true;
        // Seeds the filter with "|" so "|name|" checks work. Example: after "bob" it reads
        // "|bob|", so a second "bob" row fails the contains check and is skipped.
        if (StrUtilsSDK.isExitEmptyParameter(in)) in = "|";
        String currentGameId = AppUtils2.getSharedPreferences().getString("game_id", "");
        UserLoginInfoBean bean;
        for (int i = 0; i < count; i++) {
            bean = new UserLoginInfoBean();
            String password = "";
            // Visitor rows carry no password; they keep "" and get the visitor flag from the value
            // "1".
            if (!isVis) {
                password = new String(Base64.decode(dataList.get(i).getPassword().getBytes(), Base64.DEFAULT));
            } else {
                bean.setVisitorAccount("1".equals(dataList.get(i).getIsVisitorMode()));
            }
            String name = new String(Base64.decode(dataList.get(i).getName().getBytes(), Base64.DEFAULT));
            String avatar;
            // A null avatar becomes an empty string instead of being decoded.
            if (dataList.get(i).getAvatar() == null)
                avatar = "";
            else
                avatar = new String(Base64.decode(dataList.get(i).getAvatar().getBytes(), Base64.DEFAULT));
            bean.setUserName(name);
            bean.setPassword(password);
            bean.setAvatar(avatar);
            String gameId = dataList.get(i).getGids();
            // On the first row whose gids contain the current game id, the list built so far is
            // saved, cleared, the bean is put at index 0 and the saved entries follow. Example:
            // owner [A,B] and a match C gives [C,A,B]. Later matches are handled as normal rows,
            // and the matched bean is not checked against earlier names.
            if (!StrUtilsSDK.isExitEmptyParameter(currentGameId, gameId) && isFirstMatch && gameId.contains(currentGameId)) {
                List<UserLoginInfoBean> temp = new ArrayList<>();
                temp.addAll(owner);
                owner.clear();
                owner.add(0, bean);
                in += name + "|";
                if (i != 0) {
                    owner.addAll(temp);
                }
                isFirstMatch = false;
                continue;
            }
            if (StrUtilsSDK.isExitEmptyParameter(in) || !in.contains("|" + name + "|"))
                owner.add(bean);
            in += name + "|";
        }
    }


    /**
     * 数据库中所有数据
     * userName  password
     *
     * @param context
     * @return
     */

    public List<UserLoginInfoBean> getLoginInfoList(Context context, boolean isVis) {
        dao = new UserDataDao(context);
        List<UserLoginInfoBean> accountInfos = new ArrayList<>();
        // Passes false whatever isVis is, so every row is decoded as a password account.
        buildLoginList(accountInfos, dao.getAllUsers(), "", false);
        return accountInfos;
    }

    /**
     * userName  password 为第一个数据
     *
     * @param context
     * @return
     */
    public UserLoginInfoBean getFirstLoginInfo(Context context) {
        // Returns a new empty bean when there are no rows, never null.
        List<UserLoginInfoBean> loginList = getLoginInfoList(context, true);
        UserLoginInfoBean bean = new UserLoginInfoBean();
        if (loginList != null && loginList.size() > 0) {

            bean = loginList.get(0);
        }
        return bean;
    }


    /**
     * @param context
     * @param name
     * @param password
     * @param loginWay
     */
    public void saveLoginInfo(Context context, String name, String password, String loginWay) {
        try {
            // Auto-logins are not saved again.
            if (LOGIN_WAY_AUTO_LOGIN.equals(loginWay)) {
                return;
            }

            if (StrUtilsSDK.isExitEmptyParameter(name)) {
                return;
            }
            AppUtils2.getSharedPreferences().edit().putString("present_login_field", name).apply();
            UserDataDao accountDao = new UserDataDao(context);


            // With a password, the row is saved with the current session's avatar and the way is
            // recorded as password, whatever loginWay was; without one, the given way is recorded,
            // and only a visitor way writes a row.
            if (!StrUtilsSDK.isExitEmptyParameter(password)) {
                accountDao.saveUserWithAvatar(name, password, UserSessionData.getUserBaseInfo().member_data.avatar);
                AppUtils2.getSharedPreferences().edit().putString("present_login_way", LOGIN_WAY_PASSWORD).apply();
            } else {
                AppUtils2.getSharedPreferences().edit().putString("present_login_way", loginWay).apply();
                if (LOGIN_WAY_VISITOR.equals(loginWay)) {
                    accountDao.saveVisitorLogin(name);
                }
            }
        } catch (Exception e) {
            // Failures are only logged; preference values written before the failure stay.
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }


    /**
     * 试玩数据
     *
     * @return
     */
    public List<UserLoginInfoBean> getSavedLoginInfoList(boolean isVis) {
        List<UserLoginInfoBean> accountInfos = new ArrayList<>();
        // Reuses the dao set by getLoginInfoList, if there is one.
        if (dao == null) {
            dao = new UserDataDao(AppUtils2.getContext());
        }
        buildLoginList(accountInfos, dao.getVisitorLogins(isVis), "", true);

        return accountInfos;
    }

    public void close() {
        // Throws a NullPointerException if neither list method has set dao yet.
        dao.migrateVisitorData();
    }
}
