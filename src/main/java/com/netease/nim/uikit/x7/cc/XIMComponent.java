package com.netease.nim.uikit.x7.cc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;

import com.billy.cc.core.component.annotation.asm;
import com.billy.cc.core.component.dsm;
import com.billy.cc.core.component.gsm;
import com.billy.cc.core.component.osm;
import com.netease.nim.uikit.business.recent.TeamMemberAitHelper;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.activity.JoinIMVerifyAct;
import com.netease.nim.uikit.x7.activity.X7FaceManageActivity;
import com.netease.nim.uikit.x7.chatroom.fragment.IMChatRoomFragment;
import com.netease.nim.uikit.x7.fragment.MyIMTeamListFragment;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nim.uikit.x7.pic.ImgFileListActivity;
import com.netease.nim.uikit.x7.session.SessionHelper;
import com.netease.nim.uikit.x7.util.SendMessageUtils;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.netease.nim.uikit.x7.util.jump.StartActUtils;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.HttpRequestManager;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.x7market.component_base.SdkManager;
import com.weldania.x7market.component_base.bean.IMShareConfig;
import com.weldania.x7market.component_base.bean.im.JoinTeamBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * 「网易云信」模块的组件。
 */
@asm
public class XIMComponent implements osm {

    @Override
    public String getName() {
        return "Component_XIM";
    }

    private final static String TAG = "XIMComponent";

