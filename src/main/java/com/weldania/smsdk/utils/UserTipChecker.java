/*
 * Decides whether the package, coupon and news "new" markers should show by comparing a value in
 * the session's user info with the value saved in SharedPreferences for the same member. Each key
 * is a prefix from UrlAndConstanUtils plus the member mid, so every account keeps its own record.
 * A server value of "1" suppresses the tip. A missing saved value (default "-1") or one that
 * differs from the server value shows it. Every check first calls isUserDataComplete, which can
 * show a toast as a side effect. hasCouponGuide turns the coupon check into a persistent flag.
 */
package com.weldania.smsdk.utils;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.UserBaseInfoBean;
import com.weldania.smsdk.bean.UserDateBean;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.userdata.UserSessionData;

public class UserTipChecker {
    private static UserTipChecker instance;

    public static UserTipChecker getInstance() {
        if (instance == null) {
            instance = new UserTipChecker();
        }
        return instance;
    }

    /**
     * @return 用户名和余额都不为空时返回 true，否则提示并返回 false
     */
    private boolean isUserDataComplete() {
        UserBaseInfoBean userBaseInfo = UserSessionData.getUserBaseInfo();
        if (userBaseInfo == null) return false;
        UserDateBean member_data = userBaseInfo.member_data;
        String username = member_data.username;
        String virtual_money = member_data.virtual_money;
        // When the helper reports an empty value among username and balance, the user sees the
        // post-login toast and the caller gets false.
        if (StrUtilsSDK.isExitEmptyParameter(username, virtual_money)) {
            ToastUtils.show(AppContextHolder.getString(R.string.x7_appear_suspension_after_login_success), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    public boolean shouldShowPackageTip() {
        UserBaseInfoBean userBaseInfo = UserSessionData.getUserBaseInfo();
        if (userBaseInfo != null) {
            SharedPreferences sharedPreferences = AppUtils2.getSharedPreferences();
            String package_new_image = userBaseInfo.package_time;
            LogUtils.debug("package_new_image:" + package_new_image);
            // Runs after the debug log, so a toast may appear even though the method only asks
            // whether to show a tip.
            if (!isUserDataComplete()) return false;
            // Read again from the session after the completeness check, replacing the value that
            // was logged.
            package_new_image = UserSessionData.getUserBaseInfo().package_time;
            if ("1".equals(package_new_image)) {
                return false;
            } else {
                // The member mid is read through the static userBaseInfo field rather than the
                // getter.
                String sp_package_new_image = sharedPreferences.getString(UrlAndConstanUtils.sGM() + UserSessionData.userBaseInfo.member_data.mid, "-1");
                // For example, saved "-1" (never stored) gives true, saved "7" with server "7"
                // gives false, and saved "7" with server "8" gives true.
                return !sp_package_new_image.equals(package_new_image) || "-1".equals(sp_package_new_image);
            }
        }
        return false;
    }

    public boolean shouldShowCouponTip() {
        if (UserSessionData.getUserBaseInfo() != null) {
            SharedPreferences sharedPreferences = AppUtils2.getSharedPreferences();
            if (!isUserDataComplete()) return false;
            String coupon_new_image = UserSessionData.getUserBaseInfo().coupon_type_time;
            if ("1".equals(coupon_new_image))
                return false;
            // Same scheme as the package tip, but the key uses the sVM prefix.
            String sp_coupon_new_image = sharedPreferences.getString(UrlAndConstanUtils.sVM() + UserSessionData.userBaseInfo.member_data.mid, "-1");
            // For example, saved "3" with server "3" gives false, and with server "4" gives true.
            return "-1".equals(sp_coupon_new_image) || !sp_coupon_new_image.equals(coupon_new_image);
        }
        return false;
    }

    public boolean shouldShowNewsTip() {
        if (UserSessionData.getUserBaseInfo() != null) {
            SharedPreferences sharedPreferences = AppUtils2.getSharedPreferences();
            if (!isUserDataComplete()) return false;
            String user_news_time = UserSessionData.getUserBaseInfo().user_news_time;
            if ("1".equals(user_news_time))
                return false;
            // News uses the sNM prefix, so its saved value never collides with the coupon or
            // package records.
            String sp_user_news_time = sharedPreferences.getString(UrlAndConstanUtils.sNM() + UserSessionData.userBaseInfo.member_data.mid, "-1");
            return "-1".equals(sp_user_news_time) || !sp_user_news_time.equals(user_news_time);

        }
        return false;
    }

    public boolean hasCouponGuide() {
        SharedPreferences sharedPreferences = AppUtils2.getSharedPreferences();
        // All three must hold: the coupon tip is due, no guest upgrade is in progress, and
        // sp_show_coupon_guide was set to true elsewhere.
        if (getInstance().shouldShowCouponTip() && !GuestUpgradeManager.getInstance().isUpgrading() && sharedPreferences.getBoolean("sp_show_coupon_guide", false)) {
            // Only ever writes true, so once latched the flag stays set across later calls and
            // restarts.
            sharedPreferences.edit().putBoolean("isHaveCouponGuide", true).apply();
        }
        // Returns the stored flag, not this call's condition, so an earlier latch still yields
        // true.
        return sharedPreferences.getBoolean("isHaveCouponGuide", false);
    }
}
