/*
 * Exposes this module to other modules through the CC component framework: a caller names an
 * action string and attaches parameters, and onCall maps each action to a fragment, a screen
 * launch, a manager object or a helper result. Each result goes back through CC.sendCCResult and
 * is tied to the request by its call id. Parameters arrive untyped and are cast where they are
 * read, so a caller passing the wrong type gets an error result from the outer catch. The
 * join-status query is the only action whose result comes later, from an HTTP callback. The share
 * action writes its config into static fields of SendMessageUtils before the team session is
 * opened.
 */
package com.netease.nim.uikit.x7.cc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;

import com.billy.cc.core.component.annotation.AllProcess;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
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
@AllProcess
public class XIMComponent implements IComponent {

    @Override
    public String getName() {
        // Name under which CC routes calls to this component; callers must use exactly this
        // string.
        return "Component_XIM";
    }

    private final static String TAG = "XIMComponent";

    /**
     * Dispatches on the action name. Most branches send their result through CC.sendCCResult before
     * leaving the switch, and the method then returns false. Any exception, including a
     * ClassCastException from a parameter of the wrong type, ends in the outer catch.
     */
    @Override
    public boolean onCall(CC call) {
        // The action name selects the switch branch, and callId ties every result sent below back
        // to this request, including the late one from the HTTP callback.
        String actionName = call.getActionName();
        String callId = call.getCallId();
        try {
            switch (actionName) {
                case "XIM_get_XIM_info":
                    CC.sendCCResult(callId, CCResult.successWithNoKey(XIM.INFO));
                    break;
                case "XIM_begin_XIM_initialize":
                    CC.sendCCResult(callId, CCResult.successWithNoKey(XIM.Initializer.ready()));
                    break;
                case "XIM_obtain_my_IM_team_list_fragment":
                    CC.sendCCResult(callId, CCResult.successWithNoKey(new MyIMTeamListFragment()));
                    break;
                case "XIM_obtain_my_IM_chat_room":
                    // A missing parameter comes back as null and is stored as null in the Bundle,
                    // so the fragment has to cope with absent values.
                    String chat_room_id = (String) call.getParamItem("chat_room_id");
                    String live_id = (String) call.getParamItem("live_id");
                    String welcome_tips = (String) call.getParamItem("welcome_tips");
                    String mute_status = (String) call.getParamItem("mute_status");
                    String mute_reason = (String) call.getParamItem("mute_reason");
                    // Unchecked cast: any object that is not an ArrayList fails here, but element
                    // types are not checked because of erasure.
                    ArrayList<String> chat_room_address = (ArrayList<String>) call.getParamItem("chat_room_address");
                    String group_tid = (String) call.getParamItem("group_tid");
                    String group_id = (String) call.getParamItem("group_id");
                    String is_join_team = (String) call.getParamItem("is_join_team");
                    // Bundle keys match the parameter names one to one, so the fragment reads the
                    // same names callers pass in.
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
                    CC.sendCCResult(callId, CCResult.successWithNoKey(com.netease.nim.uikit.x7.chatroom.fragment.IMChatRoomFragment.newInstance(args)));
                    break;

                case "XIM_start_team_session":
                    String session_id = (String) call.getParamItem("session_id");
                    IMMessage im_message = (IMMessage) call.getParamItem("im_message");
                    // Despite the variable name, this is whatever Context the caller attached to
                    // the CC call, passed on unchanged.
                    Context applicationContext = call.getContext();
                    SessionHelper.startTeamSession(applicationContext, session_id, im_message);
                    CC.sendCCResult(callId, CCResult.success());
                    break;
                case "XIM_start_p2p_session":
                    // Variables declared in an earlier case stay in scope for the rest of the
                    // switch, so they are reassigned here; declaring them again would not compile.
                    session_id = (String) call.getParamItem("session_id");
                    im_message = (IMMessage) call.getParamItem("im_message");
                    applicationContext = call.getContext();
                    SessionHelper.startP2PSession(applicationContext, session_id, im_message);
                    CC.sendCCResult(callId, CCResult.success());
                    break;
                case "XIM_join_im_team":
                    // The call's context must be an Activity; an application context makes this
                    // cast throw, and the outer catch reports an error.
                    Activity _activity =  (Activity)call.getContext();
                    JoinTeamBean joinTeamBean = (JoinTeamBean) call.getParamItem("join_team_bean");
                    // The entrance defaults to the string "0" when the caller does not pass one.
                    String join_team_entrance = call.getParamItem("join_team_entrance", "0");
                    String integer = X7UserDataManger.getUserBean().mid;
                    XIMUserManager.getInstance().toJoinIMGroup(joinTeamBean, _activity, join_team_entrance);
                    CC.sendCCResult(callId, CCResult.success());
                    break;
                case "XIM_join_team_not_open_session":
                    _activity =  (Activity)call.getContext();
                    joinTeamBean = (JoinTeamBean) call.getParamItem("join_team_bean");
                    // Unlike the previous action, this passes fixed boolean flags and the SDK
                    // default entrance instead of a caller-supplied entrance.
                    XIMUserManager.getInstance().toJoinIMGroup(joinTeamBean, _activity, false, true, true, SdkManager.defaultJoinEntrance);
                    CC.sendCCResult(callId, CCResult.success());
                    break;
                case "XIM_get_XIM_user_manager":
                    // The singleton itself is returned, so the caller works on the same shared
                    // state as this module.
                    CC.sendCCResult(callId, CCResult.successWithNoKey(XIMUserManager.getInstance()));
                    break;
                case "XIM_get_image_list_activity_class":
                    // 失败时只上报异常，不回传错误结果
                    try {
                        CC.sendCCResult(callId, CCResult.successWithNoKey(ImgFileListActivity.class));
                    } catch (Exception reportException) {
                        reportException.printStackTrace();
                        LogUtils.report(LogUtils.getStackTraceText(reportException));
                    }
                    break;


                case "XIM_query_is_join_im_team":
                    Activity activity = (Activity) call.getContext();
                    String game_id = (String) call.getParamItem("game_id");
                    String game_type = (String) call.getParamItem("game_type");

                    // A new HttpRequestManager is created for each query rather than shared.
                    YunXinHttpUtil.getInstance().queryIsJoinTeam(activity, new HttpRequestManager(), game_id, game_type, new HttpCallback() {
                        @Override
                        public void onSuccess(Call call, String result) {
                            CC.sendCCResult(callId, CCResult.success().addData("http_call", call).addData("is_join_team", result));
                        }

                        @Override
                        public void onFailure(Call call, IOException exception) {
                            // The failure is sent as an error result that still carries the HTTP
                            // call and the IOException for the caller to inspect.
                            CC.sendCCResult(callId, CCResult.error("queryIsJoinTeam接口回调onFailure").addData("http_call", call).addData("io_exception", exception));
                        }
                    });

                    // Returning true tells CC that the result will be sent asynchronously, so the
                    // call stays open until one of the callbacks above sends it.
                    return true;
                case "XIM_jump_to_sdk_notice_activity":
                    Context context = call.getContext();
                    String from = (String) call.getParamItem("from");
                    String jump_id = (String) call.getParamItem("jump_id");
                    StartActUtils.getInstance().jumpToX7sdkNoticeAct(context, from, jump_id);
                    CC.sendCCResult(callId, CCResult.success());
                    break;
                case "XIM_xim_jump_to_join_im_verify_act":
                    // This Activity comes from the activity parameter, not from the call's
                    // context; if it is missing, startActivity throws a NullPointerException that
                    // the outer catch turns into an error.
                    Activity activity2 =  (Activity)call.getParamItem("activity");
                    String groupTid = (String) call.getParamItem("group_tid");
                    String applyHintText = (String) call.getParamItem("apply_hint");
                    Intent intent = new Intent(activity2, JoinIMVerifyAct.class);
                    // The extras use IM_-prefixed keys, which JoinIMVerifyAct has to read under
                    // these exact names.
                    intent.putExtra("IM_group_tid", groupTid);
                    intent.putExtra("IM_applyHintText", applyHintText);
                    activity2.startActivity(intent);
                    CC.sendCCResult(callId, CCResult.success());
                    break;
                case "XIM_jump_to_face_manage_activity":
                    Activity _act = (Activity) call.getParamItem("activity");
                    _act.startActivity(new Intent(_act, X7FaceManageActivity.class));
                    // The fade replaces the default transition; it must follow startActivity to
                    // take effect on that launch.
                    _act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    CC.sendCCResult(callId, CCResult.success());
                    break;
                case "XIM_get_x7_user_face_list":
                    CC.sendCCResult(callId, CCResult.successWithNoKey(YunXinDataManager.getInstance().getX7UserFaceList()));
                    break;
                case "XIM_decode_by_bitmap_decoder":
                    InputStream inputStream = (InputStream) call.getParamItem("input_stream");
                    // The stream is not closed here, so the caller keeps ownership of it.
                    CC.sendCCResult(callId, CCResult.successWithNoKey(BitmapDecoder.decode(inputStream)));
                    break;
                case "XIM_max_input_text_length":
                    // The limit is read from the options at call time and boxed, because the
                    // result carries an object.
                    CC.sendCCResult(callId, CCResult.successWithNoKey(Integer.valueOf(NimUIKitImpl.getOptions().maxInputTextLength)));
                    break;
                case "XIM_replace_ait_foreground":
                    SpannableString finalStr = (SpannableString) call.getParamItem("spannable_string");
                    String aitName = (String) call.getParamItem("value");
                    // The result is the same SpannableString object the caller passed in, not a
                    // copy.
                    TeamMemberAitHelper.replaceAitForeground(aitName, finalStr);
                    CC.sendCCResult(callId, CCResult.successWithNoKey(finalStr));
                    break;
                case "XIM_start_team_session_and_share":
                    _activity = (Activity)call.getContext();
                    applicationContext = call.getContext();
                    final String shareSessionId = (String) call.getParamItem("session_id");
                    IMShareConfig imShareConfig = (IMShareConfig) call.getParamItem("Im_share_config_bean");

                    // 开启分享
                    SendMessageUtils.imShareConfig = imShareConfig;
                    // The config and the flag are both set before the session start is posted, so
                    // they are already in place when the Runnable runs.
                    SendMessageUtils.isAddShareMessage = true;
                    // _activity is assigned in several cases, so it is not effectively final; this
                    // final copy lets the anonymous Runnable capture it.
                    final Activity shareActivity = _activity;
                    // The session start is handed to a posted Runnable with zero delay instead of
                    // being run inline.
                    AppContextHolder.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            XIMUserManager.startTeamSessionAfterLogin(shareSessionId, shareActivity, "");
                        }
                    }, 0L);

                    CC.sendCCResult(callId, CCResult.success());
                    break;
                default:
                    // An unknown action name gets the unsupported-action-name result.
                    CC.sendCCResult(callId, CCResult.errorUnsupportedActionName());
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // getMessage may return null, and then the error result carries no message text.
            CC.sendCCResult(callId, CCResult.error(exception.getMessage()));
        }
        // Returning false tells CC that no further result is pending from this call.
        return false;
    }

}
