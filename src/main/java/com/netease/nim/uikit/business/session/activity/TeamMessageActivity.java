/*
 * Runs a team chat screen built around a TeamMessageFragment. It loads the team from the team
 * provider, or fetches it when not cached, and re-applies title, assistant map and invalid-team
 * tip whenever the registered team observers report changes. When XIM.ENVIRONMENT is not SDK, it
 * also requests the team's live-room info and, once a live is on, embeds a LiveBaseFragment in a
 * collapsible LiveContainerLayout that can rotate into a landscape overlay with its own send box
 * and auto-hiding controls. Actions that leave the screen while a live fragment exists go through
 * onLeaveWhileHaveLive. Tourist accounts are sent to login first, with the pending action stored
 * in preferences and replayed in onResume. Visible time between onResume and onPause becomes
 * duration entries that TimeRecordRunnable merges into a cache file, batched by a one-minute gap
 * and flushed again in onDestroy.
 */
package com.netease.nim.uikit.business.session.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.autosize.MutableOrientationAdapt;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.session.fragment.TeamMessageFragment;
import com.netease.nim.uikit.business.session.module.input.InputPanelEventListener;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.live.LiveContainerLayout;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.activity.sdk.X7SDKBaseAct;
import com.netease.nim.uikit.x7.bean.NoticeUpdateBean;
import com.netease.nim.uikit.x7.bean.X7BroadcastBean;
import com.netease.nim.uikit.x7.bean.X7UseIMBean;
import com.netease.nim.uikit.x7.bean.X7UserInfoBean;
import com.netease.nim.uikit.x7.bean.eventbus.ChatLiveInfoEvent;
import com.netease.nim.uikit.x7.bean.eventbus.CloseTopNoticeBarEvent;
import com.netease.nim.uikit.x7.bean.eventbus.LiveStateUpdateEvent;
import com.netease.nim.uikit.x7.bean.eventbus.NoticeUpdateEvent;
import com.netease.nim.uikit.x7.bean.team.X7ImNewGroupNoticeBean;
import com.netease.nim.uikit.x7.cc.XIMCCUtil;
import com.netease.nim.uikit.x7.dialog.IntegrateChangeDialog;
import com.netease.nim.uikit.x7.dialog.X7UnifyDialog;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nim.uikit.x7.manager.dialogpriority.DialogParam;
import com.netease.nim.uikit.x7.manager.dialogpriority.DialogPriorityManager;
import com.netease.nim.uikit.x7.myinterface.UserMuteCallBack;
import com.netease.nim.uikit.x7.myview.X7MoreOperationDialog;
import com.netease.nim.uikit.x7.session.extension.DealShareAttachment;
import com.netease.nim.uikit.x7.session.extension.VideoShareAttachment;
import com.netease.nim.uikit.x7.session.viewholder.MsgEventListener;
import com.netease.nim.uikit.x7.util.SensorDataCollector;
import com.netease.nim.uikit.x7.util.X7SPKeyUtil;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.netease.nim.uikit.x7.util.jump.StartActUtils;
import com.netease.nim.uikit.x7.util.language.LanguageTransformUtil;
import com.netease.nim.uikit.yunxin.utils.MarketJumpUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.FileIo.FileIoHelper;
import com.weldania.base.utils.KeyboardUtil;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.x7market.component_base.SdkManager;
import com.weldania.x7market.component_base.bean.im.CacheIMBean;
import com.weldania.x7market.component_base.bean.im.CacheIMTimeBean;
import com.weldania.x7market.component_base.bean.livebean.ChatLiveInfoBean;
import com.weldania.x7market.component_base.emoji.EmojiHelper;
import com.weldania.x7market.component_base.fragment.LiveBaseFragment;
import com.weldania.x7market.component_base.myinterface.EmptyMarker;
import com.weldania.x7market.component_base.myinterface.VoidCallback;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;
import com.weldania.x7market.component_base.myview.input.KeyboardHeightPopupWindow;
import com.weldania.x7market.component_base.utils.BroadcastUtils;
import com.weldania.x7market.component_base.utils.String.StringHelper;
import com.weldania.x7market.component_base.utils.LocaleUtils;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 群聊界面
 */
public class TeamMessageActivity extends BaseMessageActivity implements MutableOrientationAdapt, EmptyMarker {

    private static final String TAG = "TeamMessageActivity";

    /**
     * 从群聊标题进入游戏详情时的来源字段
     */
    private static final String GROUP_CHAT_NAME = "GroupChatName";
    /**
     * 从直播间进入游戏详情时的来源字段
     */
    private static final String LIVE = "Live";

    /**
     * Refers to the most recently created instance. onCreate finishes an earlier instance still
     * held here, the login callbacks finish the held instance before re-entering the live group,
     * and onDestroy clears it only when it still points at the instance being destroyed. Being
     * weak, the static field does not keep a finished activity from being collected.
     */
    private static WeakReference<TeamMessageActivity> singleInstanceWeakRef;

    /**
     * Fallback id used when the team's server extension has no two-part game value. The title
     * arrow and the fullscreen game jump are enabled only when gameId differs from this value.
     */
    private static final String GAME_ID_DEFAULT = "0";
    /**
     * The only game type that enables the game-detail jumps in initTopTitle and
     * initLiveFullscreenJumpButton; any other type leaves the title and the fullscreen game view
     * without a click listener.
     */
    private static final String GAME_TYPE_MOBILE_GAME = "1";

    //可回到群聊界面具体交互
    private static final String DO_JUMP_TO_TEAM_INFO = "JumpToTeamInfo";
    /**
     * Each token is put into setForJumpInfo next to the live id, saved to preferences before a
     * tourist is sent to log in, and matched by the switch in onResume. All of them begin with an
     * uppercase J or C, and getOperate returns whichever of the two saved entries has the larger
     * first character.
     */
    private static final String DO_JUMP_TO_QI_YU_KF = "JumpToQiYuKf";
    private static final String DO_CLICK_MSG_EDIT = "ClickMsgEdit";
    private static final String DO_CLICK_PICK_EMOJI = "ClickPickEmoji";
    private static final String DO_CLICK_PICK_PHOTO = "ClickPickPhoto";

    /**
     * Shown when the current account is not a member of the team (team.isMyTeam() is false) and
     * hidden otherwise; updateTeamInfo sets it on every team snapshot.
     */
    private View invalidTeamTipView;
    /**
     * Assigned only in the non-SDK branch of initToolBar. onResume calls performClick on it to
     * replay a saved team-info jump after login.
     */
    ImageView topTitle_right_iv;
    private TextView invalidTeamTipText;
    /**
     * Created in fragment() and used throughout as the message list and input panel owner; most
     * handlers dereference it without a null check.
     */
    private TeamMessageFragment fragment;

    /**
     * Hidden while the live is shown fullscreen in landscape and shown again in portrait; assigned
     * only in prepareLive, which returns early in SDK mode.
     */
    private ViewGroup contentLayout;
    /**
     * Read from the intent in onCreate. When non-null, leaveActivity starts that class with
     * CLEAR_TOP and SINGLE_TOP after the normal back handling, then finishes this screen.
     */
    private Class<? extends Activity> backToClass; // 返回时要打开的界面
    private X7MoreOperationDialog moreOperationDialog; // 更多操作对话框
    private X7UnifyDialog x7UnifyDialog; // 输入昵称的对话框
    /**
     * Last team snapshot passed to updateTeamInfo. The team observer ignores updates while it is
     * still null, so changes arriving before the first load are dropped.
     */
    private Team team;

    /**
     * Rebuilt from the team on each updateTeamInfo call and then read by clickUserAvatar to decide
     * whether the current account counts as an assistant.
     */
    private Map<String, String> teamAssistantMap; // 群小助手集合
    private Map<String, String> playTogetherGroupMap; // 开黑群小助手集合
    /**
     * Parsed from the team's server extension in initTopTitle; while it and gameType are still
     * null, the type check in initLiveFullscreenJumpButton fails and no jump listener is set.
     */
    private String gameId;//群关联的游戏ID
    private String gameType;//群关联的游戏类型，1:手游
    /**
     * Found only in SDK mode; updateTeamInfo redraws its image from the team's notify type when it
     * exists.
     */
    private ImageView toobar_noDisturbing_iv; // 免打扰开关
    private AppBarLayout titleAppBarLayout; // 直播沉浸式标题
    private ImageView titleGiftNotice; // 接收互动礼物提醒
    private TextView titleTv; // 标题

    // 直播全屏UI
    private FrameLayout liveFullScreenFl; // 直播全屏UI整体
    /**
     * -999 means no flags captured yet. The first switch to landscape stores the current decor
     * flags here (any negative value triggers the capture), and each return to portrait restores
     * them. It is assigned nowhere else, so every later rotation restores the flags captured the
     * first time.
     */
    private int systemUi = -999;
    /**
     * Parent of liveFragmentContainerFl while in landscape; liveFragmentTransform moves the
     * container between this view and the live layout.
     */
    private FrameLayout liveFullScreenContentFl;

    // 直播UI
    private FrameLayout liveFragmentContainerFl;
    private TextView liveTitleTv;
    private View leftLiveTitleBlank;
    private ImageView liveTitleBarBgIv;

    /**
     * Start of the current visible interval. recordTime turns pause time minus this value into
     * whole seconds, truncated by integer division.
     */
    private long resumeTimeMills;
    private long lastSaveTimeMills;//上一次保存的时间戳，精确到毫秒。可以根据此时间戳计算时候满足多久的上传一次数据。
    /**
     * Both lists receive the same duration entries. A copy of this one is handed to
     * TimeRecordRunnable for the periodic write, and its entries are removed only after a
     * successful write.
     */
    private List<CacheIMTimeBean> pauseImTimeBeanList = new ArrayList<>();
    /**
     * Cleared each time recordTime submits a periodic write, so it holds only entries recorded
     * since the last submission; onDestroy writes whatever remains.
     */
    private List<CacheIMTimeBean> destroyImTimeBeanList = new ArrayList<>();

    /**
     * 防抖 - 点击公告
     */
    private boolean hasClickNoticeIcon = false;

    @Override
    public boolean getLucidStatusBarTag() {
        return false;
    }

    /**
     * Its visibility decides whether leftBlank and leftLiveTitleBlank are INVISIBLE (keeping their
     * width) or GONE; it exists only in non-SDK mode.
     */
    private ImageView mTopTitleTeamNoticeIv; // 公告的Icon
    private TextView mTopTitleNewNoticeTipTv; // 有未读公告Tip

    /**
     * Read from preferences with the default "-1" in checkIsIntegrateChange and compared with the
     * fetched score; "-1" suppresses the score animation.
     */
    private String oldGroupScore; // 进入群聊时的用户群积分

    /**
     * Set at each onPause by recordTime and used both for the entry length and for the one-minute
     * write check.
     */
    private long pauseTimeMills;

    /**
     * Non-null once a live fragment has been embedded. Every handler that leaves the screen tests
     * it to decide between a direct call and onLeaveWhileHaveLive.
     */
    private LiveBaseFragment liveFragment;
    private LiveContainerLayout liveLayout;
    private View leftBlank;//标题栏左侧占位

    /**
     * Replaced on each successful live-info response and null until the first one. The tracking
     * methods and onResume check it for null before use.
     */
    private ChatLiveInfoBean chatLiveInfoBean;
    private TextView liveFullscreenGameNameTv;//全屏游戏名称
    private ImageView liveFullScreenGameIconIv; // 游戏icon
    private TextView liveFullscreenTitleNameTv;
    private ImageView liveFullScreenVolumeIv;//静音开关
    private ImageView liveFullscreenBarrageIv;//弹幕开关
    private ImageView liveFullScreenSendIv;//底部发送按钮
    private EditText liveFUllScreenMessageEt;//底部编辑框
    private View liveFullscreenGameDetailView;//后面带框的跳游戏详情

    /**
     * Restored from preferences in onCreate only when the live float view flag is set; otherwise
     * the defaults shown here apply.
     */
    private boolean isShowBarrage = true;//本地保存弹幕在直播过程中是否被关闭
    private boolean isMute = false;//本地保存当前是否为静音过程
    /**
     * Created in setTimeDiscover with a 5000 ms duration. Its start shows the fullscreen bars and
     * its end hides them unless the user is editing.
     */
    private ValueAnimator liveFullscreenAnimator; // 动画播放器
    private ConstraintLayout liveFullscreenTopCl;//全屏显示文案的布局，用于控制show，hide
    private ConstraintLayout liveFullscreenBottomCl;//全屏显示底部的发送布局，用于控制show，hide
    private RelativeLayout content;
    private boolean isEditing = false;//是否是编辑UI，显示了输入法键盘的时候为true，用于处理输入法键盘之间点击直接发送
    private Animator.AnimatorListener animatorListener;//播放器的监听器，用于editing恢复到非editing状态的时候手动重启一下播放操作
    private KeyboardHeightPopupWindow keyboardHeightProvider;//键盘辅助工具

    /**
     * Cleared by the first live-status "1" response; only later "1" responses switch the tracked
     * entrance to level8.
     */
    private boolean firstLoadLiveData = true;//是否是第一次请求直播间信息的接口
    /**
     * Holds either a Configuration orientation (set in onConfigurationChanged: portrait 1,
     * landscape 2) or an ActivityInfo constant (set by the rotate controls: portrait 1, landscape
     * 0). The tracking methods only test for 1, so portrait from either source picks tier2, and 0
     * or 2 both pick tier1.
     */
    private int orientation = 1;//当前界面的横竖状态,1代表竖屏
    private ImageView liveFullscreenArrowIv;//全屏跳转详情这个框的小箭头
    /**
     * Built in reverseFullScreenListener; enabled by the fullscreen button and disabled by the
     * portrait button, Back in landscape and onDestroy.
     */
    private OrientationEventListener mOrientationListener; // 方向改变监听器
    /**
     * Records which landscape direction was last requested so the orientation listener requests
     * each direction once per turn rather than on every sensor event.
     */
    private boolean isReverseLandscape = false; // 是否处于反向横屏

    // 用于在直播间内跳转到其他界面，其他界面销毁后回来保持直播间以及输入法状态并且继续执行
    Set<String> setForJumpInfo = new HashSet<>();

