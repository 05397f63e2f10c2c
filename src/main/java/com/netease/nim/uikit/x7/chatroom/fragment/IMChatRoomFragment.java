/*
 * Hosts a live-stream chat room inside a fragment. On creation it reads room, live and group
 * settings from its arguments, registers EventBus and NIM chat-room observers, and asks the NIM
 * chat-room service to enter the room. Without an IM login the entry uses independent mode as an
 * anonymous member, using link addresses from the arguments; with a login it may also schedule an
 * automatic group join. A weakly referenced callback handles the enter result and, on success,
 * swaps in a fresh LiveChatRoomMessageFragment built from the current fields. The static roomId
 * and hasEnterSuccess are shared with the static observers, and the registrations made in onCreate
 * are undone in onDestroy.
 */
package com.netease.nim.uikit.x7.chatroom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.x7.bean.eventbus.SendLoginRefreshEvent;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomIndependentCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.x7market.component_base.SdkManager;
import com.weldania.x7market.component_base.bean.im.JoinTeamBean;
import com.weldania.x7market.component_base.fragment.im.AbsIMChatRoomFragment;
import com.weldania.x7market.component_base.myinterface.im.ImMessageListener;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天室Fragment
 */
public class IMChatRoomFragment extends AbsIMChatRoomFragment {
    private static final String TAG = "hao";
    private View view;
    /**
     * Key in the notify extension map; in independent mode its value is MemberType.ANONYMOUS.
     */
    public static final String MEMBER_TYPE = "memberType";
    //是否参加趣团
    public final static String HAS_JOIN = "1";
    //是否绑定过手机
    public final static String IS_BIND_PHONE = "1";
    //直播ID
    private String liveId = "-1";
    //聊天室ID
    private static String roomId = "-1";
    //聊天室信息
    private ChatRoomInfo roomInfo;
    //欢迎语
    private String welComeTips = "";
    //聊天室地址
    private ArrayList<String> chatRoomAddress = new ArrayList<>();
    private String appKey;
    private String account;
    private String pwd;
    private int mode = 0;
    //聊天室消息列表
    private LiveChatRoomMessageFragment liveChatRoomMessageFragment;
    //是否进入过聊天室
    private boolean isEnter = false;
    //聊天室禁言状态
    private String muteStatue;
    //聊天室被禁言原因
    private String muteReason;
    //要自动加入的趣团信息
    private JoinTeamBean bean;


    /**
     * With a null bundle no arguments are set, so getIntentData later returns false and onCreate
     * shows the parameter-error toast but still tries to enter whatever room the static roomId
     * currently holds.
     */
    public static IMChatRoomFragment newInstance(Bundle bundle) {
        IMChatRoomFragment f = new IMChatRoomFragment();
        if (bundle != null) {
            f.setArguments(bundle);
        }
        return f;
    }

