/*
 * Shows one session's picture/video or sticker history as a four-column grid of date headers and
 * message cells. Constructing the panel wires up the list and a MessageLoader, which at once
 * queries the local store; later load-more requests pull older pages from the server. Each batch
 * is filtered and merged by processMessageList, then grouped under day headers by
 * processHistoryMsg and appended to the shared items and sections lists, whose last message
 * anchors the next query. isLoadingData keeps two queries from running at once, and onBackPressed
 * must be called to undo the observer and EventBus registrations made in initListView.
 */
package com.netease.nim.uikit.business.session.module.list;

import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.x7.config.preference.UserPreferences;
import com.netease.nim.uikit.business.session.audio.MessageAudioControl;
import com.netease.nim.uikit.business.session.helper.MessageFilter;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.loadmore.X7LoadMoreView;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.adapter.X7HistoryMsgAdapter;
import com.netease.nim.uikit.x7.bean.eventbus.ClearHistoryRecordEvent;
import com.netease.nim.uikit.x7.bean.history.HistoryMsgSection;
import com.netease.nim.uikit.x7.myview.NoDataView;
import com.netease.nim.uikit.x7.session.extension.StickerAttachment;
import com.netease.nim.uikit.x7.session.extension.VideoShareAttachment;
import com.netease.nim.uikit.x7.util.X7SPKeyUtil;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as an observer of its own adapter so that inserted rows can hide the
 * empty-state view.
 */
public class X7HistoryMsgListPanelEx extends RecyclerView.AdapterDataObserver {

    // container
    private Container container;
    /**
     * Layout that holds the list and the empty-state view; both are found by id in initListView.
     */
    private View rootView;

    private RecyclerView messageListView;

    /**
     * Starts with an empty list and receives header and cell rows only through addData in
     * onMessageLoaded.
     */
    private X7HistoryMsgAdapter adapter;

    // data
    private List<IMMessage> items;

    //历史记录section
    private List<HistoryMsgSection> sections;


    /**
     * queryType value that selects image, video and VideoShareAttachment custom messages.
     */
    public final static String PICTURE_VIDEO_HISTORY = "pictureVideoHistory";
    /**
     * queryType value that selects only custom messages carrying a StickerAttachment.
     */
    public final static String STICKER_HISTORY = "stickerHistory";

    /**
     * Decides the empty-state hint, the message types queried and which custom attachments are
     * kept; any value other than STICKER_HISTORY gets the picture/video hint and the picture/video
     * remote types.
     */
    private String queryType;

    /**
     * Shared by both loader paths: set before a query starts and cleared on every callback
     * outcome, so a load-more request made while a query is running is dropped.
     */
    private boolean isLoadingData = false;

    private NoDataView noDataView;

    /**
     * Created in the constructor, so it is bound to the looper of the constructing thread.
     */
    private Handler uiHandler;

    /**
     * Must run on a thread with a Looper because of the Handler; initListView also starts the
     * first local query before this returns.
     */
    public X7HistoryMsgListPanelEx(Container container, View rootView, String queryType) {
        this.container = container;
        this.rootView = rootView;
        this.queryType = queryType;
        uiHandler = new Handler();
        initListView();
    }