    /**
     * 启动群聊界面
     */
    public static void start(Context context, String contactId, SessionCustomization customization, Class<? extends Activity> backToClass, IMMessage anchor) {
        // The extras set here become the fragment's arguments in fragment(), which adds the
        // session type to the same bundle; the anchor extra is added only when a message is given.
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        intent.putExtra("backToClass", backToClass);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, TeamMessageActivity.class);
        context.startActivity(intent);
    }

    /**
     * 透明状态栏
     */
    private void setStatusBar() {
        // On API 23 and above the light-status-bar flag is OR'd into the current decor flags, so
        // the status icons turn dark without dropping any flag already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //改变状态栏的图标和字体颜色
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 21 and above can color the status bar, so translucency is cleared and the bar is
            // drawn transparent; API 19 and 20 cannot, so they fall back to the translucent-status
            // flag. Both keep the navigation bar translucent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {// 4.4 - 5.0
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * 注册屏幕反向横屏监听器
     */
    private void reverseFullScreenListener() {
        try {
            // Only used while fullscreen is active. Readings between 70 and 110 degrees request
            // reverse landscape and readings between 250 and 290 request normal landscape; the
            // flag makes each request fire once until the device turns the other way. A reading
            // such as 180 lies in neither band and changes nothing.
            mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int rotation) {
                    // ORIENTATION_UNKNOWN is reported when the device is close to flat, so such
                    // readings are skipped instead of being compared with the degree bands.
                    if (rotation == ORIENTATION_UNKNOWN) {
                        return;
                    }
                    if (rotation > 70 && rotation < 110 && !isReverseLandscape) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        isReverseLandscape = true;
                    } else if (rotation > 250 && rotation < 290 && isReverseLandscape) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        isReverseLandscape = false;
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getErrorMessage(e));
        }
    }

    /*****************************************************************************************
     * 群积分数据处理
     ****************************************************************************************/

    /**
     * 将当前用户的群积分信息写入群成员扩展字段
     */
    private void toCommitUserIMInfo(X7UseIMBean bean, String teamId) {
        try {
            // Copies the fetched score, title colors, icon, mute reason, card fields and bubble
            // flag into one map and stores it as this account's member extension in the team. A
            // null group_user_info or any other exception is caught and only logged, leaving the
            // old extension in place.
            X7UserInfoBean userInfo = bean.group_user_info;
            Map<String, Object> fields = new HashMap<>();
            fields.put("score", userInfo.score);
            fields.put("score_title_color", userInfo.score_title_color);
            fields.put("score_background_color", userInfo.score_background_color);
            fields.put("score_title_simple", userInfo.score_title_simple);
            fields.put("score_title_traditional", userInfo.score_title_traditional);
            fields.put("identify_icon", userInfo.identify_icon);
            fields.put("mute_reason", userInfo.mute_reason);
            fields.put("is_need_show_game_card", bean.is_need_show_game_card);
            fields.put("card_sn", bean.card_sn);
            fields.put("card_title", bean.card_title);
            fields.put("groupIsShowBubble", userInfo.groupIsShowBubble);
            NIMClient.getService(TeamService.class).updateMyMemberExtension(teamId, fields);
        } catch (Exception e) {
            LogUtils.e("提交用户积分出错：" + LogUtils.getErrorMessage(e));
        }
    }

    /*****************************************************************************************
     * 初始化群信息
     ****************************************************************************************/
    private void requestTeamInfo() {
        // 请求群基本信息
        Team t = NimUIKit.getTeamProvider().getTeamById(super.sessionId);
        // A cached team is applied at once. Otherwise the team is fetched, and on failure a toast
        // shows the message with the result code in parentheses before the screen closes.
        if (t != null) {
            updateTeamInfo(t);
        } else {
            NimUIKit.getTeamProvider().fetchTeamById(super.sessionId, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team result, int code) {
                    if (success && result != null) {
                        updateTeamInfo(result);
                    } else {
                        String msg = TeamMessageActivity.this.getString(R.string.im_TeamMessageActivity_teamMessageFailure);
                        ToastHelper.showToast(TeamMessageActivity.this, msg + "(" + code + ")!");
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Applies one team snapshot: stores it, hands it to the fragment, rebuilds the assistant map,
     * then sets title, tip text and tip visibility. Called from requestTeamInfo and from both team
     * observer callbacks, so the screen follows the snapshot that arrives last.
     */
    private void updateTeamInfo(final Team team) {
        if (team == null) {
            return;
        }
        try {

            this.team = team;
            fragment.updateTeam(this.team);

            // 收到群通知后，群小助手集合需要更新，比如之前不是Manager的变成了Manager
            teamAssistantMap = YunXinDataManager.getInstance().getAssistantHashMap(this.team);
            // The manager's copy is replaced as well, so it stays equal to this field after every
            // snapshot.
            YunXinDataManager.getInstance().setTeamAssistantMap(teamAssistantMap);

            // The team name is passed through SimplifiedToTraditional before being shown, in both
            // SDK and non-SDK mode.
            String title = LanguageTransformUtil.SimplifiedToTraditional(this.team.getName());
            if (XIM.ENVIRONMENT.isSdk()) { // 悬浮球模式下处理
                setTitle(team == null ? super.sessionId : title);
                if (toobar_noDisturbing_iv != null) {
                    setTopTitleToolBar(this.team, toobar_noDisturbing_iv);
                }
            } else {
                // initTopTitle runs before the title is set, so the arrow and click listener
                // reflect the new team's game link when the title appears.
                initTopTitle(team);
                // A visible notice icon makes both left placeholders INVISIBLE, so they still take
                // up width; without the icon they become GONE and take no space.
                if (mTopTitleTeamNoticeIv.getVisibility() == View.VISIBLE) {
                    leftBlank.setVisibility(View.INVISIBLE);
                    leftLiveTitleBlank.setVisibility(View.INVISIBLE);
                } else {
                    leftBlank.setVisibility(View.GONE);
                    leftLiveTitleBlank.setVisibility(View.GONE);
                }
                setTitle(team == null ? super.sessionId : title);
            }
            // Normal teams get their own invalid-team wording; every other team type shares
            // team_invalid_tip.
            invalidTeamTipText.setText(team.getType() == TeamTypeEnum.Normal ? R.string.normal_team_invalid_tip : R.string.team_invalid_tip);
            invalidTeamTipView.setVisibility(team.isMyTeam() ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            LogUtils.e("TeamMessageActivity界面updateTeamInfo出错：" + LogUtils.getErrorMessage(e));
        }
    }

    /**
     * 根据群关联的游戏设置标题点击跳转游戏详情
     */
    private void initTopTitle(Team team) {
        try {
            // Drawable and listener are cleared first, so a team whose game link was removed loses
            // both; they are set again below only for a linked mobile game in the Market
            // environment.
            titleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            titleTv.setOnClickListener(null);
            if (team != null && XIM.ENVIRONMENT.isMarket()) {
                String extServer = team.getExtServer();
                if (X7Util.allIsNotKong(extServer)) {
                    // 格式：游戏类型|游戏ID
                    String[] gameInfo = new JSONObject(extServer).optString("X7AndroidGame").split("\\|");
                    gameId = gameInfo.length == 2 ? gameInfo[1] : GAME_ID_DEFAULT;
                    gameType = gameInfo.length == 2 ? gameInfo[0] : "0";
                    if (!GAME_ID_DEFAULT.equals(gameId) && GAME_TYPE_MOBILE_GAME.equals(gameType)) {
                        titleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.x7_im_title_arrow_right, 0);
                        titleTv.setOnClickListener(view -> {
                            // With a live on screen the jump is handed to the live fragment as a
                            // callback, and the live-duration tracking stops first.
                            if (liveFragment != null) {
                                onLeaveWhileHaveLive(() -> XIMCCUtil.callMarket().jumpToGameDetailActivity(this, gameId,
                                        gameType, GROUP_CHAT_NAME, XIMUserManager.getInstance().getJoinEntrance()));
                            } else {
                                XIMCCUtil.callMarket().jumpToGameDetailActivity(this, gameId, gameType, GROUP_CHAT_NAME,
                                        XIMUserManager.getInstance().getJoinEntrance());
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getErrorMessage(e));
        }
    }

    /**
     * 根据群的免打扰状态设置开关图标
     */
    private void setTopTitleToolBar(Team team, ImageView imageView) {
        // Only the Mute notify type shows the off image; every other type shows the on image.
        if (team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute) {
            imageView.setImageResource(R.drawable.x7_nodisturbing_switch_off);
        } else {
            imageView.setImageResource(R.drawable.x7_nodisturbing_switch_on);
        }
    }

    /**
     * 切换群的免打扰状态
     */
    private void setTeamIsMute(Team team) {
        if (team == null) {
            return;
        }
        // Toggles between Mute and All only: a team in any notify type other than Mute, including
        // types besides All, is switched to Mute.
        final TeamMessageNotifyTypeEnum notifyType = team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute
                ? TeamMessageNotifyTypeEnum.All : TeamMessageNotifyTypeEnum.Mute;
        NIMClient.getService(TeamService.class).muteTeam(team.getId(), notifyType).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The callback carries no value, so the toast is chosen from the type that was
                // requested.
                if (notifyType == TeamMessageNotifyTypeEnum.All) {
                    ToastHelper.showToast(TeamMessageActivity.this, NimUIKit.getContext().getString(R.string.x7_close_teamMute));
                } else {
                    ToastHelper.showToast(TeamMessageActivity.this, NimUIKit.getContext().getString(R.string.x7_open_teamMute));
                }
            }

            @Override
            public void onFailed(int code) {
                ToastHelper.showToast(TeamMessageActivity.this, NimUIKit.getContext().getString(R.string.im_AdvancedTeamInfoActivity_settingFailure));
            }

            @Override
            public void onException(Throwable exception) {
                ToastHelper.showToast(TeamMessageActivity.this, NimUIKit.getContext().getString(R.string.im_AdvancedTeamInfoActivity_settingError));
            }
        });
    }

    /**
     * One flag registers or unregisters all three observers together. onCreate passes true and
     * onDestroy false, keeping the registrations balanced.
     */
    private void registerTeamUpdateObserver(boolean register) {
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataChangedObserver, register);
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberDataChangedObserver, register);
        NimUIKit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register);
    }

    TeamDataChangedObserver teamDataChangedObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            // Updates are ignored until a team has been stored; after that only the first entry
            // whose id matches this team is applied.
            if (TeamMessageActivity.this.team == null) {
                return;
            }

            for (Team t : teams) {
                if (t.getId().equals(TeamMessageActivity.this.team.getId())) {
                    updateTeamInfo(t);
                    break;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team) {
            if (team == null || TeamMessageActivity.this.team == null) {
                return;
            }
            // A removed team is applied like an update, so the tip view and title follow whatever
            // the removed snapshot reports.
            if (team.getId().equals(TeamMessageActivity.this.team.getId())) {
                updateTeamInfo(team);
            }
        }
    };

    TeamMemberDataChangedObserver teamMemberDataChangedObserver = new TeamMemberDataChangedObserver() {

        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            // Any member change redraws the whole message list; in the Market environment the
            // changed members are also passed on for card refresh. Removals are not handled.
            fragment.refreshMessageList();
            if (XIM.ENVIRONMENT.isMarket()) {
                TeamMessageActivity.this.fragment.refreshCardData(members);
            }
        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> member) {
        }
    };

    /**
     * 通讯录监听
     */
    ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            // Every contact or blacklist change redraws the message list, whichever accounts are
            // involved.
            fragment.refreshMessageList();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            fragment.refreshMessageList();
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            fragment.refreshMessageList();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            fragment.refreshMessageList();
        }
    };

    /**
     * Set on NimUIKit in onResume and released in onPause, so these callbacks are routed here only
     * while the screen is in the foreground.
     */
    private final SessionEventListener sessionEventListener = new SessionEventListener() {

        @Override
        public void onAvatarClicked(Context context, IMMessage message) {
            if (XIM.ENVIRONMENT.isSdk()) { // 悬浮球模式下点击头像无效
                return;
            }
            // With a live on screen the jump waits for the live fragment's callback; tourists are
            // sent to login instead of the user center.
            if (liveFragment != null) {
                onLeaveWhileHaveLive(() -> judgeBeforeJumpToUserCenter(message));
            } else {
                judgeBeforeJumpToUserCenter(message);
            }

        }

        @Override
        public void onAvatarLongClicked(Context context, IMMessage message) {
            // Only long presses on another account's avatar in a team session act: SDK mode
            // mentions the author, tourists are sent to login, others get the member menu through
            // clickUserAvatar. A long press on one's own avatar does nothing.
            if (message.getSessionType() == SessionTypeEnum.Team) {
                if (!message.getFromAccount().equals(NimUIKit.getAccount())) {
                    if (XIM.ENVIRONMENT.isSdk()) { // 悬浮球模式下长按头像 @
                        fragment.toAitUser(message);
                    } else {
                        // 群聊长按头像弹出菜单:1.@某人  2.禁言 3.私聊 4.修改群昵称
                        if (XIMUserManager.getInstance().isTouristAccount()) {
                            realRejoinLiveGroupAfterLogin();
                        } else {
                            clickUserAvatar(message);
                        }
                    }
                }
            }
        }

        @Override
        public void onAckMsgClicked(Context context, IMMessage message) {
        }

        @Override
        public void onUserFlagClicked(Context context, TeamMember member) {
            String account = member.getAccount();
            String tid = member.getTid();
            // Both account and tid must pass allIsNotKong before the title screen can be opened.
            if (!X7Util.allIsNotKong(account, tid)) {
                return;
            }

            if (liveFragment != null) {
                onLeaveWhileHaveLive(() -> judgeBeforeJumpToYunXinUserTitlePKAct(context, account, tid));
            } else {
                judgeBeforeJumpToYunXinUserTitlePKAct(context, account, tid);
            }

        }
    };

    /**
     * Set on NimUIKit in onResume and released in onPause, like the session listener.
     */
    private final InputPanelEventListener inputPanelEventListener = new InputPanelEventListener() {

        @Override
        public void onCustomerServiceClicked() {
            if (liveFragment != null) {
                onLeaveWhileHaveLive(() -> judgeBeforeJumpToQiyuKf());
            } else {
                judgeBeforeJumpToQiyuKf();
            }
        }

        @Override
        public void onMessageEditTouched() {
            // Starts the login flow without a tourist check of its own.
            // realRejoinLiveGroupAfterLogin saves this set to preferences only inside its login
            // callback, so the token added below is what gets saved, provided that callback runs
            // after this method returns.
            rejoinLiveGroupAfterLogin();
            // The set is cleared first so it holds exactly two entries, the live id and one token,
            // which is the size getOperate requires.
            if (setForJumpInfo != null && chatLiveInfoBean != null) {
                setForJumpInfo.clear();
                setForJumpInfo.add(chatLiveInfoBean.liveId);
                setForJumpInfo.add(DO_CLICK_MSG_EDIT);
            }
        }

        @Override
        public void onPickPictureIconClicked() {
            // Tourists are sent to login by judgeBeforeJumpToImagePicker; the token is recorded
            // after the call so a login round trip can reopen the picker.
            if (liveFragment != null) {
                onLeaveWhileHaveLive(() -> judgeBeforeJumpToImagePicker());
            } else {
                judgeBeforeJumpToImagePicker();
            }
            if (setForJumpInfo != null && chatLiveInfoBean != null) {
                setForJumpInfo.clear();
                setForJumpInfo.add(chatLiveInfoBean.liveId);
                setForJumpInfo.add(DO_CLICK_PICK_PHOTO);
            }

        }

        @Override
        public void onPickEmojiIconClicked() {
            rejoinLiveGroupAfterLogin();
            if (setForJumpInfo != null && chatLiveInfoBean != null) {
                setForJumpInfo.clear();
                setForJumpInfo.add(chatLiveInfoBean.liveId);
                setForJumpInfo.add(DO_CLICK_PICK_EMOJI);
            }
        }

        @Override
        public void onSendMsgBtnClicked() {
            // Unlike the other input events, no token is recorded here, so nothing is replayed
            // after the login round trip.
            rejoinLiveGroupAfterLogin();
        }
    };

    /**
     * 消息卡片点击后，游客需登录后重新进入直播群
     */
    private final MsgEventListener msgEventListener = new MsgEventListener() {
        // Each card click starts the tourist login flow; the same flow as the input panel
        // handlers, with no token recorded.
        @Override
        public void onDealShareMsgClicked(Context context) {
            rejoinLiveGroupAfterLogin();
        }

        @Override
        public void onVideoShareMsgClicked(Context context) {
            rejoinLiveGroupAfterLogin();
        }

        @Override
        public void onBlessingBagReceiveBtnClicked(Context context) {
            rejoinLiveGroupAfterLogin();
        }
    };

    /**
     * Set true in clickUserAvatar when the current account is an owner, manager or assistant.
     */
    private boolean isManager = false; // 标记登陆者是否为管理员

    private void judgeBeforeStartTeamInfo() {
        // Tourists log in first, and the callback acts only when the returned token equals the
        // stored user's mid. If the system locale is not Locale.CHINA or the user has a bound
        // phone (is_phone "1"), the next instance is told to open team info directly and the live
        // group is entered again. Otherwise the live id and DO_JUMP_TO_TEAM_INFO are saved with
        // gid and osType, and the held instance is finished.
        if (XIMUserManager.getInstance().isTouristAccount()) {
            XIMCCUtil.callMarket().jumpToLoginActivityAsync(this, "IMApplyToJoin",
                    XIMUserManager.getInstance().getJoinEntrance(), (token) -> {
                        if (!TextUtils.isEmpty(token) && token.equals(X7UserDataManger.getUserBean().mid)) {
                            if (!Locale.CHINA.equals(LocaleUtils.resolveSystemLocale(this)) || "1".equals(X7UserDataManger
                                    .getUserBean().getIs_phone())) { // 海外版或者中国大陆版绑定了手机
                                XIMUserManager.getInstance().setNeedToJumpToTeamInfoActDirectly(true);
                                XIMUserManager.getInstance().setNeedToCloseEnterActAnim(true);
                                XIMCCUtil.callMarket().jumpToLiveGroup(chatLiveInfoBean.liveId, XIMUserManager.getInstance()
                                        .getJoinEntrance(), chatLiveInfoBean.gid, chatLiveInfoBean.osType);
                            } else {
                                if (setForJumpInfo != null) {
                                    setForJumpInfo.clear();
                                    setForJumpInfo.add(chatLiveInfoBean.liveId);
                                    setForJumpInfo.add(DO_JUMP_TO_TEAM_INFO);
                                    AppContextHolder.getPreferences().edit().putStringSet(X7SPKeyUtil.getInstance()
                                            .getInLiveGroupJumpTo(), setForJumpInfo).apply();
                                    AppContextHolder.getPreferences().edit().putString(X7SPKeyUtil.getInstance()
                                            .getInLiveGroupJumpToGid(), chatLiveInfoBean.gid).apply();
                                    AppContextHolder.getPreferences().edit().putString(X7SPKeyUtil.getInstance()
                                            .getInLiveGroupJumpToOsType(), chatLiveInfoBean.osType).apply();
                                }
                                if (singleInstanceWeakRef != null && singleInstanceWeakRef.get() != null) {
                                    singleInstanceWeakRef.get().finish();
                                }
                            }
                        }
                    });
        } else {
            // Members who are not tourists open the team info screen directly, with no login step.
            NimUIKit.startTeamInfo(this, super.sessionId);
        }
    }

    private void clickNoticeIcon() {
        // Debounce: a second tap within 1000 ms of the first returns early, and the delayed
        // runnable re-arms the flag. After opening the notice list, a CloseTopNoticeBarEvent is
        // posted so the top notice bar is dismissed.
        if (hasClickNoticeIcon) {
            return;
        }
        hasClickNoticeIcon = true;
        AppContextHolder.postDelayed(new Runnable() {
            @Override
            public void run() {
                hasClickNoticeIcon = false;
            }
        }, 1000L);
        StartActUtils.getInstance().jumpToNoticeListAct(this, super.sessionId);
        EventBus.getDefault().post(new CloseTopNoticeBarEvent());
    }

    private void judgeBeforeJumpToUserCenter(IMMessage message) {
        // Tourists are sent through the live-group login flow instead of the user center.
        if (XIMUserManager.getInstance().isTouristAccount()) {
            realRejoinLiveGroupAfterLogin();
        } else {
            XIMCCUtil.callMarket().jumpToUserCenterActivity(this, message.getFromAccount(), "");
        }
    }

    private void judgeBeforeJumpToYunXinUserTitlePKAct(Context context, String account, String tid) {
        if (XIMUserManager.getInstance().isTouristAccount()) {
            realRejoinLiveGroupAfterLogin();
        } else {
            StartActUtils.getInstance().jumpToYunXinUserTitlePKAct(context, account, tid);
        }
    }

    private void judgeBeforeJumpToQiyuKf() {
        // Same login path as judgeBeforeStartTeamInfo, with an early return when the token does
        // not match; the direct path sets the customer-service flag, and the fallback saves
        // DO_JUMP_TO_QI_YU_KF.
        if (XIMUserManager.getInstance().isTouristAccount()) {
            XIMCCUtil.callMarket().jumpToLoginActivityAsync(this, "IMApplyToJoin",
                    XIMUserManager.getInstance().getJoinEntrance(), (token) -> {
                        if (TextUtils.isEmpty(token) || !token.equals(X7UserDataManger.getUserBean().mid)) {
                            return;
                        }
                        if (!Locale.CHINA.equals(LocaleUtils.resolveSystemLocale(this)) || "1".equals(X7UserDataManger
                                .getUserBean().getIs_phone())) { // 海外版或者中国大陆版绑定了手机
                            XIMUserManager.getInstance().setNeedToJumpToQiyuKfActDirectly(true);
                            XIMUserManager.getInstance().setNeedToCloseEnterActAnim(true);
                            XIMCCUtil.callMarket().jumpToLiveGroup(chatLiveInfoBean.liveId, XIMUserManager.getInstance()
                                    .getJoinEntrance(), chatLiveInfoBean.gid, chatLiveInfoBean.osType);
                        } else {
                            if (setForJumpInfo != null) {
                                setForJumpInfo.clear();
                                setForJumpInfo.add(chatLiveInfoBean.liveId);
                                setForJumpInfo.add(DO_JUMP_TO_QI_YU_KF);
                                AppContextHolder.getPreferences().edit().putStringSet(X7SPKeyUtil.getInstance()
                                        .getInLiveGroupJumpTo(), setForJumpInfo).apply();
                                AppContextHolder.getPreferences().edit().putString(X7SPKeyUtil.getInstance()
                                        .getInLiveGroupJumpToGid(), chatLiveInfoBean.gid).apply();
                                AppContextHolder.getPreferences().edit().putString(X7SPKeyUtil.getInstance()
                                        .getInLiveGroupJumpToOsType(), chatLiveInfoBean.osType).apply();
                            }
                            if (singleInstanceWeakRef != null && singleInstanceWeakRef.get() != null) {
                                singleInstanceWeakRef.get().finish();
                            }
                        }
                    });
        } else {
            // Non-tourists open customer service straight from the input panel.
            fragment.inputPanel.openCustomerService();
        }
    }

    private void judgeBeforeJumpToImagePicker() {
        if (XIMUserManager.getInstance().isTouristAccount()) {
            // Non-tourists open the image picker of the input panel directly.
            realRejoinLiveGroupAfterLogin();
        } else {
            fragment.inputPanel.pickUserImage();
        }
    }

    private void setInputPanelListener() {
        NimUIKit.setInputPanelListener(inputPanelEventListener);
    }

    private void setMsgEventListener() {
        NimUIKit.setMsgEventListener(msgEventListener);
    }

    /**
     * 游客操作时先跳转登录，登录后重新进入直播群
     */
    private void rejoinLiveGroupAfterLogin() {
        // With a live on screen the login flow starts only once the live fragment runs the
        // callback; tracking stops first.
        if (liveFragment != null) {
            onLeaveWhileHaveLive(this::realRejoinLiveGroupAfterLogin);
        } else {
            realRejoinLiveGroupAfterLogin();
        }
    }

    private void realRejoinLiveGroupAfterLogin() {
        // Unlike the judge methods, it neither clears nor refills setForJumpInfo; it saves
        // whatever the caller recorded, which may be an empty set if no token was added.
        XIMCCUtil.callMarket().jumpToLoginActivityAsync(this, "IMApplyToJoin", XIMUserManager
                .getInstance().getJoinEntrance(), (token) -> {
            if (!TextUtils.isEmpty(token) && token.equals(X7UserDataManger.getUserBean().mid)) {
                if (!Locale.CHINA.equals(LocaleUtils.resolveSystemLocale(this)) || "1".equals(X7UserDataManger
                        .getUserBean().getIs_phone())) { // 海外版或者中国大陆版绑定了手机
                    // Landscape at callback time asks the next instance to open straight into
                    // fullscreen; onCreate then requests landscape and prepareLive hides the
                    // content.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        XIMUserManager.getInstance().setNeedToSwitchToFullscreenDirectly(true);
                    }
                    XIMUserManager.getInstance().setNeedToCloseEnterActAnim(true);
                    XIMCCUtil.callMarket().jumpToLiveGroup(chatLiveInfoBean.liveId, XIMUserManager.getInstance()
                            .getJoinEntrance(), chatLiveInfoBean.gid, chatLiveInfoBean.osType);
                } else {
                    // The set, gid and osType are saved in three separate apply() calls under
                    // different keys; onResume later reads the set back through getOperate.
                    if (setForJumpInfo != null) {
                        AppContextHolder.getPreferences().edit().putStringSet(X7SPKeyUtil.getInstance()
                                .getInLiveGroupJumpTo(), setForJumpInfo).apply();
                        AppContextHolder.getPreferences().edit().putString(X7SPKeyUtil.getInstance()
                                .getInLiveGroupJumpToGid(), chatLiveInfoBean.gid).apply();
                        AppContextHolder.getPreferences().edit().putString(X7SPKeyUtil.getInstance()
                                .getInLiveGroupJumpToOsType(), chatLiveInfoBean.osType).apply();
                    }
                    if (singleInstanceWeakRef != null && singleInstanceWeakRef.get() != null) {
                        singleInstanceWeakRef.get().finish();
                    }
                }

            }
        });
    }

    /*****************************************************************************************
     * 长按头像的更多操作对话框
     *
     * @param isAssistant true to hide third & fourth item.
     ****************************************************************************************/
    private void clickMoreOperation(final String operation_text, String second_operation_text, final IMMessage message
            , boolean isAssistant) {
        // Builds the long-press menu for another member. The dialog is created once and reused, so
        // every row's text, visibility and click listener is set again on each call; a row left
        // unset would keep the previous member's listener. Passing true for isAssistant hides the
        // private chat and nickname rows.
        try {
            // A null member means the author is no longer in the team; the else branch below then
            // only mentions them.
            final TeamMember member = NIMClient.getService(TeamService.class).queryTeamMemberBlock(message.getSessionId
                    (), message.getFromAccount());

            if (member != null) { // 这里如果是群成员就走
                if (moreOperationDialog == null) {
                    moreOperationDialog = new X7MoreOperationDialog(this, R.style.WhiteDialog);
                }
                moreOperationDialog.getFirst_tv().setText(operation_text);
                moreOperationDialog.getFirst_ll().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //发起@用户
                        fragment.toAitUser(message);
                        dialogDismiss();
                    }
                });

                // TeamMemberType.Normal是普通群成员 判断管理员
                if (member.getType() == TeamMemberType.Owner || member.getType() == TeamMemberType.Manager) {
                    // 对群主或管理员不显示禁言按钮
                    moreOperationDialog.getSecond_ll().setVisibility(View.GONE);
                } else { // 判断是否被禁言
                    // The label is second_operation_text unless the member is muted, in which case
                    // it is the cancel-mute text. The click reads isMute() from the same snapshot,
                    // so label and action always agree.
                    String operation = second_operation_text;
                    if (member.isMute()) {
                        operation = NimUIKit.getContext().getString(R.string.im_x7_muteDialog_cancelMute);
                    }
                    moreOperationDialog.getSecond_ll().setVisibility(View.VISIBLE);
                    moreOperationDialog.getSecond_tv().setText(operation);
                    moreOperationDialog.getSecond_ll().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The menu is dismissed before the mute dialog or unmute request
                            // starts, so the two dialogs are not shown together.
                            dialogDismiss();
                            // 禁言和解禁切换
                            if (member.isMute()) {
                                relieveMute(member.getAccount());
                            } else {
                                toMuteUser(member);
                            }
                        }
                    });
                }

                // 若为助手，私聊和更改群昵称不显示
                if (isAssistant) {
                    // Assistants see only the mention and mute rows; both rows are hidden again on
                    // each call for them.
                    moreOperationDialog.getThird_ll().setVisibility(View.GONE);
                    moreOperationDialog.getFourth_ll().setVisibility(View.GONE);
                } else {
                    moreOperationDialog.getThird_tv().setText(R.string.x7_AdvancedTeamMemberActivity_privateChat);
                    moreOperationDialog.getThird_ll().setVisibility(View.VISIBLE);
                    moreOperationDialog.getThird_ll().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String from = NimUIKit.getContext().getString(R.string.x7_AdvancedTeamMemberActivity_from);
                            String hint1 = NimUIKit.getContext().getString(R.string.x7_AdvancedTeamMemberActivity_hint1);
                            // The tip sent to the target account is built as from + "[" + current
                            // title name + "]" + hint1 for this team session.
                            String currentName = UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.Team);
                            String tip = from + "[" + currentName + "]" + hint1;
                            YunXinDataManager.getInstance().sendTipMessage(sessionId, tip, member.getAccount(), true, TeamMessageActivity.this);
                            dialogDismiss();
                        }
                    });

                    moreOperationDialog.getFour_tv().setText(R.string.im_x7_ModifyUserTeamNickNameAct_modify);
                    moreOperationDialog.getFourth_ll().setVisibility(View.VISIBLE);
                    moreOperationDialog.getFourth_ll().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showX7UnifyDialog(member);
                            dialogDismiss();
                        }
                    });
                }

                // Showing happens before the cancel row gets its listener; both run in this one
                // UI-thread call, so no tap can be handled in between.
                if (moreOperationDialog != null && !moreOperationDialog.isShowing()) {
                    moreOperationDialog.show();
                }
                moreOperationDialog.getCancel_ll().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDismiss();
                    }
                });
            } else { // 若被踢了 或者 主动退群 此时IMMessage内的from_id仍存在 点击后 @操作
                fragment.toAitUser(message);
            }
        } catch (Exception e) {
            LogUtils.e("群聊长按用户头像弹出多选对话框出错：" + LogUtils.getErrorMessage(e));
        }
    }

    private void showX7UnifyDialog(TeamMember member) {
        // The dialog is created once and reused, keeping whatever text was typed before unless a
        // successful commit cleared it.
        if (x7UnifyDialog == null) {
            x7UnifyDialog = new X7UnifyDialog(this, R.style.WhiteDialog);
        }
        x7UnifyDialog.getTopTitle_tv().setText(R.string.im_x7_ModifyUserTeamNickNameAct_modify);
        x7UnifyDialog.getInput_et().setHint(R.string.im_x7_ModifyUserTeamNickNameAct_hint3);
        if (!x7UnifyDialog.isShowing()) {
            x7UnifyDialog.show();
            KeyboardUtil.hideSoftInputDelayed();
        }
        //确定
        x7UnifyDialog.getEnsure_tv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEnsure(x7UnifyDialog, member);
            }
        });
    }

    private void clickEnsure(final X7UnifyDialog dialog, final TeamMember member) {
        try {
            String hint = NimUIKit.getContext().getString(R.string.im_x7_ModifyUserTeamNickNameAct_hint);
            String hint2 = NimUIKit.getContext().getString(R.string.im_x7_ModifyUserTeamNickNameAct_hint2);
            // Checks run in order: an empty name after trim shows hint, a length outside 2 to 16
            // shows hint, and a name failing isValidNickname shows hint2. For example "a" fails on
            // length, while a valid 8-character name goes on to realCommit. Length counts UTF-16
            // units.
            String nickName = dialog.getInput_et().getEditableText().toString().trim();
            if (StringUtils.hasEmpty(nickName)) {
                ToastUtils.show(this, hint);
                return;
            }
            if (!(nickName.length() >= 2 && nickName.length() <= 16)) {
                ToastUtils.show(this, hint);
                return;
            }
            if (StringUtils.isValidNickname(nickName)) {
                if (member != null) {
                    realCommit(nickName, member, dialog);
                }
            } else {
                ToastUtils.show(this, hint2);
            }
        } catch (Exception e) {
            LogUtils.e("管理员提交修改昵称出错：" + LogUtils.getErrorMessage(e));
        }
    }

    /**
     * 点击确定
     */
    private void realCommit(String nickName, TeamMember member, final X7UnifyDialog dialog) {
        YunXinHttpUtil.getInstance().modifyUserTeamNickName(this, member, nickName, new ImRequestCallback() {
            @Override
            public void onSuccess(okhttp3.Call response, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    LogUtils.v("管理员提交修改用户群昵称：" + json.toString());
                    // errorno 0 clears the input and closes the dialog. The server's errormsg is
                    // shown in every parsed response, so on failure the dialog stays open with the
                    // typed name.
                    if (json.getInt("errorno") == 0) {
                        dialog.getInput_et().setText(""); //清空内容
                        dialog.dismiss();
                    }
                    ToastUtils.show(TeamMessageActivity.this, json.getString("errormsg"));
                } catch (Exception e) {
                    LogUtils.e("管理员提交修改用户群昵称出错：" + LogUtils.getErrorMessage(e));
                }
            }

            @Override
            public void onException(Exception e, String result) {
                // On an exception the raw result string is shown as the toast text.
                ToastUtils.show(TeamMessageActivity.this, result);
            }
        });
    }

    /**
     * 解除禁言
     */
    private void relieveMute(String mid) {
        // Both callbacks ignore the outcome; nothing on this screen changes in response.
        XIMUserManager.getInstance().toMuteOrRelieveMute(sessionId, mid, "-1", "0", "0", this, new UserMuteCallBack() {
            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * 禁言用户
     */
    private void toMuteUser(TeamMember member) {
        String mid = member.getAccount();

        // The mute dialog is handled by XIMUserManager; the empty callbacks mean this screen does
        // not react to its result.
        XIMUserManager.getInstance().showIMMuteDialog(mid, sessionId, "1", this, new UserMuteCallBack() {
            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * 隐藏更多操作对话框
     */
    private void dialogDismiss() {
        // Safe to call when the menu was never created or is already closed.
        if (moreOperationDialog != null && moreOperationDialog.isShowing()) {
            moreOperationDialog.dismiss();
        }
    }

    /*****************************************************************************************
     * 用户积分赠送礼物提示
     ****************************************************************************************/
    private void setCreditGiftNoticeVisibility(final int isShowNotice) {
        // Only the value 1 shows the gift hint; any other value hides it. The change is posted to
        // the UI thread because refreshUserIntegral may call it from the HTTP callback.
        if (titleGiftNotice == null) {
            return;
        }
        AppContextHolder.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleGiftNotice.setVisibility(isShowNotice == 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /*****************************************************************************************
     * 拉取用户群积分信息
     ****************************************************************************************/
    public void refreshUserIntegral(X7BroadcastBean bean, final Activity act) {
        // Does nothing when the team id or the stored user's mid is empty. On errorno 0 the
        // response is parsed, compared with the entry score, and cached in several places.
        final String teamId = bean.teamId;
        String mid = X7UserDataManger.getUserBean().mid;
        if (StringUtils.allNotEmpty(teamId, mid)) {
            YunXinHttpUtil.getInstance().loadUser7IntegralData(teamId, act, new ImRequestCallback() {
                @Override
                public void onSuccess(okhttp3.Call response, String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("errorno") == 0) {
                            X7UseIMBean x7UseIMBean = JsonParser.fromJson(result, X7UseIMBean.class);
                            if (x7UseIMBean == null) {
                                return;
                            }
                            // Compares the fetched score with the one cached on entry. With a
                            // cached "120" and a new "150", the difference of 30 opens the
                            // animation dialog; a new "100" gives -20 and nothing; a cached "-1"
                            // never animates. Non-numeric scores throw NumberFormatException,
                            // which is caught below.
                            if (!x7UseIMBean.group_user_info.score.equals(oldGroupScore)) {
                                if (!"-1".equals(oldGroupScore)) { // -1为默认值，不显示动画
                                    int difference = Integer.parseInt(x7UseIMBean.group_user_info.score) - Integer
                                            .parseInt(oldGroupScore);
                                    if (difference > 0) {
                                        showScoreChangeAnimDialog(difference);
                                    }
                                }
                            }

                            //显示积分礼物提示
                            setCreditGiftNoticeVisibility(x7UseIMBean.show_score_card_tips);
                            if (XIM.ENVIRONMENT.isSdk()) { // 刷新群聊列表界面
                                // In SDK mode a local broadcast tells the fragment list screen to
                                // refresh its gift state.
                                BroadcastUtils.sendLocalBroadcast(AppContextHolder.getContext(), "BR_TeamMessageFragment_refresh_Gift");
                            }
                            YunXinDataManager.getInstance().setX7UseImBean(x7UseIMBean);
                            // The score fields are also stored in this account's member extension
                            // for the team.
                            toCommitUserIMInfo(x7UseIMBean, teamId); // 用户积分缓存设置
                            if (fragment != null) { // 获取到用户积分信息之后，设置直播间游戏详情按钮
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // fragment is checked again inside the runnable because it
                                        // runs later, on the UI thread.
                                        if (fragment != null) {
                                            fragment.setLiveIvListener();
                                        }
                                    }
                                });
                            }

                            // The new score is stored under the team's key so the next
                            // checkIsIntegrateChange reads it as the baseline; oldGroupScore
                            // itself is not updated here.
                            AppContextHolder.getPreferences().edit().putString(X7SPKeyUtil.getInstance().getGroupIntegrateKey(teamId), x7UseIMBean
                                    .group_user_info.score).apply();
                        } else {
                            LogUtils.e("拉取用户积分信息正常错误：" + jsonObject.getString("errormsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("拉取用户积分信息出错：" + LogUtils.getErrorMessage(e));
                    }
                }
            });
        }
    }

    public void checkIsIntegrateChange() {
        // Empty sessionId does nothing. The baseline is read immediately, and 500 ms later
        // tourists just see the gift icon while other accounts fetch the score.
        if (X7Util.allIsNotKong(sessionId)) {
            oldGroupScore = AppContextHolder.getPreferences().getString(X7SPKeyUtil.getInstance().getGroupIntegrateKey(sessionId), "-1"); // 缓存给默认-1
            AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    X7BroadcastBean bean = new X7BroadcastBean();
                    bean.teamId = sessionId;
                    if (XIMUserManager.getInstance().isTouristAccount()) { // 游客时，亮起小礼盒
                        if (titleGiftNotice != null) {
                            titleGiftNotice.setVisibility(View.VISIBLE);
                        }
                    } else {
                        refreshUserIntegral(bean, TeamMessageActivity.this);
                    }
                }
            }, 500);
        }
    }

    /*****************************************************************************************
     * 初始化相关数据
     ****************************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置方向
        if (XIMUserManager.getInstance().isNeedToSwitchToFullscreenDirectly()) {
            // The orientation is requested before super.onCreate so the window starts in landscape
            // when a login round trip asked for fullscreen.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setStatusBar();
        // The shared assistant map is emptied before this team's map arrives through
        // updateTeamInfo.
        YunXinDataManager.getInstance().clearTeamAssistantMap();// 先清空群助手集合
        // Registers noticeUpdate and liveStateUpdate as subscribers; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");

        // The saved mute and barrage states are restored only while the live float view flag is
        // set; otherwise the field defaults stay.
        if (X7SDKBaseAct.sp.getBoolean(X7SPKeyUtil.getInstance().getIsLiveFloatViewOpen(), false)) {
            isMute = X7SDKBaseAct.sp.getBoolean(X7SPKeyUtil.getInstance().getLiveIsMuteKey(), false);
            isShowBarrage = X7SDKBaseAct.sp.getBoolean(X7SPKeyUtil.getInstance().getLiveIsShowBarrage(), true);
        }

        // findViews also runs prepareLive, which starts the live-info request.
        findViews();

        registerTeamUpdateObserver(true);
        requestTeamInfo();
        checkIsIntegrateChange();

        // Keeps a single instance: an older instance still referenced is finished. When a login
        // return asked for it, the enter animation is turned off once before that.
        if (singleInstanceWeakRef != null && singleInstanceWeakRef.get() != null) {
            if (!this.equals(singleInstanceWeakRef.get())) { // 不是本身时才关闭
                if (XIMUserManager.getInstance().isNeedToCloseEnterActAnim()) {
                    overridePendingTransition(0, 0);
                    XIMUserManager.getInstance().setNeedToCloseEnterActAnim(false);
                }
                singleInstanceWeakRef.get().finish();
            }
        }
        // A one-time request from elsewhere replaces the transition with a right-out exit
        // animation, then clears the flag.
        if (XIMUserManager.getInstance().isNeedToChangeTeamInfoEnterActAnim()) {
            overridePendingTransition(0, R.anim.activity_right_out);
            XIMUserManager.getInstance().setNeedToChangeTeamInfoEnterActAnim(false);
        }
        singleInstanceWeakRef = new WeakReference<>(this);

        reverseFullScreenListener(); // 注册屏幕反向横屏监听器
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSessionListener();
        setInputPanelListener();
        setMsgEventListener();
        resumeTimeMills = System.currentTimeMillis();// 用于统计使用微聊时间时，刚进入页面以及最后离开页面的时间
        // Seeds the save timestamp on the first resume only, so the first periodic write waits at
        // least a minute from entering the screen.
        if (lastSaveTimeMills == 0) {//初始化完成的时候lastSaveTime也设置上
            lastSaveTimeMills = resumeTimeMills;
        }
        // Live-duration tracking resumes only while a live is embedded, the live layout is
        // expanded and live info exists.
        if (liveFragment != null && liveLayout.isExpanded() && chatLiveInfoBean != null) {
            startSensorTimeTick();
        }

        // 登录后回到直播群时，继续执行之前记录的操作
        if (AppContextHolder.getPreferences().getBoolean(X7SPKeyUtil.getInstance().getIsInLiveGroupJump(),
                false)) {
            // getOperate clears the jump flag first, so a saved action is replayed at most once.
            // It returns "" when the saved set does not hold exactly two entries, and "" matches
            // no case.
            try {
                switch (getOperate()) {
                    case DO_JUMP_TO_TEAM_INFO:
                        topTitle_right_iv.performClick();
                        break;
                    case DO_JUMP_TO_QI_YU_KF:
                        if (liveFragment != null) {
                            onLeaveWhileHaveLive(() -> judgeBeforeJumpToQiyuKf());
                        } else {
                            judgeBeforeJumpToQiyuKf();
                        }
                        break;
                    case DO_CLICK_MSG_EDIT:
                        fragment.inputPanel.performTouchMessageEdit();
                        break;
                    case DO_CLICK_PICK_EMOJI:
                        fragment.inputPanel.getSendEmojiIv().performClick();
                        break;
                    case DO_CLICK_PICK_PHOTO:
                        if (liveFragment != null) {
                            onLeaveWhileHaveLive(() -> judgeBeforeJumpToImagePicker());
                        } else {
                            judgeBeforeJumpToImagePicker();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(LogUtils.getErrorMessage(e));
            }
        }
    }

    @Override
    public void onKeyboardHide() {
        // Does nothing when the fragment or its input panel is missing; while the emoji panel is
        // visible the base handler is not called.
        if (fragment != null && fragment.inputPanel != null) {
            LinearLayout emoticonPickerView = fragment.inputPanel.getEmoticonPickerView();
            // 表情面板显示时不按收起键盘处理
            if (emoticonPickerView != null && emoticonPickerView.getVisibility() == View.GONE) {
                super.onKeyboardHide();
            }
        }
    }

    protected void findViews() {
        View rootView = findView(R.id.toolbar);
        // The toolbar background is removed, so whatever lies behind the toolbar shows through.
        rootView.setBackground(null); // 清空背景色
        invalidTeamTipView = findView(R.id.invalid_team_tip);
        invalidTeamTipText = (TextView) findView(R.id.invalid_team_text);
        titleAppBarLayout = findViewById(R.id.app_bar_layout);
        titleGiftNotice = findViewById(R.id.toolbar_credit_gift_notice_iv);
        titleTv = findViewById(R.id.toolbar_title);

        liveLayout = findViewById(R.id.live_container_layout);
        content = findViewById(R.id.content);

        prepareLive();
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        super.onKeyboardHeightChanged(height, orientation);
        // Only landscape moves the fullscreen edit box; in portrait the window's ADJUST_RESIZE
        // mode handles the keyboard.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setKeyBoard(height);
        }
    }

    @Override
    protected MessageFragment fragment() {
        // The type is put into the intent's own extras bundle, which then becomes the fragment's
        // arguments; when the intent has no extras the fragment gets null.
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            arguments.putSerializable("type", SessionTypeEnum.Team);
        }
        fragment = new TeamMessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.nim_team_message_activity;
    }

    /*****************************************************************************************
     * 返回的顶部相关title设置
     ****************************************************************************************/
    @Override
    protected void initToolBar() {
        try {
            NimToolBarOptions options = new NimToolBarOptions();
            options.titleString = "群聊";
            setToolBar(R.id.toolbar, options);
            // SDK mode gets the back and left-title buttons that call exitApp(false), a button
            // that jumps to the main app, and the mute toggle; the notice icon and team-info
            // button are not set up there.
            if (XIM.ENVIRONMENT.isSdk()) { // 悬浮球模式下 初始化
                ImageView toobar_back_iv = (ImageView) findViewById(R.id.toolbar_back_iv);
                TextView toobar_left_title_tv = (TextView) findViewById(R.id.toolbar_left_title_tv);
                toobar_left_title_tv.setText(R.string.im_x7_TeamMessageActivity_levitatedSphere);
                TextView toolbar_right_clickGoTo_tv = (TextView) findViewById(R.id.toolbar_right_clickGoTo_tv);
                String main_group = NimUIKit.getContext().getString(R.string.x7_MainActivity_tabName2);
                toolbar_right_clickGoTo_tv.setText("APP" + main_group);
                toolbar_right_clickGoTo_tv.setVisibility(View.VISIBLE);
                toobar_noDisturbing_iv = (ImageView) findViewById(R.id.toolbar_center_noDisturbing_iv);
                toobar_left_title_tv.setVisibility(View.VISIBLE);
                toobar_noDisturbing_iv.setVisibility(View.VISIBLE);
                // 点击重置免打扰模式
                toobar_noDisturbing_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTeamIsMute(team);
                    }
                });
                // 点击跳转至主界面
                toolbar_right_clickGoTo_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MarketJumpUtil.jumpToAppIM(TeamMessageActivity.this);
                    }
                });
                toobar_left_title_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitApp(false);
                    }
                });

                toobar_back_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitApp(false);
                    }
                });
            } else { // 普通模式下 初始化
                ImageView toobar_back_iv = (ImageView) findViewById(R.id.toolbar_back_iv);
                topTitle_right_iv = (ImageView) findView(R.id.toolbar_right_iv);
                leftBlank = findView(R.id.toolbar_left_blank_view);
                toobar_back_iv.setOnClickListener(v -> onBackPressed());

                // The right icon hides the gift hint for logged-in users and opens team info only
                // when the cached team lists this account as a member; otherwise it shows the
                // invalid-team toast.
                topTitle_right_iv.setOnClickListener(v -> {
                    Team t = NimUIKit.getTeamProvider().getTeamById(super.sessionId);
                    if (StringUtils.allNotEmpty(X7UserDataManger.getUserBean().mid)) {
                        titleGiftNotice.setVisibility(View.GONE);
                    }
                    if (t != null && t.isMyTeam()) {
                        if (liveFragment != null) {
                            onLeaveWhileHaveLive(() -> judgeBeforeStartTeamInfo());
                        } else {
                            judgeBeforeStartTeamInfo();
                        }
                    } else {
                        ToastHelper.showToast(this, R.string.team_invalid_tip);
                    }
                });

                topTitle_right_iv.setVisibility(View.VISIBLE);
                mTopTitleTeamNoticeIv = (ImageView) findView(R.id.toolbar_team_notice_iv);
                mTopTitleNewNoticeTipTv = (TextView) findView(R.id.toolbar_unread_notice_tip_tv);

                // Tourists get neither the notice icon nor its placeholder; others get the notice
                // button with a placeholder that keeps its width.
                if (XIMUserManager.getInstance().isTouristAccount()) {
                    mTopTitleTeamNoticeIv.setVisibility(View.GONE);
                    leftBlank.setVisibility(View.GONE);
                } else {
                    mTopTitleTeamNoticeIv.setVisibility(View.VISIBLE);
                    mTopTitleTeamNoticeIv.setOnClickListener(v -> {
                        if (liveFragment != null) {
                            onLeaveWhileHaveLive(() -> clickNoticeIcon());
                        } else {
                            clickNoticeIcon();
                        }
                    });
                    leftBlank.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            LogUtils.e(LogUtils.getErrorMessage(e));
        }
    }

    public void initLiveFullscreenJumpButton() {
        try {
            // Same game check as the title arrow. The source passed is LIVE instead of
            // GROUP_CHAT_NAME, so the detail screen receives a different source value.
            if (!GAME_ID_DEFAULT.equals(gameId) && GAME_TYPE_MOBILE_GAME.equals(gameType)) {
                liveFullscreenGameDetailView.setOnClickListener(view -> {
                    if (liveFragment != null) {
                        onLeaveWhileHaveLive(() -> XIMCCUtil.callMarket().jumpToGameDetailActivity(this, gameId,
                                gameType, LIVE, XIMUserManager.getInstance().getJoinEntrance()));
                    } else {
                        XIMCCUtil.callMarket().jumpToGameDetailActivity(this, gameId, gameType, LIVE, XIMUserManager
                                .getInstance().getJoinEntrance());
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.e(LogUtils.getErrorMessage(e));
            e.printStackTrace();
        }
    }

    @Override
    protected boolean enableSensor() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back only returns to portrait. Tracking is stopped and restarted so the
        // duration splits at the switch with the new tier, and the reverse-landscape listener is
        // disabled.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            stopSensorTimeTick();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isReverseLandscape = false;
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            startSensorTimeTick();
            if (mOrientationListener != null) {
                mOrientationListener.disable();
            }
            return;
        }
        if (liveFragment != null) {
            // With a live on screen, leaving is handed to the live fragment with canClose true;
            // otherwise the screen leaves at once.
            onLeaveWhileHaveLive(this::leaveActivity, true);
        } else {
            leaveActivity();
        }
    }

    private void leaveActivity() {
        // The base back handling runs first; when a return class was given, that class is started
        // on top and this screen is finished.
        super.onBackPressed();
        if (backToClass != null) {
            Intent intent = new Intent();
            intent.setClass(this, backToClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    public void setSessionListener() {
        NimUIKit.setSessionListener(sessionEventListener);
    }

    public void clickUserAvatar(final IMMessage message) {
        try {
            String he = NimUIKit.getContext().getString(R.string.im_MessageFragment_he);
            String muteMsg = NimUIKit.getContext().getString(R.string.im_MessageFragment_disableSendMsg);
            // The assistant check is made for the current account, not for the author of the
            // pressed message.
            boolean isAssistant = YunXinDataManager.getInstance().isX7Assistant(NimUIKit.getAccount(), teamAssistantMap); // 判断是否为群小助手

            // 判断登陆用户是否为管理员身份
            isManager = false;
            if (!isManager) {
                TeamMember loginTeamMember = NIMClient.getService(TeamService.class).queryTeamMemberBlock(message
                        .getSessionId(), NimUIKit.getAccount());
                if (loginTeamMember == null) {
                    fragment.toAitUser(message);
                    return;
                }

                // Owners, managers and assistants get the member menu; ordinary members, or an
                // account no longer in the team, only mention the author.
                if (loginTeamMember.getType() == TeamMemberType.Owner || loginTeamMember.getType() == TeamMemberType.Manager || isAssistant) {
                    isManager = true;
                    clickMoreOperation("@" + he, muteMsg, message, isAssistant);
                } else {
                    fragment.toAitUser(message);
                }
            } else {
                clickMoreOperation("@" + he, muteMsg, message, isAssistant);
            }
        } catch (Exception e) {
            AbsNimLog.e("hao", "长按用户头像出错：" + e);
        }
    }

    @Override
    public void onUserAgreeSomePermission(int requestCode, Activity currentTopActAFContext) {
        // Only request code 9 is forwarded to the fragment, and only once it exists.
        if (fragment != null && 9 == requestCode) {
            fragment.userAgreePermission();
        }
    }

    public TeamMessageFragment getFragment() {
        return fragment;
    }

    /*****************************************************************************************
     * 积分变更动画
     ****************************************************************************************/
    public void showScoreChangeAnimDialog(final int score) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is queued with priority 98 in DialogPriorityManager instead of being
                // shown directly, and it cannot be closed by touching outside.
                IntegrateChangeDialog dialog = new IntegrateChangeDialog(TeamMessageActivity.this, R.style.Base_DialogLoadTransparency);
                dialog.getGroupScoreChangeTextView().setText(String.valueOf(score));
                dialog.setCanceledOnTouchOutside(false);
                DialogPriorityManager.getInstance().add(new DialogParam.Builder()
                        .setListener(dialog).priority(98).build());
            }
        });
    }

    /**
     * 全屏时显示隐藏的上下控制栏
     */
    public void showContainerView() {
        // Acts only in landscape while the top bar is GONE; both bars become visible without
        // restarting the hide timer.
        if (View.GONE == findViewById(R.id.live_fullscreen_title_cl).getVisibility()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            liveFullscreenTopCl.setVisibility(View.VISIBLE);
            liveFullscreenBottomCl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 公告更新后刷新未读公告提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeUpdate(NoticeUpdateEvent event) {
        try {
            if (XIMUserManager.getInstance().isTouristAccount()) {
                return;
            }
            String teamId = event.getTeamId();
            if (!super.sessionId.equals(teamId)) {
                return;
            }
            // Reads this session's stored notices through LitePal. The tip shows as soon as one
            // unread notice is found, and hides when the loop reaches the last notice with all
            // read or when there are none.
            List<NoticeUpdateBean> notices = LitePal.where("sessionId = ?", super.sessionId).find(NoticeUpdateBean.class);
            if (!notices.isEmpty()) {
                for (int i = 0; i < notices.size(); i++) {
                    if (!notices.get(i).hasRead) {
                        mTopTitleNewNoticeTipTv.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (i == notices.size() - 1) {
                        mTopTitleNewNoticeTipTv.setVisibility(View.GONE);
                    }
                }
                return;
            }
            mTopTitleNewNoticeTipTv.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getErrorMessage(e));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The field is updated after the handlers run, so setOrientationChanged still sees the
        // previous value.
        setOrientationChanged(newConfig.orientation);
        orientation = newConfig.orientation;
    }

    /**
     * 屏幕方向改变处理
     */
    private void setOrientationChanged(final int newOrientation) {
        adaptOrientationChanged();

        // With no live container yet, only the base adaptation runs.
        if (liveFragmentContainerFl == null) {
            return;
        }

        // 设置状态栏改变
        setStatusBarChanged(newOrientation);

        // 镶嵌直播改变
        liveFragmentTransform(newOrientation);

        // 改变发送消息按钮
        sendMessageButtonChange(newOrientation);

        // The game name view is resolved once, on the first rotation after a live exists, because
        // choosing it needs a measured layout.
        if (liveFullscreenGameNameTv == null) {
            setGameNameText();
        }
    }

    private void setGameNameText() {
        // Posted so the container has been measured. The scrolling view is the default; when the
        // text is narrower than the container, for example 120 px of text in 200 px, the
        // non-scrolling view is used instead. An empty game name hides the view.
        findViewById(R.id.live_fullscreen_detail_game_name_container_fl).post(() -> {
            liveFullscreenGameNameTv = findViewById(R.id.live_fullscreen_detail_game_name_tv);

            if (ArrayUtils.hasEmpty(chatLiveInfoBean.gameName)) {
                liveFullscreenGameNameTv.setVisibility(View.INVISIBLE);
                return;
            }

            if (liveFullscreenGameNameTv.getPaint().measureText(chatLiveInfoBean.gameName) <
                    findViewById(R.id.live_fullscreen_detail_game_name_container_fl).getMeasuredWidth()) {
                liveFullscreenGameNameTv = findViewById(R.id.live_fullscreen_detail_game_name_no_scroll_tv);
            }

            liveFullscreenGameNameTv.setVisibility(View.VISIBLE);
            liveFullscreenGameNameTv.setText(chatLiveInfoBean.gameName);
        });
    }

    private void setStatusBarChanged(int newOrientation) {
        try {
            if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                // Portrait gives the content no inset padding and a white background, then
                // requests a new layout.
                content.setFitsSystemWindows(false);
                content.setPadding(0, 0, 0, 0);
                content.setBackgroundColor(Color.WHITE);
                content.requestLayout();

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setStatusBar();
                // 恢复全屏前保存的系统UI状态
                getWindow().getDecorView().setSystemUiVisibility(systemUi);
                liveFullScreenFl.setVisibility(View.GONE);
                // The screen is kept on in both orientations while the live is embedded.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                fragment.scrollWhenOrientationChanged();//旋转屏幕之后消息列表滑动到底部
            } else {//横屏

                content.setFitsSystemWindows(true);
                content.setBackgroundColor(Color.BLACK);

                // Landscape hides status and navigation bars and lays content out behind them; the
                // sticky immersive flag, added from API 19, lets the bars return only briefly on a
                // swipe.
                int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }

                if (systemUi < 0) {
                    systemUi = getWindow().getDecorView().getSystemUiVisibility();
                }
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().setSystemUiVisibility(visibility);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                liveFullScreenFl.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtils.e(LogUtils.getErrorMessage(e));
            e.printStackTrace();
        }
    }

    private void sendMessageButtonChange(int newOrientation) {
        // Swaps which send button and edit box the input panel drives, and copies the draft so
        // text typed in one orientation appears in the other.
        ImageView sendIv = findViewById(R.id.yunXin_messageEdit_commit_iv);
        EditText textMessage = findViewById(R.id.yunXin_messageEdit_editTextMessage_et);
        if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            // Portrait resizes the window for the keyboard, while landscape uses ADJUST_NOTHING
            // because setKeyBoard moves the fullscreen edit box itself.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            //改变聊天窗口bottom高度
            fragment.scrollWhenOrientationChanged();

            fragment.inputPanel.setTextMessageButton(sendIv, textMessage);

            textMessage.setText(liveFUllScreenMessageEt.getText().toString());//带回全屏时输入的文案
            KeyboardUtil.hideSoftInput(liveFUllScreenMessageEt);
        } else {//横屏
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            fragment.inputPanel.setTextMessageButton(liveFullScreenSendIv, liveFUllScreenMessageEt);

            liveFUllScreenMessageEt.setText(textMessage.getText().toString());//带入竖屏时输入的文案
            KeyboardUtil.hideSoftInput(textMessage);//隐藏竖屏输入框的键盘
        }
    }

    private void liveFragmentTransform(int newOrientation) {
        try {
            if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                // A view must be removed from its parent before addView, otherwise Android throws
                // IllegalStateException; the container is moved this way in both directions.
                liveFullScreenContentFl.removeView(liveFragmentContainerFl);
                liveLayout.getLiveContainer().addView(liveFragmentContainerFl);

                contentLayout.setVisibility(View.VISIBLE);

                liveFragment.setLiveOrientation(newOrientation);
            } else {//横屏
                liveLayout.getLiveContainer().removeView(liveFragmentContainerFl);
                liveFullScreenContentFl.addView(liveFragmentContainerFl);
                // Starting the animator shows both fullscreen bars, which then hide once its 5
                // seconds end.
                liveFullscreenAnimator.start();
                contentLayout.setVisibility(View.INVISIBLE);
                liveFragment.setLiveOrientation(newOrientation);
            }
        } catch (Exception e) {
            LogUtils.e(LogUtils.getErrorMessage(e));
            e.printStackTrace();
        }
    }

    /*****************************************************************************************
     * 直播相关初始化
     ****************************************************************************************/
    private void prepareLive() {
        // SDK mode has no live support; none of the live views or requests are set up.
        if (XIM.ENVIRONMENT.isSdk()) {
            return;
        }

        contentLayout = findViewById(R.id.content_layout);
        // When a login round trip asked for fullscreen and the device is already in landscape, the
        // content starts hidden.
        if (XIMUserManager.getInstance().isNeedToSwitchToFullscreenDirectly() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentLayout.setVisibility(View.INVISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
        }

        // 布局完成后，用内容区的顶部内边距设置占位高度
        ViewGroup statusAndAppBarHeightStub = findViewById(R.id.status_and_app_bar_height_stub);
        contentLayout.post(() -> statusAndAppBarHeightStub.setPadding(0, contentLayout.getPaddingTop(), 0, 0));

        liveTitleBarBgIv = findViewById(R.id.app_bar_bg_iv);
        // Title bar background and live title start transparent; LiveContainerLayoutListener fades
        // them in as the live expands.
        liveTitleBarBgIv.setAlpha(0F);

        liveTitleTv = findViewById(R.id.toolbar_live_title_tv);
        liveTitleTv.setAlpha(0F);
        leftLiveTitleBlank = findViewById(R.id.toolbar_left_live_title_blank_view);

        liveFullScreenFl = findViewById(R.id.live_fullscreen_fl);
        liveFullScreenContentFl = findViewById(R.id.live_fullscreen_content_fl);
        liveFullScreenGameIconIv = findViewById(R.id.live_fullscreen_detail_game_logo_iv);
        liveFullscreenArrowIv = findViewById(R.id.live_fullscreen_detail_arrow_iv);
        liveFullscreenGameDetailView = findViewById(R.id.live_fullscreen_detail_bg);
        liveFullScreenSendIv = findViewById(R.id.live_fullscreen_message_send_iv);
        liveFUllScreenMessageEt = findViewById(R.id.live_fullscreen_message_edit_et);
        liveFullScreenVolumeIv = findViewById(R.id.live_fullscreen_volume_iv);
        liveFullscreenBarrageIv = findViewById(R.id.live_fullscreen_barrage_status_iv);
        liveFullscreenTitleNameTv = findViewById(R.id.live_fullscreen_title_tv);
        liveFullscreenBottomCl = findViewById(R.id.live_fullscreen_bottom_contral_cl);
        liveFullscreenTopCl = findViewById(R.id.live_fullscreen_title_cl);
        // Fullscreen icons start from the restored mute and barrage states.
        liveFullScreenVolumeIv.setImageResource(isMute ? R.drawable.icon_volume_close_white : R.drawable.icon_volume_open_white);
        liveFullscreenBarrageIv.setImageResource(isShowBarrage ? R.drawable.icon_barrage_open_white : R.drawable.icon_barrage_close_green);

        // 切换到全屏
        findViewById(R.id.im_live_transform_fullscreen_iv).setOnClickListener(view -> {
            stopSensorTimeTick();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isReverseLandscape = false;
            // The orientation listener is enabled only when the device can report orientation.
            if (mOrientationListener.canDetectOrientation()) {
                mOrientationListener.enable();
            } else {
                mOrientationListener.disable();
            }
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            startSensorTimeTick();
        });

        // 切换回竖屏
        findViewById(R.id.live_fullscreen_back_iv).setOnClickListener(view -> {
            stopSensorTimeTick();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isReverseLandscape = false;
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            startSensorTimeTick();
            mOrientationListener.disable();
        });

        // Requested once here; later refreshes come from liveStateUpdate.
        getLiveDataInfo(super.sessionId);

    }

    /**
     * 直播间信息刷新后的埋点处理
     */
    private void sensorTrack() {
        // Status "1" tracks the entrance click and starts timing; the first "1" keeps the entrance
        // already set, while later ones switch it to level8. "-1" and "2" stop timing; other
        // values change nothing.
        switch (chatLiveInfoBean.getLiveStatus()) {
            case "1":
                if (!firstLoadLiveData) {
                    XIMUserManager.getInstance().setSensorLiveEntrance(SdkManager.level8);
                    if (liveFragment != null) {
                        liveFragment.setLiveState(SdkManager.level8);
                    }
                }
                firstLoadLiveData = false;
                XIMCCUtil.callMarket().trackLiveEntranceClick(chatLiveInfoBean, XIMUserManager.getInstance()
                        .getSensorLiveEntrance());
                startSensorTimeTick();
                break;
            case "-1":
            case "2":
                stopSensorTimeTick();
                break;
        }
    }

    /**********************************************************************************************
     * 直播时长埋点处理
     *********************************************************************************************/
    private void stopSensorTimeTick() {
        // Tier follows the orientation field: 1 picks tier2, any other value tier1.
        SensorDataCollector.getInstance().stopTimeTick(chatLiveInfoBean, orientation == ActivityInfo
                .SCREEN_ORIENTATION_PORTRAIT ? SdkManager.tier2 : SdkManager.tier1);
    }

    private void startSensorTimeTick() {
        // Timing starts only while live info exists and its status is "1".
        if (chatLiveInfoBean != null && "1".equals(chatLiveInfoBean.getLiveStatus())) {
            SensorDataCollector.getInstance().startTimeTick(chatLiveInfoBean, orientation == ActivityInfo
                    .SCREEN_ORIENTATION_PORTRAIT ? SdkManager.tier2 : SdkManager.tier1);
        }
    }

    private void onLeaveWhileHaveLive(VoidCallback callback) {
        onLeaveWhileHaveLive(callback, false);
    }

    /**
     * Callers check liveFragment first, because it is dereferenced here. Tracking stops, and the
     * action runs only when the live fragment invokes the callback.
     */
    private void onLeaveWhileHaveLive(VoidCallback callback, boolean canClose) {
        stopSensorTimeTick();
        liveFragment.setLiveCallback(callback, canClose);
    }

    /**
     * 取出登录前记录的待执行操作
     */
    private String getOperate() {
        // The jump flag is cleared before reading, so the action cannot run twice. The set comes
        // from a HashSet with no fixed order, so the two entries are told apart by their first
        // character rather than by position.
        AppContextHolder.getPreferences().edit().putBoolean(X7SPKeyUtil.getInstance().getIsInLiveGroupJump(), false).apply();
        Set<String> setSPForJumpInfo = AppContextHolder.getPreferences().getStringSet(X7SPKeyUtil.getInstance()
                .getInLiveGroupJumpTo(), new HashSet<>());
        if (setSPForJumpInfo != null && setSPForJumpInfo.size() == 2) {
            List<String> setForJumpList = new ArrayList<>(setSPForJumpInfo);
            if (setForJumpList.get(0).charAt(0) > setForJumpList.get(1).charAt(0)) {
                return setForJumpList.get(0);
            } else {
                return setForJumpList.get(1);
            }
        }
        return "";
    }

    /**
     * 获取标题栏的直播间状态
     */
    private String getLiveStatus(ChatLiveInfoBean bean) {
        // Status "0" shows the appointed time, "1" the live name and "-1" the come-back time; any
        // other status gives an empty title.
        String status = "";
        if ("0".equals(bean.getLiveStatus())) { // 直播预约
            status = String.format(AppContextHolder.getString(R.string.x7_live_ready_state_title),
                    stampToDate(bean.liveAppointedTime));
        } else if ("1".equals(bean.getLiveStatus())) { // 直播中
            status = String.format(AppContextHolder.getString(R.string.x7_live_begin_state_title), bean.liveName);
        } else if ("-1".equals(bean.getLiveStatus())) { // 直播暂离
            status = String.format(AppContextHolder.getString(R.string.x7_live_leave_halfway_state_title),
                    stampToDate(bean.liveComeBackTime));
        }
        return status;
    }

    /**
     * 创建liveFragment
     */
    private void setLiveFragment(ChatLiveInfoBean liveBaseBean) {
        // Runs on the UI thread. Once a live fragment exists, later calls only pass it the new
        // info.
        runOnUiThread(() -> {
            try {
                //已创建过liveFragment时只更新直播间信息
                if (liveFragment != null) {
                    liveFragment.setChatLiveInfo(liveBaseBean);
                    return;
                }
                // The container gets the id the transaction targets. commit() only schedules the
                // transaction, and the container is added to the live layout in this same
                // UI-thread call, so the view exists before the fragment is attached.
                liveFragmentContainerFl = new FrameLayout(this);
                liveFragmentContainerFl.setId(R.id.live_fragment_container);
                FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
                liveFragment = XIMCCUtil.callLive().getLiveFragment(liveBaseBean);

                // When no live fragment can be created, a toast is shown and nothing is attached.
                if (liveFragment == null) {
                    ToastUtils.show("liveFragment is null");
                    return;
                }

                liveFragment.setLiveState(XIMUserManager.getInstance().getSensorLiveEntrance());
                liveFragment.setLiveListener(new LiveBaseFragment.LiveActionListener() {
                    @Override
                    public void expandLive() {
                        liveLayout.expandLive();
                    }

                    @Override
                    public void collapseLive() {
                        liveLayout.collapseLive();
                    }
                });
                setBarrageData();
                setClickNoticeBarListener();
                fragTrans.add(R.id.live_fragment_container, liveFragment);
                fragTrans.commit();
                liveLayout.getLiveContainer().addView(liveFragmentContainerFl);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(LogUtils.getErrorMessage(e));
            }
        });
    }

    private void setClickNoticeBarListener() {
        fragment.setOnClickNoticeBarListener(new TeamMessageFragment.OnClickNoticeBarListener() {
            @Override
            public void onClickNoticeBar(View view, X7ImNewGroupNoticeBean noticeBean) {
                if (liveFragment != null) {
                    onLeaveWhileHaveLive(() -> fragment.clickNoticeBar(view, noticeBean));
                } else {
                    fragment.clickNoticeBar(view, noticeBean);
                }
            }
        });
    }

    /**
     * Received and sent messages both update the live title through getMessageString.
     */
    private void setBarrageData() {
        try {
            fragment.setOnReceiveMessageListener(new TeamMessageFragment.onReceiveMessageListener() {
                @Override
                public void onReceive(IMMessage message) {
                    liveFragment.setLiveTitle(getMessageString(message));
                }

            });

            fragment.setOnSendMessageListener(new TeamMessageFragment.onSendMessageListener() {
                @Override
                public void onSendMessage(IMMessage message) {
                    // After a landscape send while editing, the keyboard is hidden and editing
                    // ends, so the bottom bar can auto-hide again.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isEditing) {
                        KeyboardUtil.hideSoftInput(liveFUllScreenMessageEt);//发送之后隐藏输入键盘
                        isEditing = false;
                    }
                    liveFragment.setLiveTitle(getMessageString(message));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getErrorMessage(e));
        }

    }

    /**
     * Reacts to the live layout's expand and collapse progress by cross-fading the chat title into
     * the live title and swapping icon sets and status-bar style.
     */
    private class LiveContainerLayoutListener implements LiveContainerLayout.LiveContainerListener {

        private final View decorView;
        private final ImageView titleAdvanceIv;
        private final ImageView titleBackIv;
        private final ViewGroup imTitleLayout;
        private final TextView liveTitleTv;
        private final ImageView liveTitleBarBgIv;
        private float lastPercent = 0F;

        private final Drawable liveBackDrawable;
        private final Drawable liveNoticeDrawable;
        private final Drawable liveMoreDrawable; // “更多”
        private final Drawable liveGiftDrawable; // “礼物”

        /**
         * Three icons are mutated before tinting, because drawables loaded from one resource share
         * state and tinting without mutate would change every other use. The gift icon is not
         * tinted.
         */
        public LiveContainerLayoutListener(Context context, @ColorInt int fontColor) {
            decorView = getWindow().getDecorView();
            titleAdvanceIv = (ImageView) findView(R.id.toolbar_right_iv);
            titleBackIv = findViewById(R.id.toolbar_back_iv);
            imTitleLayout = findViewById(R.id.toolbar_title_rl);
            liveTitleTv = findViewById(R.id.toolbar_live_title_tv);
            liveTitleBarBgIv = findViewById(R.id.app_bar_bg_iv);
            liveTitleTv.setTextColor(fontColor);

            liveBackDrawable = context.getResources().getDrawable(R.drawable.x7_x7title_back_white);
            liveBackDrawable.mutate();
            liveBackDrawable.setColorFilter(fontColor, PorterDuff.Mode.SRC_ATOP);

            liveNoticeDrawable = context.getResources().getDrawable(R.drawable.x7_x7title_notic_white);
            liveNoticeDrawable.mutate();
            liveNoticeDrawable.setColorFilter(fontColor, PorterDuff.Mode.SRC_ATOP);

            liveMoreDrawable = context.getResources().getDrawable(R.drawable.x7_x7title_more_white);
            liveMoreDrawable.mutate();
            liveMoreDrawable.setColorFilter(fontColor, PorterDuff.Mode.SRC_ATOP);

            liveGiftDrawable = context.getResources().getDrawable(R.drawable.x7_x7title_gift_notice_white);
        }

        /**
         * With percent 0.3 the bar alpha is 0.3 and the chat title alpha is 0.4; with 0.8 the live
         * title alpha is 0.6. Icons and visibility swap once, when progress first crosses 0.5
         * upward or when forced at the end.
         */
        private void expanding(float percent, boolean force) {

            liveTitleBarBgIv.setAlpha(percent);

            if (percent <= 0.5F) {
                imTitleLayout.setAlpha(1 - percent * 2);
            } else {
                liveTitleTv.setAlpha(percent * 2 - 1);
            }

            if (force || percent >= 0.5F && lastPercent < 0.5F) {
                // set system ui color dark
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }

                titleAdvanceIv.setImageDrawable(liveMoreDrawable);
                titleBackIv.setImageDrawable(liveBackDrawable);
                mTopTitleTeamNoticeIv.setImageDrawable(liveNoticeDrawable);
                titleGiftNotice.setImageDrawable(liveGiftDrawable);
                imTitleLayout.setVisibility(View.INVISIBLE);
                liveTitleTv.setVisibility(View.VISIBLE);
            }

            // Resetting to 0 after a forced call lets the next pass cross 0.5 again and swap once
            // more.
            lastPercent = force ? 0F : percent;
        }

        private void collapsing(float percent, boolean force) {

            // Mirrors expanding: the bar fades out, the live title fades during the first half and
            // the chat title fades in during the second half.
            liveTitleBarBgIv.setAlpha(1 - percent);

            if (percent <= 0.5F) {
                liveTitleTv.setAlpha(1 - percent * 2);
            } else {
                imTitleLayout.setAlpha(percent * 2 - 1);
            }

            if (force || percent >= 0.5F && lastPercent < 0.5F) {
                // set system ui color light
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }

                titleAdvanceIv.setImageResource(R.drawable.x7_x7title_more);
                titleBackIv.setImageResource(R.drawable.x7_x7title_back);
                mTopTitleTeamNoticeIv.setImageResource(R.drawable.x7_top_notice_blue_icon);
                titleGiftNotice.setImageResource(R.drawable.x7_x7title_gift_notice);
                liveTitleTv.setVisibility(View.GONE);
                imTitleLayout.setVisibility(View.VISIBLE);
            }

            lastPercent = force ? 0F : percent;
        }

        @Override
        public void onToggleStart(boolean isLive) {
            if (isLive) {
                liveTitleTv.setVisibility(View.VISIBLE);
            } else {
                imTitleLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Collapsing resets the saved barrage and mute preferences to shown and unmuted.
         */
        @Override
        public void onCollapseClick() {
            XIMCCUtil.callMarket().trackLiveCloseClick(chatLiveInfoBean);
            stopSensorTimeTick();
            if (liveFragment != null) {
                liveFragment.showLive();
            }
            X7SDKBaseAct.sp.edit().putBoolean(X7SPKeyUtil.getInstance().getLiveIsShowBarrage(), true).apply();
            X7SDKBaseAct.sp.edit().putBoolean(X7SPKeyUtil.getInstance().getLiveIsMuteKey(), false).apply();
        }

        /**
         * Expanding tracks an entrance click only while the live is on, then resets both
         * fullscreen icons to their open state.
         */
        @Override
        public void onExpandClick() {
            if (chatLiveInfoBean != null && "1".equals(chatLiveInfoBean.getLiveStatus())) {
                XIMCCUtil.callMarket().trackLiveEntranceClick(chatLiveInfoBean, SdkManager.level8);
            }
            startSensorTimeTick();
            if (liveFragment != null) {
                liveFragment.hideLive();
                liveFragment.setLiveVisible(false);
                liveFragment.setLiveExpanded(true);
            }
            liveFullScreenVolumeIv.setImageResource(R.drawable.icon_volume_open_white);
            liveFullscreenBarrageIv.setImageResource(R.drawable.icon_barrage_open_white);
        }

        @Override
        public void onExpanding(float percent) {
            expanding(percent, false);
        }

        /**
         * The screen stays on while the live is expanded and the flag is cleared again when it
         * collapses.
         */
        @Override
        public void onExpanded() {
            expanding(1F, true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        public void onCollapsing(float percent) {
            collapsing(percent, false);
        }

        @Override
        public void onCollapsed() {
            collapsing(1F, true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 请求直播间信息
     */
    public void getLiveDataInfo(String teamId) {
        // The work is done in onSuccessForJava, which receives the HTTP code. Only code 200 is
        // parsed; a null parse stops there, and otherwise a ChatLiveInfoEvent is posted and the
        // screen updated.
        YunXinHttpUtil.getInstance().getLiveInfo(teamId, new HttpCallback() {
            @Override
            public void onSuccess(okhttp3.Call response, String result) {
            }

            @Override
            public void onSuccessForJava(okhttp3.Call response, int code, String result) {
                super.onSuccessForJava(response, code, result);
                LogUtils.i("XFP:" + result);
                try {
                    if (code != 200) {
                        LogUtils.e(result);
                    } else {
                        chatLiveInfoBean = JsonParser.fromJson(result, ChatLiveInfoBean.class);
                        if (chatLiveInfoBean == null) return;
                        EventBus.getDefault().post(new ChatLiveInfoEvent(chatLiveInfoBean));
                        setLiveDetail(chatLiveInfoBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(LogUtils.getErrorMessage(e));
                }
            }
        });
    }

    public void setLiveDetail(ChatLiveInfoBean bean) {
        // Posted to the main handler because it touches views.
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bean == null) return;
                    // Not live: nothing happens before a live fragment exists. Otherwise the
                    // screen returns to portrait, the live layout is disabled, the fragment gets
                    // the new info and tourist screens close. Only the live branch continues
                    // below.
                    if (!"1".equals(bean.hasLive)) { // 未开播
                        if (liveFragment == null) return;
                        setPortraitOrientation();
                        liveLayout.setLiveEnable(false);
                        setLiveFragment(bean);
                        if (XIMUserManager.getInstance().isTouristAccount()) {
                            finish();
                        }
                        return;
                    } else { // 开播
                        liveLayout.setLiveEnable(true);
                        setLiveFragment(bean);
                    }

                    liveLayout.setTitle(getLiveStatus(bean));
                    // Color.parseColor throws IllegalArgumentException on a malformed color, which
                    // skips the rest of this update and is caught below.
                    liveLayout.setLiveColor(Color.parseColor(bean.backgroundColor));
                    liveLayout.setLiveFontColor(Color.parseColor(bean.fontColor));
                    liveLayout.setListener(new LiveContainerLayoutListener(TeamMessageActivity.this, Color.parseColor(bean.fontColor)));
                    loadLiveTitleBg(bean.aboveCover, Color.parseColor(bean.backgroundColor), liveTitleBarBgIv);

                    // 直播标题被省略时靠左显示，否则居中显示
                    liveTitleTv.setVisibility(View.INVISIBLE);
                    liveTitleTv.setText(bean.liveName);
                    liveTitleTv.post(() -> {
                        Layout layout = liveTitleTv.getLayout();
                        if (layout != null) {
                            int lines = layout.getLineCount();
                            if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                                leftLiveTitleBlank.setVisibility(View.GONE);
                                liveTitleTv.setGravity(Gravity.START);
                                return;
                            }
                        }
                        leftLiveTitleBlank.setVisibility(mTopTitleTeamNoticeIv.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.GONE);
                        liveTitleTv.setGravity(Gravity.CENTER);
                        liveTitleTv.setVisibility(View.VISIBLE);
                    });

                    initLiveFullscreenForeground();

                    setNotAssociatedGameStyle(bean); // 游戏信息不全或未关联
                    // After a login return with a non-empty mid, a pending team-info or
                    // customer-service jump runs, routed through the live fragment when one
                    // exists.
                    if (StringUtils.allNotEmpty(X7UserDataManger.getUserBean().mid)) { // 登陆跳转
                        if (needJumpToAnotherActDirectly()) {
                            if (liveFragment != null) {
                                onLeaveWhileHaveLive(() -> jumpToAnotherActDirectly());
                            } else {
                                jumpToAnotherActDirectly();
                            }
                        }
                    }
                    sensorTrack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Multiplies seconds by 1000 and formats as HH:mm in the device's default time zone. For
     * "3600" on a UTC+8 device the result is "09:00". A non-numeric value returns "".
     */
    public String stampToDate(String s) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
            Date date = new Date(Long.parseLong(s) * 1000);
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getErrorMessage(e));
        }
        return "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void liveStateUpdate(LiveStateUpdateEvent event) {
        // Pushes for other teams, or without a message bean, are dropped; otherwise the live info
        // is requested again.
        try {
            String teamId = event.getTeamId();
            //如果出现不相关的推送那么要舍去
            if (!super.sessionId.equals(teamId)) return;
            if (event.getX7LiveMessageBean() == null) {
                return;
            }

            getLiveDataInfo(super.sessionId);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getErrorMessage(e));
        }
    }

    /**
     * If group not configured game, hide all related controls.
     */
    private void setNotAssociatedGameStyle(ChatLiveInfoBean bean) {
        // Returns early when gid and osType are not "-1" and all four fields are non-empty;
        // otherwise the fullscreen game views are hidden.
        try {
            String gid = bean.gid;
            String osType = bean.osType;
            String gameName = bean.gameName;
            String gameIcon = bean.gameIcon;
            if (!"-1".equals(gid) && !"-1".equals(osType) && !ArrayUtils.hasEmpty(gid, osType, gameName, gameIcon)) {
                return;
            }

            liveFullscreenGameDetailView.setVisibility(View.INVISIBLE);
            liveFullScreenGameIconIv.setVisibility(View.INVISIBLE);
            if (liveFullscreenGameNameTv != null) {
                liveFullscreenGameNameTv.setVisibility(View.INVISIBLE);
            }
            liveFullscreenArrowIv.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getErrorMessage(e));
        }
    }

    /**
     * 判断登录后是否需要直接跳转到之前要打开的页面
     */
    private boolean needJumpToAnotherActDirectly() {
        // True when either jump flag is set; jumpToAnotherActDirectly then serves team info before
        // customer service.
        return XIMUserManager.getInstance().isNeedToJumpToTeamInfoActDirectly()
                || XIMUserManager.getInstance().isNeedToJumpToQiyuKfActDirectly();
    }

    /**
     * 登录后直接跳转到之前要打开的页面
     */
    private void jumpToAnotherActDirectly() {
        // Each flag is cleared right after its jump, so a jump is served only once, and at most
        // one jump runs per call.
        if (XIMUserManager.getInstance().isNeedToJumpToTeamInfoActDirectly()) {
            NimUIKit.startTeamInfo(this, super.sessionId);
            XIMUserManager.getInstance().setNeedToJumpToTeamInfoActDirectly(false);
        } else if (XIMUserManager.getInstance().isNeedToJumpToQiyuKfActDirectly()) {
            fragment.inputPanel.openCustomerService();
            XIMUserManager.getInstance().setNeedToJumpToQiyuKfActDirectly(false);
        }
    }

    /**
     * 加载直播im聊天界面标题背景
     */
    private void loadLiveTitleBg(String url, @ColorInt int backupColor, ImageView imageView) {
        // An empty URL or a failed load shows the backup color instead of an image.
        if (StringUtils.isEmpty(url)) {
            LogUtils.e("live title background URL is empty!");
            runOnUiThread(() -> imageView.setImageDrawable(new ColorDrawable(backupColor)));
            return;
        }

        Glide.with(this).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                LogUtils.e("live title background load failed!");
                runOnUiThread(() -> imageView.setImageDrawable(new ColorDrawable(backupColor)));
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                ThreadManager.getMainPool().submit(() -> {
                    try {
                        // Crops the bottom of a bitmap that is taller than the view. For a
                        // 1080x300 view the ratio is about 0.278; a 1080x720 bitmap (ratio 0.667)
                        // is cut to 300 rows, rows 420 to 720. A bitmap with a smaller ratio is
                        // shown whole.
                        float heightDivideWidth = imageView.getHeight() * 1F / imageView.getWidth();
                        if (resource.getHeight() * 1F / resource.getWidth() > heightDivideWidth) {
                            // Use crop.
                            float cutHeight = resource.getWidth() * heightDivideWidth;
                            Bitmap croppedBitmap = Bitmap.createBitmap(resource, 0, (int) (resource.getHeight() - cutHeight),
                                    resource.getWidth(), (int) cutHeight);
                            runOnUiThread(() -> imageView.setImageBitmap(croppedBitmap));
                        } else {
                            runOnUiThread(() -> imageView.setImageBitmap(resource));
                        }
                    } catch (Exception e) {
                        LogUtils.e(LogUtils.getErrorMessage(e));
                        runOnUiThread(() -> imageView.setImageBitmap(resource));
                    }
                });

                // Returning false lets Glide continue its normal handling; submit() loads without
                // a target, so the bitmap reaches the view only through this listener.
                return false;
            }
        }).submit();
    }

    /**
     * 直播间弹幕文案获取
     */
    private String getMessageString(IMMessage message) {
        // A null message or nick gives "". Text messages show their content, media and share cards
        // show nick plus a share phrase, and other types give null.
        if (message != null && message.getFromNick() != null) {
            String result = null;
            if (MsgTypeEnum.video == message.getMsgType()) {
                result = message.getFromNick() + AppContextHolder.getContext().getString(R.string.x7_share_video_to_chat_room);
            } else if (MsgTypeEnum.image == message.getMsgType()) {
                result = message.getFromNick() + AppContextHolder.getContext().getString(R.string.x7_share_pic_to_chat_room);
            } else if (MsgTypeEnum.text == message.getMsgType()) {
                result = message.getContent();
            } else if (MsgTypeEnum.custom == message.getMsgType()) {
                if (message.getAttachment() instanceof DealShareAttachment) {
                    result = message.getFromNick() + AppContextHolder.getContext().getString(R.string.x7_share_deal_to_chat_room);
                } else if (message.getAttachment() instanceof VideoShareAttachment) {
                    result = message.getFromNick() + AppContextHolder.getContext().getString(R.string.x7_share_video_to_chat_room);
                }
            }
            return result;
        }
        return "";
    }

    /**
     * 根据键盘高度调整全屏输入框的位置和样式
     */
    private void setKeyBoard(int height) {
        try {
            final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) liveFUllScreenMessageEt
                    .getLayoutParams();
            // While the keyboard is up the edit box sits keyboard height plus 8 dp above the
            // bottom; one Build.MODEL value also adds the navigation bar height. Its width is the
            // bar width minus the send button and 40 dp.
            if (height > 0) {
                isEditing = true;
                int tempHeight = height + AppContextHolder.dpToPx(8);
                if ("M2011K2C".equals(Build.MODEL)) {
                    tempHeight += getNavigationHeight(this);
                }
                lp.bottomMargin = tempHeight;
                lp.setMarginStart(AppContextHolder.dpToPx(18));
                lp.topToTop = R.id.live_fullscreen_bottom_contral_cl;
                lp.width = liveFullscreenBottomCl.getWidth() - liveFullScreenSendIv.getWidth() - AppContextHolder.dpToPx(40); // 40是始末位置和输入框、中间按钮之间的间隙
                liveFullScreenSendIv.setBackground(getResources().getDrawable(R.drawable
                        .bg_solid_ff9900_corner_19));
                liveFullscreenBottomCl.setBackgroundColor(AppContextHolder.getColor(R.color.x7_color_ff222222));
                liveFullscreenBarrageIv.setVisibility(View.GONE);
                // cancel() calls onAnimationEnd on its listeners, which would hide the bars, so
                // listeners are removed first and the cancel changes nothing visible; the listener
                // is then attached again.
                liveFullscreenAnimator.removeAllListeners(); // 先清空自己的监听器
                liveFullscreenAnimator.cancel(); // 立刻停止播放，以免UI混乱
                liveFullscreenAnimator.addListener(animatorListener); // 增加底部的自己的监听器
            } else {
                isEditing = false;
                lp.bottomMargin = AppContextHolder.dpToPx(22);
                lp.setMarginStart(AppContextHolder.dpToPx(30));
                // UNSET drops the top constraint added while editing. On close the default position and width come back, and the
                // 5-second hide timer restarts.
                lp.topToTop = ConstraintLayout.LayoutParams.UNSET;
                lp.width = AppContextHolder.dpToPx(200);
                liveFullScreenSendIv.setBackground(getResources().getDrawable(R.drawable.bg_solid_99000000_corner_19));
                liveFullscreenBottomCl.setBackgroundColor(Color.TRANSPARENT);
                liveFullscreenBarrageIv.setVisibility(View.VISIBLE);
                // Here the cancel does call onAnimationEnd, hiding the bars since editing is
                // false, and start() shows them again at once with a fresh 5-second timer.
                liveFullscreenAnimator.cancel();
                liveFullscreenAnimator.start();
            }
            liveFUllScreenMessageEt.setLayoutParams(lp);
        } catch (Exception e) {
            LogUtils.e(LogUtils.getErrorMessage(e));
        }
    }

    private int getNavigationHeight(Context context) {
        int result = 0;
        // Reads the framework's navigation bar height dimension; 0 when the resource does not
        // exist.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setTimeDiscover() {
        try {
            //动画持续的时长
            liveFullscreenAnimator = ValueAnimator.ofInt(5, 0).setDuration(5000L);
            animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    liveFullscreenTopCl.setVisibility(View.VISIBLE);
                    liveFullscreenBottomCl.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!isEditing) {
                        liveFullscreenTopCl.setVisibility(View.GONE);
                        liveFullscreenBottomCl.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            };
            liveFullscreenAnimator.addListener(animatorListener);
            liveFullscreenAnimator.setCurrentPlayTime(0); // 设置初始化为0
            // Touching the volume, send or barrage control restarts the 5-second timer; returning
            // false lets the click still be delivered.
            View.OnTouchListener listener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    liveFullscreenAnimator.cancel(); // 立刻停止播放
                    liveFullscreenAnimator.start();
                    return false;
                }
            };
            // A tap while the bars are visible either closes the keyboard or hides the bars at
            // once; a tap while they are hidden shows them for another 5 seconds.
            findViewById(R.id.live_fullscreen_foreground_cl).setOnClickListener(v -> {
                if (findViewById(R.id.live_fullscreen_title_cl).getVisibility() == View.VISIBLE) {
                    if (isEditing) {
                        KeyboardUtil.hideSoftInput(liveFUllScreenMessageEt);
                        isEditing = false;//已经处于显示文案的样式下，保证直接点击就能收起键盘
                    } else {
                        liveFullscreenAnimator.cancel(); // 立刻停止播放
                        liveFullscreenTopCl.setVisibility(View.GONE);
                        liveFullscreenBottomCl.setVisibility(View.GONE);
                    }
                } else {
                    liveFullscreenAnimator.cancel(); // 立刻停止播放
                    liveFullscreenAnimator.start();
                }
            });
            liveFullScreenVolumeIv.setOnTouchListener(listener);
            liveFullScreenSendIv.setOnTouchListener(listener);
            liveFullscreenBarrageIv.setOnTouchListener(listener);
        } catch (Exception e) {
            LogUtils.e(LogUtils.getErrorMessage(e));
            e.printStackTrace();
        }
    }

    private void initLiveFullscreenForeground() {
        // Views from the fullscreen layout are added into containers owned by the fragment before
        // the fullscreen controls are wired.
        fragment.getFragmentMessageHaveNoSendBlessingBagIv().addView(findViewById(R.id
                .live_message_have_no_send_blessing_bag_iv));
        fragment.getBlessingBagCountDownCl().addView(findViewById(R.id.live_blessing_bag_countdown_cl));
        fragment.getFragmentBlessingCountDownTv().addView(findViewById(R.id.live_blessing_countdown_tv));
        fragment.getBlessingBagCountDownNumberTv().addView(findViewById(R.id.live_blessing_bag_countdown_number_tv));
        fragment.getBlessingBagCountDownNumberLl().addView(findViewById(R.id.live_blessing_bag_countdown_ll));
        setTimeDiscover();
        if (ArrayUtils.allNotEmpty(chatLiveInfoBean.liveName)) {
            liveFullscreenTitleNameTv.setText(chatLiveInfoBean.liveName);
        }
        if (ArrayUtils.allNotEmpty(chatLiveInfoBean.gameIcon)) {
            GlideImageLoader.loadUrl(this, chatLiveInfoBean.gameIcon, liveFullScreenGameIconIv, AppContextHolder.dpToPx(18), AppContextHolder.dpToPx(18));
        }
        initLiveEditActionListener();
        initLiveFullscreenJumpButton();
        initLiveFullscreenForegroundListener();
        // A fullscreen start requested by a login return is applied here once live info exists,
        // and the flag is cleared so it happens once.
        if (XIMUserManager.getInstance().isNeedToSwitchToFullscreenDirectly() &&
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setOrientationChanged(Configuration.ORIENTATION_LANDSCAPE);
            XIMUserManager.getInstance().setNeedToSwitchToFullscreenDirectly(false);
        }
    }

    private void initLiveEditActionListener() {
        liveFUllScreenMessageEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);
        liveFUllScreenMessageEt.setOnEditorActionListener((v, actionId, event) -> {
            // A hardware Enter sends once per press (on its key-down). Sending goes through the
            // send button's click.
            if (actionId == EditorInfo.IME_ACTION_SEND || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                liveFullScreenSendIv.performClick();
                return true;
            }

            return false;
        });

        // After emoji replacement, characters before the cursor are deleted until the display
        // width fits. With a limit of 100 and a paste that makes 105, the characters just before
        // the cursor go until the width is 100 or less; the loop also stops at position 0. The
        // watcher is detached while it edits, so its own deletions do not call it again.
        liveFUllScreenMessageEt.addTextChangedListener(new TextWatcher() {

            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                EmojiHelper.replaceEmoji(TeamMessageActivity.this, s, start, count);
                int selectionEnd = liveFUllScreenMessageEt.getSelectionEnd();
                // 修改文本期间先移除监听，避免重复回调
                liveFUllScreenMessageEt.removeTextChangedListener(this);
                // 判断是否超出最大字数限制，如果超出则删除超出部分的字符
                while (StringHelper.displayWidth(s.toString()) > NimUIKitImpl.getOptions().maxInputTextLength && selectionEnd > 0) {
                    s.delete(selectionEnd - 1, selectionEnd);
                    selectionEnd--;
                }
                // 设置光标位置
                liveFUllScreenMessageEt.setSelection(selectionEnd);
                // 恢复监听器
                liveFUllScreenMessageEt.addTextChangedListener(this);
            }
        });
    }

    private void initLiveFullscreenForegroundListener() {
        // Each toggle flips its flag, redraws the icon, tells the live fragment and saves the
        // value, so onCreate can restore it while the float view flag is set.
        liveFullScreenVolumeIv.setOnClickListener(v -> {
            isMute = !isMute;
            liveFullScreenVolumeIv.setImageDrawable(isMute ? getResources().getDrawable(R.drawable.icon_volume_close_white) : getResources().getDrawable(R.drawable.icon_volume_open_white));
            if (liveFragment != null) {
                liveFragment.setLiveVisible(isMute);
            }
            X7SDKBaseAct.sp.edit().putBoolean(X7SPKeyUtil.getInstance().getLiveIsMuteKey(), isMute).apply();
        });
        liveFullscreenBarrageIv.setOnClickListener(v -> {
            isShowBarrage = !isShowBarrage;
            liveFullscreenBarrageIv.setImageDrawable(isShowBarrage ? getResources().getDrawable(R.drawable.icon_barrage_open_white) : getResources().getDrawable(R.drawable.icon_barrage_close_green));
            if (liveFragment != null) {
                liveFragment.setLiveExpanded(isShowBarrage);
            }
            X7SDKBaseAct.sp.edit().putBoolean(X7SPKeyUtil.getInstance().getLiveIsShowBarrage(), isShowBarrage).apply();
        });
    }

    /**********************************************************************************************
     * 微聊使用时长统计
     *********************************************************************************************/
    /**
     * 将使用时长写入本地缓存文件
     */
    private class TimeRecordRunnable implements Runnable {
        /**
         * Receives a copy of the pause list from recordTime, or the destroy list itself from
         * onDestroy.
         */
        private List<CacheIMTimeBean> cacheIMTimeBeans = new ArrayList<>();

        TimeRecordRunnable(List<CacheIMTimeBean> cacheIMTimeBeans) {
            this.cacheIMTimeBeans = cacheIMTimeBeans;
        }

        @Override
        public void run() {
            // Merges the given entries into the cache file, creating a new record when the file is
            // missing or unreadable. lastUploadTimeMills is set only while it is still 0. After a
            // successful write the written entries are removed from the pending pause list,
            // whichever list was passed in. Runs are serialized so file writes do not overlap.
            synchronized (TimeRecordRunnable.class) {
                try {
                    File cacheDuration = FileIoHelper.getCacheFile(SdkManager.cacheImTimePath, "cacheImDuration");
                    CacheIMBean cacheIMBean = JsonParser.fromJson(FileIoHelper.readText(cacheDuration),
                            CacheIMBean.class);
                    List<CacheIMTimeBean> localCacheIMTimeBeans = new ArrayList<>();
                    if (cacheIMBean == null) {
                        cacheIMBean = new CacheIMBean();
                    } else if (cacheIMBean.cacheTimeBeans != null && cacheIMBean.cacheTimeBeans.size() > 0) {
                        localCacheIMTimeBeans = cacheIMBean.cacheTimeBeans;
                    }

                    LogUtils.d("LMC,插入数据前的list数据为" + JsonParser.toJson(cacheIMTimeBeans));
                    localCacheIMTimeBeans.addAll(cacheIMTimeBeans);
                    cacheIMBean.cacheTimeBeans = localCacheIMTimeBeans;
                    cacheIMBean.todayTimeMills = todayTimeMills();
                    if (cacheIMBean.lastUploadTimeMills == 0L) {
                        cacheIMBean.lastUploadTimeMills = todayTimeMills();
                    }
                    if (FileIoHelper.writeText(cacheDuration, JsonParser.toJson(cacheIMBean))) {
                        synchronized (pauseImTimeBeanList) {
                            pauseImTimeBeanList.removeAll(cacheIMTimeBeans);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(LogUtils.getErrorMessage(e));
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取当天起始时间戳（秒）
     */
    private long todayTimeMills() {
        // Floors the current time to a local day boundary (86,400,000 ms per day) by the default
        // zone's raw offset (daylight saving is not included), and returns seconds. For example,
        // with a +8 h offset the result is a UTC day boundary minus 28,800 s.
        long offset = TimeZone.getDefault().getRawOffset();
        long todayStartMillis = (System.currentTimeMillis() + offset) / 86400000L * 86400000L - offset;
        return todayStartMillis / 1000L;
    }

    private void recordTime() {
        try {
            // Example: resume at 10,000 ms and pause at 75,500 ms gives an entry of 65 s. Each
            // entry goes into both lists.
            pauseTimeMills = System.currentTimeMillis();
            LogUtils.d("LMC:当前页面进入不可见状态,添加list,当前时间戳为:" + pauseTimeMills);
            CacheIMTimeBean cacheIMTimeBean = new CacheIMTimeBean(X7UserDataManger.getUserBean()
                    .mid, (pauseTimeMills - resumeTimeMills) / 1000L);
            synchronized (pauseImTimeBeanList) {
                pauseImTimeBeanList.add(cacheIMTimeBean);//用于定时写入本地
            }
            destroyImTimeBeanList.add(cacheIMTimeBean);//用于task还没有执行而直接关闭页面的时候用来执行最后的存储
            // A write is submitted only when more than 60,000 ms have passed since the last save;
            // shorter visits wait in the lists until a later pause or onDestroy.
            if (pauseTimeMills - lastSaveTimeMills > 60000L) {
                synchronized (pauseImTimeBeanList) {
                    ThreadManager.getMainPool().submit(new TimeRecordRunnable(new ArrayList<>(pauseImTimeBeanList)));
                }
                destroyImTimeBeanList.clear();//已提交保存，清空关闭页面时的备用列表
                lastSaveTimeMills = pauseTimeMills;
            }

        } catch (Exception e) {
            LogUtils.e(LogUtils.getErrorMessage(e));
            e.printStackTrace();
        }
    }

    /**
     * Requests portrait only when the device is currently in landscape.
     */
    private void setPortraitOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Time is recorded before the NimUIKit listeners are released; timing stops only under the
        // same three conditions onResume used to restart it.
        recordTime(); // 收集使用微聊的时长
        NimUIKit.releaseSessionListener();
        NimUIKit.releaseInputPanelListener();
        NimUIKit.releaseMsgEventListener();
        if (liveFragment != null && liveLayout.isExpanded() && chatLiveInfoBean != null) {
            stopSensorTimeTick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only when it still points at this instance, so a newer instance
        // stays registered.
        if (singleInstanceWeakRef != null && singleInstanceWeakRef.get() != null && this.equals(singleInstanceWeakRef.get())) {
            singleInstanceWeakRef.clear();
            singleInstanceWeakRef = null;
        }
        registerTeamUpdateObserver(false);
        EventBus.getDefault().unregister(this);

        // 保存本次使用微聊的时长
        if (destroyImTimeBeanList.size() > 0) {
            // Entries recorded since the last periodic write are saved on a pool thread.
            ThreadManager.getMainPool().submit(new TimeRecordRunnable(destroyImTimeBeanList));
        }
        // Tourist sessions are logged out when the screen is destroyed.
        if (XIMUserManager.getInstance().isTouristAccount()) {
            XIMUserManager.getInstance().logout(false);
        }
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.dismissPopup();
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

}