    /**
     * Builds the message list from the current field values, so it must run after getIntentData;
     * it is called from the enter-success callback, and each successful entry replaces the
     * previous child.
     */
    private void initMessageFragment() {
        try {
            Bundle arguments = new Bundle();
            arguments.putString("chat_room_id", roomId);
            arguments.putString("live_id", liveId);
            arguments.putString("welcome_tips", welComeTips);
            arguments.putStringArrayList("chat_room_address", chatRoomAddress);
            arguments.putString("mute_status", muteStatue);
            arguments.putString("mute_reason", muteReason);
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            // With no child fragments yet, the list is simply added; otherwise the old list is
            // removed and a new one added in the same transaction.
            if (childFragmentManager.getFragments().size() == 0) {
                addChatFragment(arguments, transaction);
            } else {
                // If children exist but this field is null, nothing is removed or added and the
                // transaction is never committed.
                if(liveChatRoomMessageFragment != null){
                    transaction.remove(liveChatRoomMessageFragment);
                    addChatFragment(arguments, transaction);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * The new child receives the listener and clickability held at this moment; a listener set
     * later through setImChatRoomMessageListener is only stored here and does not reach an
     * existing child.
     */
    private void addChatFragment(Bundle arguments, FragmentTransaction transaction) {
        liveChatRoomMessageFragment = LiveChatRoomMessageFragment.newInstance(arguments);
        if(listener != null){
            liveChatRoomMessageFragment.setListener(listener);
        }
        liveChatRoomMessageFragment.setCanClickable(isClickable);
        // The single commit also applies any remove queued on the same transaction by
        // initMessageFragment.
        transaction.add(R.id.chat_rooms_fl, liveChatRoomMessageFragment).commit();
    }

    /**
     * Overwrites every room field from the arguments; Bundle.getString gives null for a missing
     * key, so absent values become null rather than keeping their defaults. Returns false only
     * when there are no arguments.
     */
    private boolean getIntentData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            roomId = getArguments().getString("chat_room_id");
            liveId = getArguments().getString("live_id");
            welComeTips = getArguments().getString("welcome_tips");
            chatRoomAddress = getArguments().getStringArrayList("chat_room_address");
            muteReason = getArguments().getString("mute_reason");
            muteStatue = getArguments().getString("mute_status");
            // The same JoinTeamBean is reused across calls, so updateNewBundle refreshes its
            // fields in place.
            if(bean == null){
                bean = new JoinTeamBean();
            }
            bean.is_join = getArguments().getString("is_join_team");
            bean.group_id = getArguments().getString("group_id");
            bean.group_tid = getArguments().getString("group_tid");
            // together_id and is_user_im are fixed here rather than read from the arguments.
            bean.together_id = "0";
            bean.is_user_im = "1";
            // Copies the live ID into a static field of the message fragment, so it is visible
            // before any list instance exists.
            LiveChatRoomMessageFragment.liveId = liveId;
            return true;
        }
        return false;
    }

    /**
     * *************************** 生命周期 **************************
     */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained instances are not recreated on configuration changes, so onCreate and
        // onDestroy, with their registrations, run once per real lifetime.
        setRetainInstance(true);
        // On bad arguments only a toast is shown; registration and room entry still proceed.
        if (!getIntentData()) {
            LogUtils.d("获取数据出错:roomId:"+roomId);
            ToastUtils.show("参数出错");
        }
        // The isRegistered check prevents the exception EventBus throws on a second register of
        // the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //注册聊天室的状态观察者
        registerObservers(true);
        //登录聊天室
        enterRoom();
        // Set as soon as entry is requested, before the asynchronous result arrives.
        isEnter = true;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View initView() {
        view = View.inflate(activity, R.layout.chat_room_fragment, null);
        return view;
    }

    /**
     * 刷新登录event
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLoginEvent(SendLoginRefreshEvent event) {
        // After a login refresh, entry is retried; with an IM login now present, enterRoom skips
        // independent mode and may auto-join the group.
        enterRoom();
    }

    @Override
    public View getRootView() {
        return view;
    }

    private ImMessageListener listener;

    @Override
    public void setImChatRoomMessageListener(ImMessageListener messageListener) {
        listener = messageListener;
    }

    /**
     * Undoes both registrations from onCreate; the observers must be the same instances that were
     * registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        registerObservers(false);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void updateNewBundle() {
        // Unlike onCreate, re-entry here happens only when an IM login exists; without one, the
        // new arguments are read but not used until another enterRoom call.
        getIntentData();
        if (isIMLoginSuccess()){
            enterRoom();
        }
    }

    private boolean isClickable = true;
    /**
     * 直播结束，消息列表不再可点击
     */
    @Override
    public void updateLiveFinishState() {
        // Kept so that a message list recreated later by initMessageFragment also starts
        // non-clickable.
        isClickable = false;
        if(liveChatRoomMessageFragment != null){
            liveChatRoomMessageFragment.setLiveFinishState();
        }
    }

    @Override
    public void hideInputKeyboard() {
        super.hideInputKeyboard();
        if(liveChatRoomMessageFragment != null){
            liveChatRoomMessageFragment.hideInputKeyboard();
        }
    }

    /**************************** 聊天室 ********************************/
    /**
     * 进入聊天室的请求
     */
    private AbortableFuture<EnterChatRoomResultData> enterRequest;

    //判断进入聊天室是否成功
    private static boolean hasEnterSuccess = false;

    /**
     * Resets hasEnterSuccess first, so a status event arriving while this request is pending does
     * not query the error code as if the room had been entered.
     */
    private synchronized void enterRoom() {
        try {
            hasEnterSuccess = false;
            // 创建聊天室登录信息
            EnterChatRoomData data = new EnterChatRoomData(roomId);
            // Only users without an IM account join through independent mode; logged-in users
            // enter with their IM session.
            if (!isIMLoginSuccess()) {
                setIndependentMode(data);
            }
            // 异步方式请求进入聊天室
            enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 1);
            // 监听进入聊天室的请求结果
            ChatRoomRequestCallback chatRoomRequestCallback = new ChatRoomRequestCallback(this);
            // The callback holds the fragment weakly, so a pending request does not keep a
            // destroyed fragment in memory.
            enterRequest.setCallback(chatRoomRequestCallback);
            if (isIMLoginSuccess()) {
                //已登录IM时自动加入趣团
                autoJoinGroup();
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }

    //已绑定手机且未加入过趣团时，延迟自动加入
    private void autoJoinGroup() {
        //先判断当前用户是否绑定过手机
        String is_phone = X7UserDataManger.getUserBean().getIs_phone();
        // Joins only when the bean exists, is_join is not "1" and the user's phone flag equals
        // IS_BIND_PHONE; for example is_join "0" with is_phone "1" schedules a join.
        if (bean != null && !"1".equals(bean.is_join) && IS_BIND_PHONE.equals(is_phone)) {
            // The join is posted to the main handler 400 ms later and reads bean at that moment,
            // so a getIntentData call in between changes what is joined.
            AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("bean:"+bean.is_join+"$"+bean.group_tid+"&"+bean.group_id);
                    XIMUserManager.getInstance().toJoinIMGroup(bean,activity,false,false,false,SdkManager.valueTen);
                }
            },400);
        }
    }

