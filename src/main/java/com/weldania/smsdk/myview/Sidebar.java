/*
 * Builds the landscape side menu from a layout, keeps references to its entries, and routes their
 * clicks through one listener. Construction runs view lookup and initial visibility first, then
 * listener registration, and the context it is given must be an Activity. The bell-mute, message
 * and notice entries start hidden, and callers reach them and the unread markers through the
 * getters to show or update them. setSidebarGravity switches the background by the host's tag.
 * Clicks open customer service, show the float-window switch dialog, store the hint preference, or
 * open invites and clear the invite flag both in preferences and in SidebarManager.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.manager.ContentLayoutManager;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.smsdk.R;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.SidebarManager;
import com.weldania.smsdk.utils.floatwindow.FloatWindowManager;

public class Sidebar extends RelativeLayout implements View.OnClickListener {
    private ViewGroup bellMuteItem;
    private ImageView bellMuteIv;
    private ViewGroup messageItem;

    private View messageUnreadDot;
    private ViewGroup customerServiceItem;
    private TextView customerServiceUnreadTv;
    private View floatWindowItem;
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    /**
     * Kept from construction and passed as the host to the customer-service page and the
     * float-window dialog.
     */
    private Activity activity;
    private TextView tvFloatWindowHintLeft;
    private TextView tvFloatWindowHintRight;
    private LinearLayout sidebarLl;
    private ViewGroup teamImNoticeLayout;
    private View noticeUnreadRedDot;
    private View notice_line;
    private View inviteItem;
    private View inviteUnReadDot;


    public Sidebar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Any Context that is not an Activity makes this cast throw ClassCastException, so the
        // view cannot be built from an application context.
        activity = (Activity) context;
        // initView must run before initData, because the listeners are attached to views that
        // initView looks up; the other order would hit null fields.
        initView(context);
        initData(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.x7_sdk_sidebar_landscape, this);
        sidebarLl = findViewById(R.id.sidebar_ll);
        bellMuteItem = findViewById(R.id.team_bell_mute_layout);
        line1 = findViewById(R.id.line1);
        // The bell-mute and message entries, with their dividers, start hidden; callers can reveal
        // them later through the getters.
        bellMuteItem.setVisibility(GONE);
        line1.setVisibility(GONE);
        bellMuteIv = findViewById(R.id.bell_mute_iv);
        messageItem = findViewById(R.id.team_message_layout);
        line2 = findViewById(R.id.line2);
        messageItem.setVisibility(GONE);
        line2.setVisibility(GONE);
        messageUnreadDot = findViewById(R.id.message_unread_red_dot);
        customerServiceItem = findViewById(R.id.customer_service_layout);
        line3 = findViewById(R.id.line3);
        customerServiceUnreadTv = findViewById(R.id.customer_service_unread_red_dot);
        floatWindowItem = findViewById(R.id.float_window_layout);
        // The float-window entry and its divider are shown only when FloatWindowManager reports
        // the float window as available; both lines make the same check.
        line3.setVisibility(FloatWindowManager.getInstance().isFloatWindowAvailable() ? VISIBLE : GONE);
        floatWindowItem.setVisibility(FloatWindowManager.getInstance().isFloatWindowAvailable() ? VISIBLE : GONE);
        line4 = findViewById(R.id.line4);
        inviteItem = findViewById(R.id.sdk_invite_layout);
        inviteUnReadDot = findViewById(R.id.sdk_invite_red_dot);
        tvFloatWindowHintLeft = findViewById(R.id.float_window_content_hint_tv_left);
        tvFloatWindowHintRight = findViewById(R.id.float_window_content_hint_tv_right);
        AppContextHolder.getPreferences().getBoolean("show_float_window_hint", true);
        ContentLayoutManager.isSide("LEFT");
        // Both hint labels start hidden, and both branches of setSidebarGravity hide them again.
        tvFloatWindowHintLeft.setVisibility(GONE);
        tvFloatWindowHintRight.setVisibility(GONE);
        notice_line = findViewById(R.id.notice_line);
        teamImNoticeLayout = findViewById(R.id.team_im_notice_layout);
        noticeUnreadRedDot = findViewById(R.id.notice_unread_red_dot);

        // The notice divider, entry and red dot all start hidden, like the team entries above.
        notice_line.setVisibility(GONE);
        teamImNoticeLayout.setVisibility(GONE);
        noticeUnreadRedDot.setVisibility(GONE);

        // In a cloud game the customer-service entry is removed, along with line2.
        if (CloudGameManager.isCloudGame()) {
            customerServiceItem.setVisibility(GONE);
            line2.setVisibility(GONE);
        }
    }

    private void initData(Context context) {
        initListener();
    }


    /**
     * Only these six views get this listener; bellMuteItem and messageItem are not registered
     * here.
     */
    private void initListener() {
        customerServiceItem.setOnClickListener(this);
        floatWindowItem.setOnClickListener(this);
        tvFloatWindowHintLeft.setOnClickListener(this);
        tvFloatWindowHintRight.setOnClickListener(this);
        inviteItem.setOnClickListener(this);
        teamImNoticeLayout.setOnClickListener(this);
    }

    /**
     * The getters return the live child views found in initView, so callers change visibility,
     * dots and text on the sidebar itself.
     */
    public View getNotice_line() {
        return notice_line;
    }

    public ViewGroup getTeamImNoticeLayout() {
        return teamImNoticeLayout;
    }

    public View getNoticeUnreadRedDot() {
        return noticeUnreadRedDot;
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
     * The tag is compared with "RIGHT" through equals, so a null tag throws. "RIGHT" selects the
     * left-corner background, and any other tag, "LEFT" included, selects the right-corner one.
     */
    public void setSidebarGravity(SidebarManager.SidebarHost sidebarHost) {

        if (sidebarHost.getSidebarTag().equals("RIGHT")) {
            sidebarLl.setBackgroundResource(R.drawable.x7_solid_green_bf000000_left_corner_10);
            tvFloatWindowHintLeft.setVisibility(GONE);
            tvFloatWindowHintRight.setVisibility(GONE);

        } else {
            sidebarLl.setBackgroundResource(R.drawable.x7_solid_green_dcfffb_right_corner_10);
            tvFloatWindowHintLeft.setVisibility(GONE);
            tvFloatWindowHintRight.setVisibility(GONE);

        }
    }

    @Override
    public void onClick(View view) {
        // View does not override equals, so each test is an identity check. The first matching
        // branch wins.
        if (view.equals(customerServiceItem)) {
            // Opens the customer-service page with the fixed argument "5", hosted by the activity.
            MarketJumpHelper.getInstance().openServiceUrl(activity, "5");
        } else if (view.equals(floatWindowItem)) {
            FloatWindowManager.getInstance().showSwitchDialog(activity);
        } else if (view.equals(tvFloatWindowHintLeft) || view.equals(tvFloatWindowHintRight)) {
            // Stores false under "show_float_window_hint"; apply writes to disk in the background.
            AppContextHolder.getPreferences().edit().putBoolean("show_float_window_hint", false).apply();
        } else if (view.equals(bellMuteItem)) {

        } else if (view.equals(inviteItem)) {
            // After opening invites, "-1" is stored under "isShowInviteRedDot" and the same value
            // is set in SidebarManager, so the saved flag and the in-memory flag agree.
            SdkNavigator.getInstance().openInvite();
            AppContextHolder.getPreferences().edit().putString("isShowInviteRedDot", "-1").apply();
            SidebarManager.getInstance().setInviteUnreadFlag("-1") ;
        }
    }

}
