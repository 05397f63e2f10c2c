/*
 * Holds process-wide IM data for the chat UI in one lazily created instance, alongside a few
 * static caches. It keeps emoji lists, image messages, team lists, cached @-mention and
 * blessing-bag message sets, team-assistant lookups and weakly held objects under string keys. It
 * also styles member title badges and message bubbles. It runs a flow that ensures a user is a
 * friend before sending them a local tip message and optionally opening a one-to-one session. Most
 * getters create an empty container on first call, but getImageMsgList and getMessageViewMap
 * return whatever was last set, possibly null.
 */
package com.netease.nim.uikit.x7.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.X7UseIMBean;
import com.netease.nim.uikit.x7.bean.sdk.SDKToYunXinBean;
import com.netease.nim.uikit.x7.myview.X7TextViewBorder;
import com.netease.nim.uikit.x7.util.X7SystemLanguageUtils;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.bean.im.X7FaceListBean;
import com.weldania.x7market.component_base.bean.yunxinbean.MyTeamBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 功能描述：云信管理相关数据存放
 */
public class YunXinDataManager {

    /**
     * Single shared instance, created only through getInstance.
     */
    private static YunXinDataManager yunXinDataManager;
    private List<X7FaceListBean> x7FaceList;//用户表情集合
    private List<IMMessage> imageMsgList;//图片消息数据源
    /**
     * Public and static, so callers can read or replace it directly; getMyTeamList creates it on
     * first access and returns that same shared list, so edits by any caller are seen by all.
     */
    public static List<MyTeamBean> myTeamList;//用于群聊管理列表
    private List<MyTeamBean> deleteTeamList;//需要删除的群列表数据
    /**
     * Keyed by string, each value a set of messages; getCacheAitList creates the map empty when it
     * is still null.
     */
    public static Map<String, Set<IMMessage>> cacheAitMessages;//at消息缓存
    public static Map<String, Set<IMMessage>> cacheBlessingBagMessages;//祝贺红包消息缓存
    /**
     * Raw map from String keys to WeakReference values, written only by setData and read only by
     * getData.
     */
    private Map dataList= new HashMap();//弱引用管理集合
    private SDKToYunXinBean mSDKToYunXinBean;//SDK传给云信的参数
    private Map<String, String> teamAssistantMap;//群助理数据
    private X7UseIMBean x7UseImBean;//公聊群用户身份，外层群用户身份，会话内用户身份数据
    /**
     * Not lazily created, unlike most fields here; it stays null until setMessageViewMap is
     * called.
     */
    private HashMap<String, List<Object>> messageViewMap;

    //懒汉式
    public static YunXinDataManager getInstance(){
        // The first null check skips locking once the instance exists; the second, inside the
        // lock, stops two threads that both saw null from each creating their own instance.
        if (yunXinDataManager == null) {
            synchronized (YunXinDataManager.class) {
                if (yunXinDataManager == null) {
                    yunXinDataManager = new YunXinDataManager();
                }
            }
        }
        return yunXinDataManager;
    }

    public static List<MyTeamBean> getMyTeamList() {
        // On first call an empty list is stored in the static field; later calls return the same
        // list object.
        if (myTeamList == null) {
            synchronized (YunXinDataManager.class) {
                myTeamList = new ArrayList<>();
            }
        }
        return myTeamList;
    }

    public static Map<String, Set<IMMessage>> getCacheAitList() {
        if (cacheAitMessages == null) {
            synchronized (YunXinDataManager.class) {
                cacheAitMessages = new HashMap<>();
            }
        }
        return cacheAitMessages;
    }

    public static Map<String, Set<IMMessage>> getCacheBlessingBagList() {
        if (cacheBlessingBagMessages == null) {
            synchronized (YunXinDataManager.class) {
                cacheBlessingBagMessages = new HashMap<>();
            }
        }
        return cacheBlessingBagMessages;
    }

    /**
     * 设置身份和等级的样式
     */
    private void setIdentityStyle(X7TextViewBorder identity, String titleStyle, String textColor,
                                  String backgroundColor) {
        // Both colours are parsed with Color.parseColor, which throws IllegalArgumentException for
        // an unparseable string; the only caller, setYunXinUserTitleData, catches that and hides
        // the badge.
        identity.setRadio(6);
        identity.setTextColor(Color.parseColor(textColor));
        identity.setBorderColor(Color.parseColor(backgroundColor));
        identity.setText(setTitleAndLevelStyle(titleStyle));
        identity.setVisibility(View.VISIBLE);
    }