    /**
     * Treated as logged in only when both the user mid and the IM account are non-empty, as judged
     * by ArrayUtils.isAnyEmpty.
     */
    private boolean isIMLoginSuccess() {
        String mid = X7UserDataManger.getUserBean().mid;
        String account = XIMUserManager.getInstance().getAccount();
        LogUtils.d("mid:"+mid);
        LogUtils.d("imAccount:"+account);
        if(ArrayUtils.isAnyEmpty(mid, account)){
            return false;
        }
        return true;
    }

    /**
     * Fills in the nick, avatar and an anonymous member-type extension, and supplies link
     * addresses through a callback, since no IM session exists to supply them.
     */
    private void setIndependentMode(EnterChatRoomData data) {
        data.setNick("nickName");
        data.setAvatar("https://images.example/uploads/20170720/18934643426153329.png");
        Map<String, Object> notifyExt = new HashMap<String, Object>();
        notifyExt.put(MEMBER_TYPE, MemberType.ANONYMOUS.getValue());
        data.setNotifyExtension(notifyExt);
        // The callback captures the current list reference; a later getIntentData assigns a new
        // list to the field, which this callback does not see.
        data.setIndependentMode(new ImChatRoomIndependentCallBack(chatRoomAddress),null,null);
    }

    /**
     * 进入聊天室的请求结束
     */
    private void onLoginDone() {
        // Clearing enterRequest and dismissing the progress dialog happen on success, failure and
        // exception alike.
        enterRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Held in final fields so that registerObservers(false) removes exactly the instances that
     * were added.
     */
    private final ImChatRoomStatusChangeData statusObserver = new ImChatRoomStatusChangeData();
    private final ImChatRoomKickOutEvent kickOutObserver = new ImChatRoomKickOutEvent();

    /**
     * 监听聊天室状态
     *
     * @param register
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(statusObserver, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
    }

    /************************* 登录状态回调 ***************************/

    /**
     * 聊天室状态
     */
    static class ImChatRoomStatusChangeData implements Observer<ChatRoomStatusChangeData> {

        @Override
        public void onEvent(ChatRoomStatusChangeData statusChangeData) {
            // 判断是否是当前聊天室状态的回调
            if (!statusChangeData.roomId.equals(roomId)) {
                return;
            }
            // Only UNLOGIN triggers work; all other states are just logged below.
            if (statusChangeData.status == StatusCode.CONNECTING) {
                // 连接中，不处理
            } else if (statusChangeData.status == StatusCode.LOGINING) {
                // 登录中，不处理
            } else if (statusChangeData.status == StatusCode.LOGINED) {
                // 已登录，不处理
            } else if (statusChangeData.status == StatusCode.UNLOGIN) {
                // The error code is fetched only when the room had been entered successfully,
                // which tells a drop after entry apart from a failed entry.
                if (hasEnterSuccess) {
                    // 进入成功后掉线，去请求错误码
                    int code = NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
                    LogUtils.d("chat room enter error code:" + code);
                }
            } else if (statusChangeData.status == StatusCode.NET_BROKEN) {
                // 网络不可用，不处理
            } else {
                // 其他状态，不处理
            }
            LogUtils.i("chat room online status changed to " + statusChangeData.status.name());
        }

    }

    /**
     * 被踢事件
     */
    static class ImChatRoomKickOutEvent implements Observer<ChatRoomKickOutEvent> {

        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            // The kick-out reason is appended to the toast text, after which NimUIKit is told the
            // room in the static roomId was left.
            ToastUtils.show(AppContextHolder.getString(R.string.x7_kicked_out_chat_room) + chatRoomKickOutEvent.getReason());
            NimUIKit.exitedChatRoom(roomId);
        }
    }

