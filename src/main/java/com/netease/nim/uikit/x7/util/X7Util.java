/*
 * Static helpers for the IM screens. They style the status bar, test strings for blanks, open a
 * private preferences store and convert dp to px. They also start host-app screens through
 * implicit intents whose action begins with the app's package name, and send broadcasts whose
 * action joins packageName, teamId and action with "$". A final helper tags outgoing messages with
 * a from_type extension. The methods share no state and can be called in any order.
 */
package com.netease.nim.uikit.x7.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.sdk.SDKToYunXinBean;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.bean.jumpbean.GameDetailsJumpBean;

import java.util.HashMap;
import java.util.Map;

public class X7Util {


    //设置透明TitleBar
    public static void setLucencyTitleBar(Activity act) {
        // The four calls run in this fixed order, and both vendor-specific calls receive true.
        X7SetPhoneStatusColor.setLucencyStatusBar(act);
        X7SetPhoneStatusColor.setStatusBar(act);
        X7SetPhoneStatusColor.processFlyMe(act, true);
        X7SetPhoneStatusColor.MIUISetStatusBarLightMode(act, true);
    }


    /**
     * @param p 如果包含任意一个空值则  return false
     */
    public static boolean allIsNotKong(String... p) {
        String s = null;
        for (int i = 0; i < p.length; i++) {
            s = p[i];
            // Null is tested first so equals is never called on null, and "null"/"NULL" count as
            // empty. Example: ("a", "null") returns false, while an empty argument list returns
            // true.
            if (s == null || s.equals("") || s.equals("NULL") || s.equals("null")) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断空值, 包含任意一个空值则 return true
     */
    public static boolean IsKong(String... p) {
        String s = null;
        for (int i = 0; i < p.length; i++) {
            s = p[i];
            // Gives the exact negation of allIsNotKong for the same arguments, so an empty
            // argument list returns false.
            if (s == null || s.equals("") || s.equals("NULL") || s.equals("null")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取X7的SharedPreferences...
     */
    public static SharedPreferences getX7SharedPreferences() {
        // Uses the NimUIKit context, so callers need no Context, and every call opens the same
        // "x7YunXin" private store.
        return NimUIKit.getContext().getSharedPreferences("x7YunXin", Context.MODE_PRIVATE);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. Example:
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28. Negative values are truncated
        // toward zero instead.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 跳转至 X7 的 Activity
     *
     */
    public static void yunXinJumpToX7(final Context context, String from, String jumpData) {
        // No resolve check or catch is done here, so startActivity throws
        // ActivityNotFoundException to the caller if no activity declares this action.
        Intent intent = new Intent(context.getPackageName() + ".yunXin_jumpTo_YunXinToX7Act");
        intent.putExtra("from", from);
        intent.putExtra("jumpData", jumpData);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }



    /**
     * 跳转至 游戏详情Act
     *
     */
    public static void yunXinJumpToX7GameDetailsAct(final Application application, String from, GameDetailsJumpBean gameDetailsJumpBean) {
        Intent intent = new Intent(application.getPackageName() + ".yunXin_jumpTo_GameDetailsAct");
        intent.putExtra("from", from);
        intent.putExtra("GameDetailsJumpBean", gameDetailsJumpBean);
        // An Application context is never an Activity, so the new-task flag is added
        // unconditionally.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }


    /**
     * 判断屏幕方向是否竖屏
     *
     */
    public static boolean isScreenOrientationPortrait(Context context) {
        // Only ORIENTATION_PORTRAIT returns true; landscape or undefined orientation returns
        // false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }




    //发送广播至 X7 SDK, action 由 包名$teamId$action 组成
    public static void sendBroadcastReceiverToX7SDK(SDKToYunXinBean bean, String action, String extraKey, String extraPutExtra) {
        // A null bean sends nothing and reports nothing.
        if (bean != null) {
            Intent intent = new Intent();
            // Example: packageName "com.a", teamId 42 and action "join" give "com.a$42$join".
            String keyAction = bean.packageName + "$" + bean.teamId + "$" + action;
            // The extra is attached only when both key and value are non-empty; otherwise the
            // broadcast goes out with no extras.
            if (!TextUtils.isEmpty(extraKey) && !TextUtils.isEmpty(extraPutExtra)) {
                intent.putExtra(extraKey, extraPutExtra);
            }
            intent.setAction(keyAction);
            NimUIKit.getContext().sendBroadcast(intent);
        }
    }


    //给 IMMessage 加入 from_type 扩展标识
    public static void addExtraMessageData(IMMessage message) {
        Map<String, Object> map = new HashMap<>();
        // The value is a string, "1" in the market environment and "0" otherwise.
        map.put("from_type", XIM.ENVIRONMENT.isMarket() ? "1" : "0");

        // The remote extension is set to a fresh map that holds only from_type.
        message.setRemoteExtension(map);
    }

    /**
     * im相关，跳转至 X7的Activity
     */
    public static void yunXinJumpToX7Living(Context context, String jumpData, String from) {
        try {
            Intent intent = new Intent(context.getPackageName() + ".yunXin_jumpTo_YunXinToX7ActIM");
            intent.putExtra("from", from);
            intent.putExtra("jumpData", jumpData);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // MATCH_DEFAULT_ONLY matches only activities that accept CATEGORY_DEFAULT, as an
            // implicit startActivity needs, so a missing target is logged instead of throwing.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                context.startActivity(intent);
            } else {
                LogUtils.log("im跳转直播失败,找不到跳转Activity");
            }
        } catch (Exception e) {
            LogUtils.log("im" + "跳转直播失败");
            e.printStackTrace();
            LogUtils.log(LogUtils.stackTraceOf(e));
        }
    }

}