    /**
     * 设置头衔和等级的样式
     */
    public static CharSequence setTitleAndLevelStyle(String title) {
        // Splits on runs of whitespace: "Lv5 Master" gives level "Lv5" in bold italic followed by
        // " Master". Only the first two tokens are used, so "Lv5 Grand Master" renders as "Lv5
        // Grand".
        String[] titleAndLevel = title.split("\\s+");
        // A single token such as "Master" comes back unchanged as plain text.
        if (titleAndLevel.length < 2) {
            return title;
        }
        String level = titleAndLevel[0];
        String titleName = titleAndLevel[1];
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(level);
        // The span covers only the level characters; because its end is exclusive, the title text
        // appended next is not styled.
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, level.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(" " + titleName);
        return spannableStringBuilder;
    }

    /**
     * 给用户发送tip消息
     *
     * @param teamId     从哪个群
     * @param sendParam  发送内容
     * @param userChatID 要跟此人聊天的ID
     */
    private void sendTipToUser(String teamId, String sendParam, String userChatID) {
        // Nothing is sent, and nothing is logged, unless X7Util.allIsNotKong accepts the team ID,
        // content and user ID.
        if (X7Util.allIsNotKong(teamId, sendParam, userChatID)) {
            // The content and originating team ID travel in the remote extension, so the receiving
            // side can tell which team the tip came from.
            Map map = new HashMap(1);
            map.put("content", sendParam);
            map.put("teamId", teamId);
            // The tip goes into the one-to-one session with userChatID, not into the team.
            IMMessage message = MessageBuilder.createTipMessage(userChatID, SessionTypeEnum.P2P);
            message.setContent(sendParam);
            message.setRemoteExtension(map);
            CustomMessageConfig config = new CustomMessageConfig();
            // Turning off the unread count keeps the tip from adding to the user's unread badge.
            config.enableUnreadCount = false;
            message.setConfig(config);
            message.setStatus(MsgStatusEnum.success);
            // The false argument sends this as a first send rather than a resend.
            NIMClient.getService(MsgService.class).sendMessage(message, false);

        }
    }

    /**
     * Per-instance list, created empty on first call and returned by reference, so callers add and
     * remove entries directly.
     */
    public List<MyTeamBean> getDeleteTeamList() {
        if (deleteTeamList == null) {
            synchronized (YunXinDataManager.class) {
                deleteTeamList = new ArrayList<>();
            }
        }
        return deleteTeamList;
    }

    public List<X7FaceListBean> getX7UserFaceList() {
        if (x7FaceList == null) {
            synchronized (YunXinDataManager.class) {
                x7FaceList = new ArrayList<>();
            }
        }
        return x7FaceList;
    }

    public void saveX7UserFaceList(List<X7FaceListBean> x7FaceList) {
        // A null argument is ignored and the previous list kept; a non-null list is stored by
        // reference, not copied.
        if (x7FaceList != null) {
            this.x7FaceList = x7FaceList;
        }
    }

    public void setSDKToYunXinBean(SDKToYunXinBean sdkToYunXinBean) {
        mSDKToYunXinBean = sdkToYunXinBean;
    }

    /**
     * Returns a default bean when none was set; passing null to setSDKToYunXinBean makes the next
     * call create a fresh default.
     */
    public SDKToYunXinBean getSDKToYunXinBean() {
        if (mSDKToYunXinBean == null) {
            synchronized (YunXinDataManager.class) {
                if (mSDKToYunXinBean == null) {
                    mSDKToYunXinBean = new SDKToYunXinBean();
                }
            }
        }
        return mSDKToYunXinBean;
    }

    //用弱引用存储对象,防止内存泄露
    public void setData(String key, Object value){
        // Only a weak reference is stored, so once the value is unreachable elsewhere getData
        // returns null for this key, though the key itself stays in the map.
        WeakReference<Object> weakReference = new WeakReference<>(value);
        dataList.put(key, weakReference);
    }

    //取出保存的对象
    public Object getData(String key){
        // Returns null both for a key never set and for a value already garbage-collected; callers
        // cannot tell the two apart.
        WeakReference<Object> weakReference = (WeakReference<Object>) dataList.get(key);
        if(weakReference!=null)
            return weakReference.get();
        return null;
    }