    /**
     * Dispatches on the action name. Most branches send their result through dsm.bsm before
     * leaving the switch, and the method then returns false. Any exception, including a
     * ClassCastException from a parameter of the wrong type, ends in the outer catch.
     */
    @Override
    public boolean onCall(dsm call) {
        String actionName = call.fsm();
        String callId = call.hsm();
        try {
            switch (actionName) {
                case "XIM_get_XIM_info":
                    dsm.bsm(callId, gsm.bsm(XIM.INFO));
                    break;
                case "XIM_begin_XIM_initialize":
                    dsm.bsm(callId, gsm.bsm(XIM.Initializer.ready()));
                    break;
                case "XIM_obtain_my_IM_team_list_fragment":
                    dsm.bsm(callId, gsm.bsm(new MyIMTeamListFragment()));
                    break;
                case "XIM_obtain_my_IM_chat_room":
                    // A missing parameter arrives as null and is stored as null in the Bundle. The
                    // Bundle keys are kept equal to the parameter names.
                    String chat_room_id = (String) call.csm("chat_room_id");
                    String live_id = (String) call.csm("live_id");
                    String welcome_tips = (String) call.csm("welcome_tips");
                    String mute_status = (String) call.csm("mute_status");
                    String mute_reason = (String) call.csm("mute_reason");
                    ArrayList<String> chat_room_address = (ArrayList<String>) call.csm("chat_room_address");
                    String group_tid = (String) call.csm("group_tid");
                    String group_id = (String) call.csm("group_id");
                    String is_join_team = (String) call.csm("is_join_team");
                    Bundle args = new Bundle();
                    args.putString("chat_room_id", chat_room_id);
                    args.putString("live_id", live_id);
                    args.putStringArrayList("chat_room_address", chat_room_address);
                    args.putString("welcome_tips", welcome_tips);
                    args.putString("mute_status", mute_status);
                    args.putString("mute_reason", mute_reason);
                    args.putString("group_id", group_id);
                    args.putString("group_tid", group_tid);
                    args.putString("is_join_team", is_join_team);
                    dsm.bsm(callId, gsm.bsm(com.netease.nim.uikit.x7.chatroom.fragment.IMChatRoomFragment.newInstance(args)));
                    break;

                case "XIM_start_team_session":
                    String session_id = (String) call.csm("session_id");
                    IMMessage im_message = (IMMessage) call.csm("im_message");
                    // All cases of one switch share a scope, so session_id, im_message and
                    // applicationContext are reassigned in later cases rather than declared again.
                    Context applicationContext = call.ksm();
                    SessionHelper.startTeamSession(applicationContext, session_id, im_message);
                    dsm.bsm(callId, gsm.ism());
                    break;
                case "XIM_start_p2p_session":
                    session_id = (String) call.csm("session_id");
                    im_message = (IMMessage) call.csm("im_message");
                    applicationContext = call.ksm();
                    SessionHelper.startP2PSession(applicationContext, session_id, im_message);
                    dsm.bsm(callId, gsm.ism());
                    break;
                case "XIM_join_im_team":
                    // The cast throws if the call context is not an Activity, and the outer catch
                    // then sends the failure result.
                    Activity _activity =  (Activity)call.ksm();
                    JoinTeamBean joinTeamBean = (JoinTeamBean) call.csm("join_team_bean");
                    // join_team_entrance falls back to "0" when the caller does not supply it.
                    String join_team_entrance = call.asm("join_team_entrance", "0");
                    String integer = X7UserDataManger.getUserBean().mid;
                    XIMUserManager.getInstance().toJoinIMGroup(joinTeamBean, _activity, join_team_entrance);
                    dsm.bsm(callId, gsm.ism());
                    break;
                case "XIM_join_team_not_open_session":
                    _activity =  (Activity)call.ksm();
                    joinTeamBean = (JoinTeamBean) call.csm("join_team_bean");
                    XIMUserManager.getInstance().toJoinIMGroup(joinTeamBean, _activity, false, true, true, SdkManager.defaultJoinEntrance);
                    dsm.bsm(callId, gsm.ism());
                    break;
                case "XIM_get_XIM_user_manager":
                    dsm.bsm(callId, gsm.bsm(XIMUserManager.getInstance()));
                    break;
                case "XIM_get_image_list_activity_class":
                    // 失败时只上报异常，不回传错误结果
                    try {
                        dsm.bsm(callId, gsm.bsm(ImgFileListActivity.class));
                    } catch (Exception reportException) {
                        reportException.printStackTrace();
                        LogUtils.report(LogUtils.getStackTraceText(reportException));
                    }
                    break;


                case "XIM_query_is_join_im_team":
                    Activity activity = (Activity) call.ksm();
                    String game_id = (String) call.csm("game_id");
                    String game_type = (String) call.csm("game_type");

                    // callId is captured by the callback, so the answer goes out only when the
                    // HTTP request completes.
                    YunXinHttpUtil.getInstance().queryIsJoinTeam(activity, new HttpRequestManager(), game_id, game_type, new HttpCallback() {
                        @Override
                        public void onSuccess(Call call, String result) {
                            dsm.bsm(callId, gsm.ism().asm("http_call", call).asm("is_join_team", result));
                        }

                        @Override
                        public void onFailure(Call call, IOException exception) {
                            // Besides the message, the failure result carries the Call and the
                            // IOException under their own keys.
                            dsm.bsm(callId, gsm.asm("queryIsJoinTeam接口回调onFailure").asm("http_call", call).asm("io_exception", exception));
                        }
                    });

                    // This is the only branch that returns true. No result has been sent at this
                    // point; it is sent later from the callback.
                    return true;
                case "XIM_jump_to_sdk_notice_activity":
                    Context context = call.ksm();
                    String from = (String) call.csm("from");
                    String jump_id = (String) call.csm("jump_id");
                    StartActUtils.getInstance().jumpToX7sdkNoticeAct(context, from, jump_id);
                    dsm.bsm(callId, gsm.ism());
                    break;
                case "XIM_xim_jump_to_join_im_verify_act":
                    // This action takes the activity from the "activity" parameter, not from the
                    // call context. A null value throws at startActivity and is caught below.
                    Activity activity2 =  (Activity)call.csm("activity");
                    String groupTid = (String) call.csm("group_tid");
                    String applyHintText = (String) call.csm("apply_hint");
                    Intent intent = new Intent(activity2, JoinIMVerifyAct.class);
                    intent.putExtra("IM_group_tid", groupTid);
                    intent.putExtra("IM_applyHintText", applyHintText);
                    activity2.startActivity(intent);
                    dsm.bsm(callId, gsm.ism());
                    break;
                case "XIM_jump_to_face_manage_activity":
                    Activity _act = (Activity) call.csm("activity");
                    _act.startActivity(new Intent(_act, X7FaceManageActivity.class));
                    // overridePendingTransition has to follow startActivity directly for the fade
                    // to apply to this transition.
                    _act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case "XIM_get_x7_user_face_list":
                    dsm.bsm(callId, gsm.bsm(YunXinDataManager.getInstance().getX7UserFaceList()));
                    break;
                case "XIM_decode_by_bitmap_decoder":
                    InputStream inputStream = (InputStream) call.csm("input_stream");
                    dsm.bsm(callId, gsm.bsm(BitmapDecoder.decode(inputStream)));
                    break;
                case "XIM_max_input_text_length":
                    dsm.bsm(callId, gsm.bsm(Integer.valueOf(NimUIKitImpl.getOptions().maxInputTextLength)));
                    break;
                case "XIM_replace_ait_foreground":
                    SpannableString finalStr = (SpannableString) call.csm("spannable_string");
                    String aitName = (String) call.csm("value");
                    TeamMemberAitHelper.replaceAitForeground(aitName, finalStr);
                    // The result is the same SpannableString instance that was passed in as
                    // spannable_string.
                    dsm.bsm(callId, gsm.bsm(finalStr));
                    break;
                case "XIM_start_team_session_and_share":
                    // Both values come from the same call context. The Activity cast fails for a
                    // non-Activity context before any share state is set.
                    _activity = (Activity)call.ksm();
                    applicationContext = call.ksm();
                    final String shareSessionId = (String) call.csm("session_id");
                    IMShareConfig imShareConfig = (IMShareConfig) call.csm("Im_share_config_bean");

                    // 开启分享
                    SendMessageUtils.imShareConfig = imShareConfig;
                    // The static share fields are set before posting, so they are already in place
                    // when the posted runnable starts the session.
                    SendMessageUtils.isAddShareMessage = true;
                    // A final copy is needed because _activity is reassigned in other cases and
                    // cannot be captured by the anonymous Runnable.
                    final Activity shareActivity = _activity;
                    AppContextHolder.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            XIMUserManager.startTeamSessionAfterLogin(shareSessionId, shareActivity, "");
                        }
                    }, 0L);

                    dsm.bsm(callId, gsm.ism());
                    break;
                default:
                    // An unknown action name gets the result built by gsm.bsm() with no argument.
                    dsm.bsm(callId, gsm.bsm());
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // The exception message is sent as the failure result and may be null. The method
            // still returns false.
            dsm.bsm(callId, gsm.asm(exception.getMessage()));
        }
        return false;
    }

}