    /**
     * 聊天室登录结果回调 (登录成功与失败)
     */
    public static class ChatRoomRequestCallback implements RequestCallback<EnterChatRoomResultData> {
        private WeakReference<IMChatRoomFragment> imChatRoomFragmentWeakReference;

        public ChatRoomRequestCallback(IMChatRoomFragment imChatRoomFragment) {
            imChatRoomFragmentWeakReference = new WeakReference<>(imChatRoomFragment);
        }

        @Override
        public void onSuccess(EnterChatRoomResultData result) {
            LogUtils.d("进入聊天室成功");
            // Both the reference and its referent are checked, since the fragment may have been
            // collected before the result arrived.
            if (imChatRoomFragmentWeakReference != null && imChatRoomFragmentWeakReference.get() != null) {
                IMChatRoomFragment imChatRoomFragment = imChatRoomFragmentWeakReference.get();
                imChatRoomFragment.onLoginDone();
                // Order matters: the dialog is closed and room data stored before the message list
                // is built, and hasEnterSuccess is set last.
                imChatRoomFragment.roomInfo = result.getRoomInfo();
                NimUIKit.enterChatRoomSuccess(result, false);
                // 初始化消息列表
                imChatRoomFragment.initMessageFragment();
                hasEnterSuccess = true;
            }
        }

        @Override
        public void onFailed(int code) {
            LogUtils.d("进入聊天室失败");
            // The fragment is only needed to finish the login state; the toasts below are shown
            // even when it is gone.
            if (imChatRoomFragmentWeakReference != null && imChatRoomFragmentWeakReference.get() != null) {
                IMChatRoomFragment imChatRoomFragment = imChatRoomFragmentWeakReference.get();
                imChatRoomFragment.onLoginDone();
            }
            // Code 13003 and RES_ENONEXIST each get their own user-visible toast; any other code
            // is only logged.
            if (code == 13003) {
                ToastUtils.show(AppContextHolder.getString(R.string.x7_chat_room_in_blacklist));
            } else if (code == ResponseCode.RES_ENONEXIST) {
                ToastUtils.show(AppContextHolder.getString(R.string.x7_chat_room_not_exist));
            } else {
                LogUtils.e(AppContextHolder.getString(R.string.x7_enter_chat_room_exception) + code);
            }
        }

        @Override
        public void onException(Throwable exception) {
            if (imChatRoomFragmentWeakReference != null && imChatRoomFragmentWeakReference.get() != null) {
                IMChatRoomFragment imChatRoomFragment = imChatRoomFragmentWeakReference.get();
                imChatRoomFragment.onLoginDone();
            }
            // Unlike onFailed, every exception produces a toast carrying the exception message.
            ToastUtils.show(AppContextHolder.getString(R.string.x7_enter_chat_room_exception) + exception.getMessage());
            LogUtils.e("进入聊天室异常:" + exception.getMessage());
        }
    }

    public static class ImChatRoomIndependentCallBack implements ChatRoomIndependentCallback {

        private ArrayList<String> chatRoomAddress;

        public ImChatRoomIndependentCallBack(ArrayList<String> chatRoomAddress) {
            this.chatRoomAddress = chatRoomAddress;
        }

        @Override
        public List<String> getChatRoomLinkAddresses(String roomId, String account) {
            // The roomId and account arguments are ignored; the same list is returned for every
            // request.
            return chatRoomAddress;
        }
    }
}