    /**
     * items and sections are created before initFetchLoadListener, because the MessageLoader
     * constructor calls anchor(), which reads items, and its callback later appends to both lists.
     */
    private void initListView() {
        // Paired with the unregister call in onBackPressed; until then the bus holds this panel.
        EventBus.getDefault().register(this);
        messageListView = (RecyclerView) rootView.findViewById(R.id.messageListView);
        noDataView = (NoDataView) rootView.findViewById(R.id.history_noDataView);
        // Sticker panels get the face-history hint; every other queryType gets the picture/video
        // hint.
        noDataView.getNoDataHint_tv().setText(AppContextHolder.getString(STICKER_HISTORY.equals(queryType) ? R.string.x7_no_face_history : R.string.x7_no_picture_video_history));
        messageListView.requestDisallowInterceptTouchEvent(true);
        // Collapses the input panel on every touch, and returns false so that the touch still
        // reaches the list for scrolling.
        messageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                container.proxy.shouldCollapseInputPanel();
                return false;
            }
        });
        messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        items = new ArrayList<>();
        sections = new ArrayList<>();
        // Constructed with the content-cell layout, the title layout and an empty list; rows come
        // later through addData.
        adapter = new X7HistoryMsgAdapter(messageListView, R.layout.x7_item_picture_video_content_cl, R.layout.x7_item_picture_video_title_ll, new ArrayList<HistoryMsgSection>());

        adapter.setLoadMoreView(new X7LoadMoreView());
        // Four columns, filled vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);

        messageListView.setLayoutManager(layoutManager);
        // Creating the loader here fires the first local query.
        initFetchLoadListener();
        messageListView.setAdapter(adapter);
        // Lets onItemRangeInserted hide the empty-state view once rows arrive.
        adapter.registerAdapterDataObserver(this);
        messageListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each side gets 2 px, so neighbouring cells end up 4 px apart.
                outRect.left = 2;
                outRect.right = 2;
                outRect.top = 2;
                outRect.bottom = 2;
            }
        });
    }


    private void initFetchLoadListener() {
        MessageLoader loader = new MessageLoader();
        adapter.setOnLoadMoreListener(loader);
    }


    /**
     * Returns the messages to display, in input order. Join notices older than five minutes that
     * come one after another are held in pendingJoins and merged before the next shown message is
     * added, so order is kept.
     */
    private List<IMMessage> processMessageList(List<IMMessage> messages, boolean needRemove) {

        // Collects the messages to show, in input order.
        List<IMMessage> addedListItems = new ArrayList<>();

        // The current user's membership in this team, fetched with a blocking call; it is null
        // when no membership is found, and then none of the member-type rules below apply.
        TeamMember member = NIMClient.getService(TeamService.class).queryTeamMemberBlock(container.account, NimUIKit.getAccount());
        long currenttime = System.currentTimeMillis();

        LinkedList<IMMessage> pendingJoins = new LinkedList<>();

        for (Iterator<IMMessage> iterator = messages.iterator(); iterator.hasNext(); ) {
            IMMessage message = iterator.next();
            boolean needContinue = false;

            // For normal members, messages matched by MessageFilter are deleted from local history
            // and skipped at once, without flushing pendingJoins.
            if (member != null && member.getType() == TeamMemberType.Normal && MessageFilter.isFilterAbroadMessage(message)) {
                NIMClient.getService(MsgService.class).deleteChattingHistory(message);
                continue;
            }

            // Only on the first load: the first message in items that isTheSame as the incoming
            // one is removed from the adapter at that same index.
            if (needRemove && items.size() > 0) {
                int index = 0;
                for (IMMessage msg : items) {
                    if (msg.isTheSame(message)) {
                        adapter.remove(index);
                        break;
                    }
                    index++;
                }
            }
            // A hidden message sets needContinue, so it is never added, but when it is the last
            // message of the batch it still triggers the flush below.
            if (needFilterIMMessage(member, message)) {
                needContinue = true;
            } else {
                // An invite with fewer than two targets is retyped as PassTeamApply, so the join
                // check just below treats it as a join.
                if (isInviteMemberNotification(message)) {
                    MemberChangeAttachment attachment = (MemberChangeAttachment) message.getAttachment();
                    List<String> targetList = attachment.getTargets();
                    if (targetList.size() < 2) {//小于2就点是接受好友，否则是邀请
                        attachment.setType(NotificationType.PassTeamApply);
                    }
                }
                // Joins older than five minutes (300,000 ms) are pooled and not added here; newer
                // joins fall through and are added as ordinary messages.
                if (isJoinTeamNotification(message) && currenttime - message.getTime() > 5 * 60 * 1000) {
                    needContinue = true;
                    pendingJoins.add(message);
                }
            }

            // Skipped messages keep the pool growing until a message that will be shown arrives or
            // the batch ends.
            if (iterator.hasNext() && needContinue) {
                continue;
            }
            // With two or more pooled joins, the distinct target accounts decide how they are
            // shown. For example, two joins covering accounts a and b are both kept; four joins
            // covering a, b and c become only the last join, whose final target becomes the
            // sender's display name plus 等3人; joins that all name one account shrink to the last
            // one.
            if (pendingJoins.size() >= 2) {
                List<String> joinedAccounts = deduplicateMemberChangedTargets(pendingJoins);
                IMMessage anchor = pendingJoins.getLast();
                if (joinedAccounts.size() > 1) {
                    if (pendingJoins.size() == 2) {
                        addedListItems.addAll(pendingJoins);
                        pendingJoins.clear();
                    } else {
                        MemberChangeAttachment changeAttachment = (MemberChangeAttachment) anchor.getAttachment();
                        List<String> targets = changeAttachment.getTargets();
                        String displayName = TeamHelper.getTeamMemberDisplayNameYou(anchor.getSessionId(), anchor.getFromAccount());
                        targets.set(targets.size() - 1, displayName + "等" + joinedAccounts.size() + "人");
                        addedListItems.add(anchor);
                        pendingJoins.clear();
                    }
                } else {
                    addedListItems.add(anchor);
                    pendingJoins.clear();
                }
            } else if (pendingJoins.size() > 0) {
                addedListItems.addAll(pendingJoins);
                pendingJoins.clear();
            }


            // Added after the flush, so pooled joins stay ahead of the message that ended the
            // pool.
            if (!needContinue) {
                // An invite with several targets is reduced to one entry: the last target's
                // display name plus the original count. For example, targets [a, b, c] become [the
                // name of c followed by 等3人], and the type becomes PassTeamApply.
                if (isInviteMemberNotification(message)) {
                    MemberChangeAttachment attachment = (MemberChangeAttachment) message.getAttachment();
                    List<String> targetList = attachment.getTargets();
                    if (targetList.size() > 1) {
                        String displayName = TeamHelper.getTeamMemberDisplayNameYou(message.getSessionId(), targetList.get(targetList.size() - 1));
                        int length = targetList.size();
                        targetList.clear();
                        targetList.add(displayName + "等" + length + "人");
                        attachment.setType(NotificationType.PassTeamApply);
                    }
                }
                addedListItems.add(message);
            }
        }
        return addedListItems;
    }

    /**
     * Returns the union of targets across the messages, keeping the order in which each was first
     * seen; a message whose attachment cannot be cast is logged and skipped.
     */
    private List<String> deduplicateMemberChangedTargets(List<IMMessage> messages) {
        List<String> targets = new ArrayList<>();
        for (IMMessage msg : messages) {
            try {
                MemberChangeAttachment changeAttachment = (MemberChangeAttachment) msg.getAttachment();
                for (String target : changeAttachment.getTargets()) {
                    if (!targets.contains(target)) {
                        targets.add(target);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return targets;
    }

    /**
     * The cast assumes that every notification carries a NotificationAttachment; a null message
     * returns false.
     */
    private boolean isJoinTeamNotification(IMMessage message) {
        return message != null
                && MsgTypeEnum.notification == message.getMsgType()
                && (((NotificationAttachment) message.getAttachment()).getType() == NotificationType.PassTeamApply);
    }

    /**
     * Same shape as isJoinTeamNotification, matching InviteMember instead.
     */
    private boolean isInviteMemberNotification(IMMessage message) {
        return message != null
                && MsgTypeEnum.notification == message.getMsgType()
                && (((NotificationAttachment) message.getAttachment()).getType() == NotificationType.InviteMember);
    }

    /**
     * True only when the message has the panel's session type and its session id equals
     * container.account; needFilterIMMessage hides everything else.
     */
    private boolean isMyMessage(IMMessage message) {
        return message.getSessionType() == container.sessionType
                && message.getSessionId() != null && message.getSessionId().equals(container.account);
    }

    /**
     * Turns a processed batch into grid rows: a header row whenever the day changes, then a cell
     * for each message. Image and video messages are always kept, while custom messages are kept
     * only if their attachment matches queryType.
     */
    private List<HistoryMsgSection> processHistoryMsg(List<IMMessage> iMMessages) {
        List<HistoryMsgSection> tempSections = new ArrayList<>();

        for (IMMessage message : iMMessages) {

            if (message.getMsgType() == MsgTypeEnum.custom) {
                if (PICTURE_VIDEO_HISTORY.equals(queryType)) {
                    if (!(message.getAttachment() instanceof VideoShareAttachment)) {
                        continue;
                    }
                } else {
                    if (!(message.getAttachment() instanceof StickerAttachment)) {
                        continue;
                    }
                }
            }

            // Both header and cell rows carry this day string in data, so the last row of either
            // kind gives the day to compare against.
            String stamp = stampToDate(message.getTime());

            // The very first row of the whole list always gets a header.
            if (sections.size() == 0 && tempSections.size() == 0) {
                tempSections.add(new HistoryMsgSection(true, stamp, null));
                tempSections.add(new HistoryMsgSection(false, stamp, message));
            } else if (sections.size() > 0 && tempSections.size() == 0) {
                if (!stamp.equals(sections.get(sections.size() - 1).data)) {
                    tempSections.add(new HistoryMsgSection(true, stamp, null));
                }
                tempSections.add(new HistoryMsgSection(false, stamp, message));
            } else {
                if (!stamp.equals(tempSections.get(tempSections.size() - 1).data)) {
                    tempSections.add(new HistoryMsgSection(true, stamp, null));
                }
                tempSections.add(new HistoryMsgSection(false, stamp, message));
            }


        }

        return tempSections;

    }


    /**
     * Converts days to milliseconds in long arithmetic; 365 gives 31,536,000,000, which would
     * overflow an int.
     */
    private long getDefaultTime(long days) {
        return days * 24 * 60 * 60 * 1000;
    }

    /**
     * Serves the first page from the local store and every later page, plus the empty-result
     * fallbacks, from the server; remote records which source answered.
     */
    private class MessageLoader implements BaseQuickAdapter.RequestLoadMoreListener {

        private boolean remote;

        /**
         * Page size for both local and remote queries, taken from the UIKit options.
         */
        private int loadMsgCount = NimUIKitImpl.getOptions().messageCountLoadOnce;

        /**
         * Only the first batch runs the duplicate-removal pass in processMessageList.
         */
        private boolean firstLoad = true;

        /**
         * Building the loader starts a query right away.
         */
        public MessageLoader() {
            loadFromLocal();
        }

        /**
         * Returns at once while another query is in flight, so at most one callback is pending.
         */
        private void loadFromLocal() {
            if (isLoadingData) {
                Log.d("xfp", "loadFromLocal: 1111111111");
                LogUtils.logDebug("XFP:isLoadingDataFromRemote");
                return;
            }
            isLoadingData = true;
            remote = false;
            // Picture/video panels ask for image, video and custom messages; sticker panels ask
            // only for custom messages, which processHistoryMsg then narrows by attachment.
            List<MsgTypeEnum> types = new ArrayList<MsgTypeEnum>();
            if (PICTURE_VIDEO_HISTORY.equals(queryType)) {
                types.add(MsgTypeEnum.image);
                types.add(MsgTypeEnum.video);
            }
            types.add(MsgTypeEnum.custom);
            String mid = X7UserDataManger.getUserBean().getMid();
            String appType = AppContextHolder.getPreferences().getString("app_type", "");
            // Stores false under a key made from the session account, the user's mid and the app
            // type before querying.
            AppContextHolder.getPreferences().edit().putBoolean("pull_remote_msg_history_" + container.account + "_" + mid + "_" + appType, false).apply();
            // The lower time bound is the stored clear-history time for this session if one
            // exists, otherwise one year back, so cleared or older messages are never fetched.
            long startTime = System.currentTimeMillis() - getDefaultTime(365);
            long pullTime = X7Util.getX7SharedPreferences().getLong(X7SPKeyUtil.getInstance().getClearHistoryKey(container.account), startTime);
            // Fetches messages older than the anchor, up to loadMsgCount; the result goes to
            // callback.
            NIMClient.getService(MsgService.class).queryMessageListByTypes(types, anchor(), pullTime, QueryDirectionEnum.QUERY_OLD, loadMsgCount, false).setCallback(callback);
        }

        /**
         * Same guard, time bound and type rules as the local query, but the page is pulled from
         * the server; exceptions are logged rather than thrown.
         */
        private void loadFromRemote() {
            try {
                if (isLoadingData) {
                    LogUtils.logDebug("XFP:loadFromRemote");
                    return;
                }
                remote = true;
                isLoadingData = true;
                String mid = X7UserDataManger.getUserBean().getMid();
                String appType = AppContextHolder.getPreferences().getString("app_type", "");
                AppContextHolder.getPreferences().edit().putBoolean("pull_remote_msg_history_" + container.account + "_" + mid + "_" + appType, false).apply();
                long startTime = System.currentTimeMillis() - getDefaultTime(365);
                long pullTime = X7Util.getX7SharedPreferences().getLong(X7SPKeyUtil.getInstance().getClearHistoryKey(container.account), startTime);
                MsgTypeEnum[] types;
                if (STICKER_HISTORY.equals(queryType)) {
                    types = new MsgTypeEnum[]{MsgTypeEnum.custom};
                } else {
                    types = new MsgTypeEnum[]{MsgTypeEnum.image, MsgTypeEnum.video, MsgTypeEnum.custom};
                }
                NIMClient.getService(MsgService.class).pullMessageHistoryExType(anchor(), pullTime, loadMsgCount, QueryDirectionEnum.QUERY_OLD, types).setCallback(callback);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError(LogUtils.stackTraceToString(e));
            }
        }

        /**
         * With nothing loaded yet, an empty message with time 0 for this session is used as the
         * anchor; otherwise the last message in items is used.
         */
        private IMMessage anchor() {
            if (items.size() == 0) {
                return MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0);
            } else {
                return items.get(items.size() - 1);
            }
        }

        /**
         * Success with no exception goes to onMessageLoaded; any other outcome marks load-more as
         * failed and clears isLoadingData so that the next request can retry.
         */
        private RequestCallback<List<IMMessage>> callback = new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                if (code == ResponseCode.RES_SUCCESS && exception == null) {
                    onMessageLoaded(messages);
                } else {
                    adapter.loadMoreFail();
                    isLoadingData = false;
                }
            }
        };


        /**
         * A null list only clears the loading flag.
         */
        private void onMessageLoaded(List<IMMessage> messages) {
            try {
                if (messages == null) {
                    isLoadingData = false;
                    return;
                }

                // Only an empty batch from the server ends paging; an empty local batch still
                // reports completion.
                boolean isLoadEnd = messages.size() <= 0 && remote;

                // process received messages


                List<IMMessage> tempMessages = processMessageList(messages, firstLoad);

                // Appended before the next query is made, so anchor() moves to the newest last
                // message.
                items.addAll(tempMessages);

                //处理历史记录section
                List<HistoryMsgSection> tempSections = processHistoryMsg(tempMessages);
                // Added after processHistoryMsg, which compares the batch's first day against the
                // previous last section.
                sections.addAll(tempSections);
                adapter.addData(tempSections);
                if (isLoadEnd) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }

                // Team sessions refresh read receipts for the newly shown messages.
                if (container.sessionType == SessionTypeEnum.Team) {
                    NIMSDK.getTeamService().refreshTeamMessageReceipt(tempMessages);
                }
                // Cleared before the follow-up calls below, because loadFromRemote returns early
                // while isLoadingData is true.
                firstLoad = false;
                isLoadingData = false;
                // A local load that leaves the grid empty falls back to the server.
                if (!remote) {
                    if (sections.size() == 0) {
                        loadFromRemote();
                    }
                }

                // A non-empty server batch that produced no rows at all, for example because every
                // message was filtered, pulls the next page; an empty server batch stops this
                // chain.
                if (remote && messages.size() > 0) {
                    if (sections.size() == 0) {
                        loadFromRemote();
                    }
                }


            } catch (Exception e) {
                // Clearing the flag on failure keeps later load-more requests from being dropped.
                isLoadingData = false;
                e.printStackTrace();
                LogUtils.logError(LogUtils.stackTraceToString(e));
            }
        }

        /**
         * Called by the adapter when the user reaches the end of the list; every page after the
         * first comes from the server.
         */
        @Override
        public void onLoadMoreRequested() {
            loadFromRemote();
        }
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        // Empty insertions are ignored; any real row hides the empty-state view.
        if (itemCount == 0) {
            return;
        }
        //使data不为空，关闭空页面
        if (noDataView.getVisibility() == View.VISIBLE) {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true to hide a message. Messages from other sessions are always hidden. Within the
     * session, notifications follow the type rules below, text messages are hidden when the
     * visibility flag for the current environment is "0", and all other types are shown.
     */
    public boolean needFilterIMMessage(TeamMember member, IMMessage message) {

        if (isMyMessage(message)) {
            MsgTypeEnum msgType = message.getMsgType();
            if (MsgTypeEnum.notification == msgType) {
                NotificationAttachment attachment = (NotificationAttachment) message.getAttachment();
                if (attachment != null) {
                    // Leave notices are hidden only from normal members.
                    if (attachment.getType() == NotificationType.LeaveTeam) {
                        if (member != null && member.getType() == TeamMemberType.Normal) {
                            return true;
                        }
                    } else if (attachment.getType() == NotificationType.UpdateTeam) {
                        UpdateTeamAttachment updateTeamAttachment = (UpdateTeamAttachment) attachment;
                        Map<TeamFieldEnum, Object> updateMap = updateTeamAttachment.getUpdatedFields();
                        for (Map.Entry<TeamFieldEnum, Object> entry : updateMap.entrySet()) {
                            if (entry.getKey() == TeamFieldEnum.Extension) {
                                return true;
                            }
                        }
                    } else if (attachment.getType() == NotificationType.InviteMember) {
                        MemberChangeAttachment changeAttachment = (MemberChangeAttachment) attachment;
                        Map<String, Object> extensionMap = changeAttachment.getExtension();
                        if (extensionMap != null && !extensionMap.isEmpty() && extensionMap.containsKey("x7IsNeedNotice")) {
                            String isNeedNotice = (String) extensionMap.get("x7IsNeedNotice");
                            LogUtils.logInfo("MessageListPanelEx的x7IsNeedNotice:" + isNeedNotice);
                            if (!StringUtils.isAnyEmpty(isNeedNotice) && "0".equals(isNeedNotice)) {
                                return true;
                            }
                        }
                    } else if (attachment.getType() == NotificationType.MuteTeamMember || attachment.getType() == NotificationType.KickMember) {
                        if (member != null && member.getType() == TeamMemberType.Normal) {
                            MemberChangeAttachment memberChangeAttachment = (MemberChangeAttachment) attachment;
                            List<String> targets = memberChangeAttachment.getTargets();
                            for (String target : targets) {
                                if (target.equals(NimUIKit.getAccount())) {
                                    return false;
                                }
                            }
                            return true;
                        }
                    }
                }
            } else if (MsgTypeEnum.text == msgType) {
                Map<String, Object> extensionMap = message.getRemoteExtension();
                if (extensionMap != null) {
                    String bizCodeSdk = (String) extensionMap.get("is_visible_sdk");
                    String bizCodeApp = (String) extensionMap.get("is_visible_app");
                    // The SDK build reads is_visible_sdk and the app build reads is_visible_app; a
                    // missing key keeps the message.
                    if (XIM.ENVIRONMENT.isSdk()) {
                        if ("0".equals(bizCodeSdk)) {
                            return true;
                        }
                    } else {
                        if ("0".equals(bizCodeApp)) {
                            return true;
                        }
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }


    /**
     * Formats the time as a yyyy-MM-dd day string in the device's default time zone; a new
     * formatter is created for each call, since SimpleDateFormat is not thread-safe.
     */
    public String stampToDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(new Date(time));
    }

    /**
     * **************** 语音 *****************
     */

    private void setEarPhoneMode(boolean earPhoneModeEnable, boolean update) {
        // Only persists the choice when update is true; the audio control is set either way.
        if (update) {
            UserPreferences.setEarPhoneModeEnable(earPhoneModeEnable);
        }
        MessageAudioControl.getInstance(container.activity).setEarPhoneModeEnable(earPhoneModeEnable);
    }

    public void onResume() {
        // Reapplies the stored earphone preference without writing it back.
        setEarPhoneMode(UserPreferences.isEarPhoneModeEnable(), false);
    }

    public void onPause() {
        // Stops any audio that is playing when the screen pauses.
        MessageAudioControl.getInstance(container.activity).stopAudio();
    }


    /**
     * 尝试处理back事件，如果处理完，就不要继续分发
     *
     * @return true 消费了该back事件, false 未消费，该事件会继续分发
     */
    public boolean onBackPressed() {
        uiHandler.removeCallbacks(null);
        MessageAudioControl.getInstance(container.activity).stopAudio();
        // Undoes the observer registration from initListView, and the next line undoes the
        // EventBus registration; returning false lets the back press continue.
        adapter.unregisterAdapterDataObserver(this);
        EventBus.getDefault().unregister(this);
        return false;
    }


    //清除历史记录后，重置界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearHistoryRecord(ClearHistoryRecordEvent clearHistoryRecordEvent) {
        // A null event leaves the grid as it is.
        if (clearHistoryRecordEvent == null) {
            return;
        }
        //既然删除了, 就会清空界面上已加载的数据
        adapter.clearData();
        // Emptying items resets anchor() to an empty message, and emptying sections makes the next
        // batch start with a header row.
        items.clear();
        sections.clear();
        //并且空白记录展示
        noDataView.setVisibility(View.VISIBLE);
    }


}