    /**
     * 云信聊天身份样式处理
     */
    public void setYunXinUserTitleData(final TeamMember member, X7TextViewBorder identity, final Context context) {
        try {
            // The member's extension map supplies title text and colours; without it the badge is
            // hidden.
            Map userInfo = member.getExtension();
            if (userInfo != null) {
                String title = "", titleColor = "", titleBackground = "";
                // Simplified-Chinese systems read score_title_simple, all others read
                // score_title_traditional.
                if (X7SystemLanguageUtils.isSimplifiedLanguage()) {
                    if (userInfo.containsKey("score_title_simple")) {
                        title = (String) userInfo.get("score_title_simple");
                    }
                } else {
                    if (userInfo.containsKey("score_title_traditional")) {
                        title = (String) userInfo.get("score_title_traditional");
                    }
                }

                if (userInfo.containsKey("score_title_color")) {
                    titleColor = (String) userInfo.get("score_title_color");
                }

                if (userInfo.containsKey("score_background_color")) {
                    titleBackground = (String) userInfo.get("score_background_color");
                }
                identity.setClickable(true);
                // A missing key leaves its value as "", so the badge shows only when title, text
                // colour and background colour are all present.
                if (X7Util.allIsNotKong(title, titleColor, titleBackground)) {
                    setIdentityStyle(identity, title, titleColor, titleBackground);
                    // The listener captures member and context so the click can be passed on with
                    // them later.
                    identity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks are forwarded only when XIM.ENVIRONMENT.isSdk() returns false
                            // and a session listener is registered.
                            if (!XIM.ENVIRONMENT.isSdk()) {
                                if (NimUIKitImpl.getSessionListener() != null) {
                                    NimUIKitImpl.getSessionListener().
                                            onUserFlagClicked(context, member);
                                }
                            }
                        }
                    });
                } else {
                    identity.setVisibility(View.GONE);
                }
            } else {
                identity.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure, such as a non-String extension value causing ClassCastException or a
            // bad colour string, hides the badge and logs the stack trace.
            identity.setVisibility(View.GONE);
            LogUtils.e("MsgViewHolderBase设置群积分头衔出错：" + LogUtils.getStackTrace(e));
        }
    }

    /**
     * 设置消息背景内容
     */
    public void setMessageBackground(TextView tvContent, NimUserInfo userInfo, int fromBackground, String fromTextColor,
                                     int forwardBackground, String forwardTextColor) {
        // Female users get the "from" background and colour pair; a null userInfo or any other
        // gender gets the "forward" pair. An invalid colour string is not caught here.
        if (userInfo != null && userInfo.getGenderEnum() == GenderEnum.FEMALE) {
            tvContent.setBackgroundResource(fromBackground);
            tvContent.setTextColor(Color.parseColor(fromTextColor));
        } else {
            tvContent.setBackgroundResource(forwardBackground);
            tvContent.setTextColor(Color.parseColor(forwardTextColor));
        }
    }

    /**
     * sendTipMessage：发送tip消息前判断是否是好友，
     */
    public void sendTipMessage(String teamId, String sendParam, String userChatID, boolean isStartSession, Activity activity) {
        try {
            // Delegates to addYunXinFriend; any exception is logged and never reaches the caller.
            addYunXinFriend(teamId, sendParam, userChatID, isStartSession, activity);

        } catch (Exception e) {
            AbsNimLog.e("hao", "跳转到私聊，发tip消息出错：" + e);
        }
    }


    /**
     * addYunXinFriend：群加好友功能
     */
    public void addYunXinFriend(final String teamId, final String sendTip, final String userChatID, final boolean isStartSession, final Activity activity) {
        try {
            //如果是已经是好友就不再添加，否则添加一下。
            boolean isFriend = NIMClient.getService(FriendService.class).isMyFriend(userChatID);
            if (!isFriend) {
                String addMessage = "私聊会话";
                // DIRECT_ADD adds the friend without a verification step; addMessage is sent along
                // as the request note.
                VerifyType verifyType = VerifyType.DIRECT_ADD;  // 直接添加好友
                NIMClient.getService(FriendService.class)
                        .addFriend(new AddFriendData(userChatID, verifyType, addMessage)).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        //添加成功，给这个人发送一个消息
                        sendTipToUser(teamId, sendTip, userChatID);
                        if (isStartSession) {
                            // Opens the one-to-one chat from the given activity with no extra
                            // customization.
                            NimUIKit.startP2PSession(activity, userChatID, null);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // Failures are only logged; the caller is not told that the tip was not
                        // sent.
                        AbsNimLog.e("hao", "添加好友失败：" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        AbsNimLog.e("hao", "添加好友异常：" + exception);
                    }
                });
            } else {
                //已是好友，直接给这个人发送一个消息
                sendTipToUser(teamId, sendTip, userChatID);
                // Same follow-up as the success callback, but it runs at once because no friend
                // request is needed.
                if (isStartSession) {
                    NimUIKit.startP2PSession(activity, userChatID, null);
                }
            }
        } catch (Exception e) {
            AbsNimLog.e("hao", "加好友发送tip消息出错：" + e);
        }

    }

    /**
     * deleteYunXinFriend：删除好友
     */
    public void deleteYunXinFriend(String userChatID) {
        // Deletion is asynchronous; success does nothing further and failures are only logged.
        NIMClient.getService(FriendService.class).deleteFriend(userChatID).setCallback(
                new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                    }

                    @Override
                    public void onFailed(int code) {
                        AbsNimLog.e("hao", "删除好友失败：" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        AbsNimLog.e("hao", "删除好友异常：" + exception);
                    }
                });
    }

    /**
     * 获取群助理HashMap
     */
    public Map<String, String> getAssistantHashMap(Team team) {
        // Always returns a map, empty when the team is null or holds no assistant data.
        Map<String, String> assistantMap = new HashMap<>();
        if (team != null) {
            try {
                // The team's server extension is read as JSON; its x7GroupAssistant value lists
                // assistant IDs separated by '|'. For example "a|b" yields {a=a, b=b}, and
                // malformed JSON is caught, leaving the map empty.
                String tag = team.getExtServer();
                if (X7Util.allIsNotKong(tag)) {
                    JSONObject jsonObject = new JSONObject(tag);
                    if (jsonObject.has("x7GroupAssistant")) {
                        String id = jsonObject.getString("x7GroupAssistant");
                        if (X7Util.allIsNotKong(id)) {
                            // The pipe is escaped because split takes a regex. Duplicate IDs
                            // collapse into one map key, and "a||b" also adds an empty-string key.
                            String[] split =
                                    id.split("\\|");
                            // The check matters for input such as "|", which splits into an empty
                            // array because trailing empty strings are dropped.
                            if (split.length > 0) {
                                List<String> list = new ArrayList<>();
                                for (int i = 0; i < split.length; i++) {
                                    list.add(split[i]);
                                }
                                for (int i = 0; i < list.size(); i++) {
                                    String currentUserID = list.get(i);
                                    assistantMap.put(currentUserID, currentUserID);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AbsNimLog.e("hao", "获取群助理数据HashMap出错：" + e);
            }
        }

        return assistantMap;
    }

    /**
     * 获取是否是群助理
     */
    public boolean isX7Assistant(String sessionIdAccount, Map<String, String> map) {
        try {
            if (map != null && X7Util.allIsNotKong(sessionIdAccount)) {
                // Each assistant ID maps to itself, so a non-empty value for the account means it
                // is an assistant.
                String userId = map.get(sessionIdAccount);
                return X7Util.allIsNotKong(userId);
            }
        } catch (Exception e) {
            AbsNimLog.e("hao", "获取是否是群助理出错：" + e);
        }
        return false;
    }

    /**
     * Created empty on first call; it holds whatever setTeamAssistantMap last stored.
     */
    public Map<String, String> getX7TeamAssistantMapData() {
        if (teamAssistantMap == null) {
            synchronized (YunXinDataManager.class) {
                teamAssistantMap = new HashMap<>();
            }
        }
        return teamAssistantMap;
    }

    /**
     * Stores the caller's map by reference, so clearTeamAssistantMap later empties that same map
     * object.
     */
    public void setTeamAssistantMap(Map<String, String> teamAssistantMap) {
        this.teamAssistantMap = teamAssistantMap;
    }

    public void clearTeamAssistantMap() {
        if (teamAssistantMap != null) {
            teamAssistantMap.clear();
        }
    }

    public void setX7UseImBean(X7UseIMBean x7UseImBean) {
        this.x7UseImBean = x7UseImBean;
    }

    /**
     * Returns a default bean when none was set, so callers never receive null.
     */
    public X7UseIMBean getX7UseImBean() {
        if (x7UseImBean == null) {
            synchronized (YunXinDataManager.class) {
                x7UseImBean = new X7UseIMBean();
            }
        }
        return x7UseImBean;
    }

    public void setImageMsgList(List<IMMessage> imageMsgList) {
        this.imageMsgList = imageMsgList;
    }

    /**
     * No lazy creation: null until setImageMsgList is called, and callers must check for that.
     */
    public List<IMMessage> getImageMsgList() {
        return imageMsgList;
    }

    public void setMessageViewMap(HashMap<String, List<Object>> messageViewMap) {
        this.messageViewMap = messageViewMap;
    }

    /**
     * Like getImageMsgList, this returns null until a map has been set.
     */
    public HashMap<String, List<Object>> getMessageViewMap() {
        return messageViewMap;
    }

}
