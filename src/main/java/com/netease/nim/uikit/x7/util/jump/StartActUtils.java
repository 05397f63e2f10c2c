/*
 * Starts the IM-related screens and passes along optional "entry" and "listRank" values. The
 * values are held on the singleton by setEntry and setListRank. They are attached and then cleared
 * by the next launch that goes through startActivityWithEntry. Some jump methods call
 * startActivity directly and leave those pending values untouched for a later launch. Any
 * exception during a routed launch is logged and not rethrown.
 */
package com.netease.nim.uikit.x7.util.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.x7.activity.JoinIMVerifyAct;
import com.netease.nim.uikit.x7.activity.ModifyUserTeamNickNameAct;
import com.netease.nim.uikit.x7.activity.X7LuckyBagRuleActivity;
import com.netease.nim.uikit.x7.activity.X7NoticeListActivity;
import com.netease.nim.uikit.x7.activity.X7sdkNoticeAct;
import com.netease.nim.uikit.x7.activity.YunXinUserTitleAndIntegralActivity;
import com.netease.nim.uikit.x7.activity.YunXinUserTitlePKAct;
import com.netease.nim.uikit.x7.pic.ImgFileListActivity;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.LogUtils;

/**
 * 描述：启动界面工具类
 */
public class StartActUtils {
    private static StartActUtils mStartActUtils;
    /**
     * These are pending one-shot extras and are null once a routed launch has consumed them.
     */
    private String entry;
    private String listRank;

    /**
     * The instance is created lazily on first call, and every later call returns the same one.
     */
    public static StartActUtils getInstance() {
        if (mStartActUtils == null)
            synchronized (StartActUtils.class) {
                if (mStartActUtils == null)
                    mStartActUtils = new StartActUtils();
            }
        return mStartActUtils;
    }


    /*
     * 封装一下启动界面的方法【全局跳转】
     * */
    private void startActivityWithEntry(Context context, Intent intent, final int... requestCode) {
        if (context != null && intent != null) {
            try {
                // The field is cleared right after putExtra, before the launch, so it is gone even
                // if the start then throws.
                if (!StringUtils.isEmpty(entry)) {
                    intent.putExtra("entry", entry);
                    entry = null;
                }
                if (!StringUtils.isEmpty(listRank)) {
                    intent.putExtra("listRank", listRank);
                    listRank = null;
                }
                // When this check is false, the context is used for a plain startActivity, with
                // NEW_TASK added for a non-Activity context. Otherwise an Activity context gets
                // startActivityForResult with the first code, and any other context launches
                // nothing.
                if (!StringUtils.isEmpty(requestCode)) {
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } else {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, requestCode[0]);
                    }
                }
            } catch (Exception e) {
                LogUtils.log(LogUtils.getStackTrace(e));
            }
        }
    }

    /*
     * 设置来源
     * */
    public void setEntry(String entry) {
        this.entry = entry;
    }

    /*
     * 设置排行多来源
     * */
    public void setListRank(String listRank) {
        this.listRank = listRank;
    }

    /*
     * 跳转到云信用户头衔和PK的Activity，如果用户id是自己的id那么走到用户自己的头衔和积分界面
     * */
    public void jumpToYunXinUserTitlePKAct(Context context, String userId, String tid) {
        Intent intent;
        // Passing the signed-in user's own id opens the own title-and-integral screen; any other
        // id opens the PK screen. Both screens receive the same userId and teamId extras.
        if (X7UserDataManger.getUserBean().mid.equals(userId))
            intent = new Intent(context, YunXinUserTitleAndIntegralActivity.class);
        else
            intent = new Intent(context, YunXinUserTitlePKAct.class);
        intent.putExtra("userId", userId);
        intent.putExtra("teamId", tid);
        startActivityWithEntry(context, intent);
    }

    /*
     * 跳转去身份验证界面
     * */
    public void jumpToJoinIMVerifyAct(Activity activity, String imGroupTId, String applyHintText) {
        // An empty team id launches nothing. The launch skips startActivityWithEntry, so pending
        // entry and listRank stay set.
        if (StringUtils.isAllNotEmpty(imGroupTId)) {
            Intent intent = new Intent(activity, JoinIMVerifyAct.class);
            intent.putExtra("IM_group_tid", imGroupTId);
            intent.putExtra("IM_applyHintText", applyHintText);
            activity.startActivity(intent);
        }
    }

    /*
     * 跳转相册界面
     * */
    public void jumpToAlbumActivity(Activity activity, String from, int pictureNumber) {
        Intent intent = new Intent(activity, ImgFileListActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("max_pictureNumber", pictureNumber);
        startActivityWithEntry(activity, intent);
        // The fade transition is applied right after the start call, so it affects this launch.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /*
     * 去 修改用户群昵称 界面
     * */
    public void jumpToModifyUserTeamNickNameAct(Activity activity, TeamMember member, int requestCode, String oldNickName) {
        Intent intent = new Intent(activity, ModifyUserTeamNickNameAct.class);
        intent.putExtra("TeamMember_modifyNickName", member);
        intent.putExtra("old_NickName", oldNickName);
        // The single requestCode becomes a one-element varargs array, and only its first element
        // is read.
        startActivityWithEntry(activity, intent, requestCode);
    }

    /*
     * 跳转公告通知
     * */
    public void jumpToX7sdkNoticeAct(Context context, String from, String noticeId) {
        Intent intent = new Intent(context, X7sdkNoticeAct.class);
        intent.putExtra("from", from);
        intent.putExtra("notice_id", noticeId);
        startActivityWithEntry(context, intent);
    }

    /*
     * 去X7红包规则界面
     * */
    public void jumpToX7LuckyBagRuleAct(Context context) {
        Intent intent = new Intent(context, X7LuckyBagRuleActivity.class);
        // This is a direct start, so pending entry and listRank values stay for the next routed
        // launch.
        context.startActivity(intent);
    }

    /*
     * 跳转到当前用户的头衔和积分
     * */
    public void jumpToUserTitleAndIntegralActivity(Context context, String teamId) {
        Intent intent = new Intent(context, YunXinUserTitleAndIntegralActivity.class);
        intent.putExtra("teamId", teamId);
        // This is also a direct start, unlike jumpToYunXinUserTitlePKAct, which reaches the same
        // screen through startActivityWithEntry.
        context.startActivity(intent);
    }

    /**
     * 详解：去X7sdk公告列表界面
     */
    public void jumpToNoticeListAct(Activity activity, String teamId) {
        Intent intent = new Intent(activity, X7NoticeListActivity.class);
        intent.putExtra("teamId", teamId);
        startActivityWithEntry(activity, intent);
    }
}
