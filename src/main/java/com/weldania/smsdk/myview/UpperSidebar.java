/*
 * Sidebar panel view. It inflates its layout and hides the bell, message, notice and hint entries.
 * It shows the float window entry only when FloatWindowManager reports it available, and hides
 * customer service in cloud games. Outside code shows entries and red dots again through the
 * getters, and sets the background corner and alignment through setSidebarGravity. Clicks open the
 * customer service URL, the float window switch dialog or the invite page. A click on the invite
 * entry also stores a flag in preferences and in SidebarManager.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.manager.ContentLayoutManager;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.smsdk.R;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.utils.floatwindow.FloatWindowManager;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.SidebarManager;
import com.weldania.smsdk.utils.MarketJumpHelper;

public class UpperSidebar extends RelativeLayout implements View.OnClickListener {
    private Activity activity;
    /**
     * 小铃铛
     */
    private ViewGroup bellMuteItem;
    /**
     * 消息
     */
    private ViewGroup messageItem;
    /**
     * 消息未读的红点
     */
    private View messageUnreadDot;
    /**
     * 团队消息未读的红点
     */
    private View noticeUnreadRedDot;
    /**
     * 团队消息
     */
    private ViewGroup teamImNoticeLayout;

    /**
     * 客服
     */
    private ViewGroup customerServiceItem;
    /**
     * Divider views, each hidden or shown along with the entry it sits next to.
     */
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    private View notice_line;
    private View inviteItem;

    private RelativeLayout sidebarRl;


    /**
     * 小铃铛的状态
     */
    private ImageView bellMuteIv;


    private TextView customerServiceUnreadTv;
    private View floatWindowItem;

    private View inviteUnReadDot;
    /**
     * 浮窗提示
     */
    private TextView tvFloatWindowHintLeft;
    private TextView tvFloatWindowHintRight;

    public View getNotice_line() {
        return notice_line;
    }

    public ViewGroup getTeamImNoticeLayout() {
        return teamImNoticeLayout;
    }

    public View getNoticeUnreadRedDot() {
        return noticeUnreadRedDot;
    }

    public UpperSidebar(Context context) {
        super(context);
        init(context);
    }

    public UpperSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UpperSidebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity, or this cast throws. initView has to run before
        // initData, because initData registers listeners on the views it binds.
        activity = (Activity) context;
        initView(context);
        initData(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.x7_sdk_sidebar_portrait, this);
        sidebarRl = findViewById(R.id.sidebar_rl);
        bellMuteItem = findViewById(R.id.team_bell_mute_layout);
        line1 = findViewById(R.id.line1);
        // The bell entry and its divider are hidden together; callers can show them again through
        // getBellMuteItem and getLine1.
        bellMuteItem.setVisibility(GONE);
        line1.setVisibility(GONE);
        bellMuteIv = findViewById(R.id.bell_mute_iv);
        //先禁用掉。
        messageItem = findViewById(R.id.team_message_layout);
        line2 = findViewById(R.id.line2);
        // The message entry and line2 are hidden at build time.
        messageItem.setVisibility(GONE);
        line2.setVisibility(GONE);

        messageUnreadDot = findViewById(R.id.message_unread_red_dot);
        customerServiceItem = findViewById(R.id.customer_service_layout);
        line3 = findViewById(R.id.line3);
        customerServiceUnreadTv = findViewById(R.id.customer_service_unread_red_dot);
        floatWindowItem = findViewById(R.id.float_window_layout);
        // The float window entry and its divider show or hide together, based on the same
        // availability check.
        line3.setVisibility(FloatWindowManager.getInstance().isFloatWindowAvailable() ? View.VISIBLE : View.GONE);
        floatWindowItem.setVisibility(FloatWindowManager.getInstance().isFloatWindowAvailable() ? View.VISIBLE : View.GONE);

        line4 = findViewById(R.id.line4);
        inviteItem = findViewById(R.id.sdk_invite_layout);
        inviteUnReadDot = findViewById(R.id.sdk_invite_red_dot);
        /**
         * 浮窗提示
         */

        tvFloatWindowHintLeft = findViewById(R.id.float_window_content_hint_tv_left);
        tvFloatWindowHintRight = findViewById(R.id.float_window_content_hint_tv_right);

        AppContextHolder.getPreferences().getBoolean("show_float_window_hint", true);

        // Records LEFT as the side on every construction; setSidebarGravity does not update this
        // value.
        ContentLayoutManager.setSide("LEFT");
        tvFloatWindowHintLeft.setVisibility(GONE);
        tvFloatWindowHintRight.setVisibility(GONE);

        notice_line = findViewById(R.id.notice_line);
        teamImNoticeLayout = findViewById(R.id.team_im_notice_layout);
        noticeUnreadRedDot = findViewById(R.id.notice_unread_red_dot);

        // The notice divider, entry and red dot start hidden; outside code shows them through the
        // matching getters.
        notice_line.setVisibility(GONE);
        teamImNoticeLayout.setVisibility(GONE);
        noticeUnreadRedDot.setVisibility(GONE);



        // Cloud game sessions hide the customer service entry.
        if (CloudGameManager.isCloudGame()) {
            // 隐藏掉
            customerServiceItem.setVisibility(GONE);
            line2.setVisibility(GONE);
        }
    }

    private void initData(Context context) {
        initListener();
    }

    /**
     * Only these five views get click handling; the bell, message and notice entries are not
     * handled here.
     */
    private void initListener() {
        customerServiceItem.setOnClickListener(this);
        floatWindowItem.setOnClickListener(this);
        tvFloatWindowHintLeft.setOnClickListener(this);
        tvFloatWindowHintRight.setOnClickListener(this);
        inviteItem.setOnClickListener(this);
    }

    public ViewGroup getBellMuteItem() {
        return bellMuteItem;
    }

    public ViewGroup getMessageItem() {
        return messageItem;
    }

    public View getMessageUnreadDot() {
        return messageUnreadDot;
    }

    public TextView getCustomerServiceUnreadTv() {
        return customerServiceUnreadTv;
    }

    public ImageView getBellMuteIv() {
        return bellMuteIv;
    }

    public View getInviteItem() {
        return inviteItem;
    }

    //受邀 小红点
    public View getInviteUnReadDot() {
        return inviteUnReadDot;
    }

    public View getLine1() {
        return line1;
    }

    public View getLine2() {
        return line2;
    }

    public View getLine3() {
        return line3;
    }

    public View getLine4() {
        return line4;
    }

    /**
     * A tag of exactly "RIGHT" gives a top-left rounded background with contents aligned left. Any
     * other tag gives the top-right version aligned right. A null tag throws in equals. Both
     * branches keep the hint texts hidden.
     */
    public void setSidebarGravity(SidebarManager.SidebarHost sideBarHost) {
        if (sideBarHost.getSidebarTag().equals("RIGHT")) {
            sidebarRl.setBackgroundResource(R.drawable.x7_solid_gray_bf000000_corner_10_top_left);
            sidebarRl.setGravity(Gravity.LEFT);
            tvFloatWindowHintLeft.setVisibility(GONE);
            tvFloatWindowHintRight.setVisibility(GONE);
        } else {
            sidebarRl.setBackgroundResource(R.drawable.x7_solid_gray_bf000000_corner_10_top_right);
            sidebarRl.setGravity(Gravity.RIGHT);
            tvFloatWindowHintLeft.setVisibility(GONE);
            tvFloatWindowHintRight.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // View does not override equals, so these checks compare references with the bound fields.
        if (v.equals(customerServiceItem)) {
            MarketJumpHelper.getInstance().openServiceUrl(activity, "5");

        } else if (v.equals(floatWindowItem)) {
            FloatWindowManager.getInstance().showSwitchDialog(activity);
        } else if (v.equals(tvFloatWindowHintLeft) || v.equals(tvFloatWindowHintRight)) {
            //暂时关闭 提示
            AppContextHolder.getPreferences().edit().putBoolean("show_float_window_hint", false).apply();
        } else if (v.equals(inviteItem)) {//点击后小红点消失
            SdkNavigator.getInstance().openInvite();
            // Writes the same value to preferences and to SidebarManager, so the saved flag and
            // the in-memory flag agree.
            AppContextHolder.getPreferences().edit().putString("isShowInviteRedDot", "-1").apply();
            SidebarManager.getInstance().setInviteUnreadFlag("-1");
        }
    }
}
