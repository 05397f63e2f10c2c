/*
 * Lazily shared helper for starting screens. Values set through setEntry and setListRank are held
 * until the next launch through startActivityWithEntry, which copies them into the intent as
 * extras and then clears them. The login jump passes its token under the key from and starts the
 * screen directly from the given activity.
 */
package com.netease.nim.uikit.yunxin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.yunxin.activity.UserLoginActivity;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;

public class ActOpenUtils {
    private static ActOpenUtils mActOpenUtils;
    public static ActOpenUtils getInstance(){
        if (mActOpenUtils == null) {
            synchronized (ActOpenUtils.class) {
                if (mActOpenUtils == null) {
                    mActOpenUtils = new ActOpenUtils();
                }
            }
        }
        return mActOpenUtils;
    }
    private String entry;
    private String listRank;
    /**
     * Each stored value is attached at most once: it is cleared right after being copied, so the
     * next launch carries no stale entry or listRank unless it is set again.
     */
    private void startActivityWithEntry(Context ctx, Intent intent,  int... resultCode) {
        if (ctx == null || intent == null) {
            return;
        }
        try {
            if (!StringUtils.isEmpty(entry)) {
                intent.putExtra("entry", entry);
                entry = null;
            }
            if (!StringUtils.isEmpty(listRank)) {
                intent.putExtra("listRank", listRank);
                listRank = null;
            }
            if (StringUtils.isEmpty(resultCode)) {
                if (ctx instanceof Activity) {
                    ((Activity) ctx).startActivityForResult(intent,resultCode[0]);
                }
                return;
            }
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK,
            // otherwise Android throws.
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
        }
    }
    public void setEntry(String entry) {
        this.entry = entry;
    }
    public void setListRank(String listRank) {
        this.listRank = listRank;
    }

    public void jumpToUserLoginActivity(String userLoginToken, Activity activity){
        Intent intent = new Intent(activity, UserLoginActivity.class);
        intent.putExtra("from",userLoginToken);
        activity.startActivity(intent);
    }
    public void jumpToPhonenumberRegisterActivity(Activity activity,String registerType,String foreignPhoneAreaCode,String foreignRegionName){

    }
}
