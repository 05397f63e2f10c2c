package com.weldania.smsdk.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.kefu.QiYuUnreadCountReceiver;
import com.weldania.smsdk.myview.Sidebar;
import com.weldania.smsdk.myview.UpperSidebar;

/**
 * 侧边栏全局管理器：
 * - 绑定/重绑定侧边栏（Sidebar 或 UpperSidebar）
 * - 统一控制可见性/角标/图标
 * - 统一绑定点击事件
 * - 统一处理未读消息广播注册/注销
 * - 统一处理邀请入口显隐
 */
@SuppressWarnings("unused")
public class SidebarManager {
    private volatile static SidebarManager instance;

    private Sidebar sidebar;
    private UpperSidebar upperSidebar;

    // 邀请入口与红点相关标志
    private String inviteEntryEnabled = "-1";   // 邀请入口是否显示
    private String inviteUnreadFlag = "-1";     // 邀请未读
    private String inviteGuideFlag = "-1";      // 引导红点标志

    private final QiYuUnreadCountReceiver unreadCountReceiver = new QiYuUnreadCountReceiver();

    public static SidebarManager getInstance() {
        if (instance == null) {
            synchronized (SidebarManager.class) {
                if (instance == null) instance = new SidebarManager();
            }
        }
        return instance;
    }

    /** 承载侧边栏的宿主需要实现的接口 */
    public interface SidebarHost {
        void addSidebar(View sidebarView, ViewGroup.LayoutParams layoutParams);
        void removeSidebar(View sidebarView);
        String getSidebarTag();
        Context getContext();
    }

    // ----------------------------- 绑定/解绑 -----------------------------
    /** 将侧边栏绑定到指定宿主：2 为 Sidebar，1 为 UpperSidebar */
    public void attachSidebar(SidebarHost host, int sidebarType) {
        if (host == null) return;
        View target = null;
        Context context = host.getContext();

        if (sidebarType == 2) {
            if (sidebar == null) sidebar = new Sidebar(context);
            target = sidebar;
        } else if (sidebarType == 1) {
            if (upperSidebar == null) upperSidebar = new UpperSidebar(context);
            target = upperSidebar;
        }

        // 按宿主设置侧边栏方向
        SidebarManager.getInstance().applyGravity(host);

        // 清理旧父容器
        if (target.getParent() != null) {
            ((ViewGroup) target.getParent()).removeView(target);
        }
        // LayoutParams 传 null，交由宿主处理
        host.addSidebar(target, null);

        // 统一注册未读广播并刷新一次数据
        unreadCountReceiver.register(context);
        unreadCountReceiver.requestUnreadCount(context);
    }

    /**
     * 清除现有的侧边栏引用，强制下次attachSidebar()重建实例。
     */
    public void reset() {
        sidebar = null;
        upperSidebar = null;
    }

    /** 从宿主移除侧边栏并注销未读广播 */
    public void detachSidebars(SidebarHost host) {
        if (sidebar != null) host.removeSidebar(sidebar);
        if (upperSidebar != null) host.removeSidebar(upperSidebar);
        unreadCountReceiver.unregister(host.getContext());
    }

    // ----------------------------- 可见性 -----------------------------
    /** 控制侧边栏中铃铛、消息、团队通知等 item 及分隔线的可见性 */
    public void setSidebarItemsVisible(boolean visible) {
        if (sidebar != null) {
            sidebar.getBellMuteItem().setVisibility(visible ? View.VISIBLE : View.GONE);
            sidebar.getMessageItem().setVisibility(visible ? View.VISIBLE : View.GONE);
            sidebar.getLine1().setVisibility(visible ? View.VISIBLE : View.GONE);
            if (!CloudGameManager.isCloudGame()) sidebar.getLine2().setVisibility(visible ? View.VISIBLE : View.GONE);
            sidebar.getNotice_line().setVisibility(visible ? View.VISIBLE : View.GONE);
            sidebar.getTeamImNoticeLayout().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (upperSidebar != null) {
            upperSidebar.getBellMuteItem().setVisibility(visible ? View.VISIBLE : View.GONE);
            upperSidebar.getMessageItem().setVisibility(visible ? View.VISIBLE : View.GONE);
            upperSidebar.getLine1().setVisibility(visible ? View.VISIBLE : View.GONE);
            if (!CloudGameManager.isCloudGame()) upperSidebar.getLine2().setVisibility(visible ? View.VISIBLE : View.GONE);
            upperSidebar.getNotice_line().setVisibility(visible ? View.VISIBLE : View.GONE);
            upperSidebar.getTeamImNoticeLayout().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** 控制邀请入口显隐及相关红点 */
    public void setInviteItemVisible(boolean visible) {
        if (sidebar != null) {
            updateInviteVisibility(
                    sidebar.getInviteItem(),
                    sidebar.getLine4(),
                    sidebar.getInviteUnReadDot(),
                    visible
            );
        }
        if (upperSidebar != null) {
            updateInviteVisibility(
                    upperSidebar.getInviteItem(),
                    upperSidebar.getLine4(),
                    upperSidebar.getInviteUnReadDot(),
                    visible
            );
        }
    }

    private void updateInviteVisibility(View inviteItem, View line4, View inviteUnReadDot, boolean visible) {
        String isShowInviteRedDot = AppContextHolder.getPreferences().getString("isShowInviteRedDot", "1");
        try {
            if (visible && "1".equals(inviteEntryEnabled)) {
                inviteItem.setVisibility(View.VISIBLE);
                line4.setVisibility(View.VISIBLE);
                if ("1".equals(inviteUnreadFlag)) {
                    inviteUnReadDot.setVisibility(View.VISIBLE);
                } else {
                    if ("1".equals(isShowInviteRedDot) && "1".equals(inviteGuideFlag)) {
                        inviteUnReadDot.setVisibility(View.VISIBLE);
                    } else {
                        inviteUnReadDot.setVisibility(View.GONE);
                    }
                }
            } else {
                inviteItem.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
                inviteUnReadDot.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.log(LogUtils.buildMessage(e));
            e.printStackTrace();
        }
    }

    /** 统一绑定侧边栏 item 的点击事件 */
    public void setItemClickListener(View.OnClickListener listener) {
        if (sidebar != null) {
            sidebar.getBellMuteItem().setOnClickListener(listener);
            sidebar.getMessageItem().setOnClickListener(listener);
            sidebar.getTeamImNoticeLayout().setOnClickListener(listener);
        }
        if (upperSidebar != null) {
            upperSidebar.getBellMuteItem().setOnClickListener(listener);
            upperSidebar.getMessageItem().setOnClickListener(listener);
            upperSidebar.getTeamImNoticeLayout().setOnClickListener(listener);
        }
    }

    // ----------------------------- 便捷判断 -----------------------------
    public boolean isBellMuteItem(View view) {
        return (sidebar != null && view.equals(sidebar.getBellMuteItem())) || (upperSidebar != null && view.equals(upperSidebar.getBellMuteItem()));
    }

    public boolean isMessageItem(View view) {
        return (sidebar != null && view.equals(sidebar.getMessageItem())) || (upperSidebar != null && view.equals(upperSidebar.getMessageItem()));
    }

    public boolean isTeamNoticeItem(View view) {
        return (sidebar != null && view.equals(sidebar.getTeamImNoticeLayout())) || (upperSidebar != null && view.equals(upperSidebar.getTeamImNoticeLayout()));
    }

    // ----------------------------- 方向与样式 -----------------------------
    /** 按宿主设置侧边栏方向 */
    public void applyGravity(SidebarHost host) {
        if (sidebar != null) sidebar.setSidebarGravity(host);
        if (upperSidebar != null) upperSidebar.setSidebarGravity(host);
    }

    // ----------------------------- 角标与图标 -----------------------------
    /** 传 true 时隐藏红点 */
    public void setMessageUnreadDotVisible(boolean hidden) {
        if (sidebar != null) sidebar.getMessageUnreadDot().setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (upperSidebar != null) upperSidebar.getMessageUnreadDot().setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setCustomerServiceUnread(boolean show, String text) {
        if (sidebar != null) {
            sidebar.getCustomerServiceUnreadTv().setVisibility(show ? View.VISIBLE : View.GONE);
            sidebar.getCustomerServiceUnreadTv().setText(text);
        }
        if (upperSidebar != null) {
            upperSidebar.getCustomerServiceUnreadTv().setVisibility(show ? View.VISIBLE : View.GONE);
            upperSidebar.getCustomerServiceUnreadTv().setText(text);
        }
    }

    public void setBellMuteIcon(int drawableRes) {
        if (sidebar != null) sidebar.getBellMuteIv().setImageResource(drawableRes);
        if (upperSidebar != null) upperSidebar.getBellMuteIv().setImageResource(drawableRes);
    }

    // ----------------------------- 邀请入口与标志 -----------------------------
    public void setInviteEntryEnabled(String enabled) { this.inviteEntryEnabled = enabled; }
    public void setInviteUnreadFlag(String enabled) { this.inviteUnreadFlag = enabled; }
    public void setInviteGuideFlag(String enabled) { this.inviteGuideFlag = enabled; }

    /** 传 true 时隐藏红点 */
    public void setNoticeUnreadDotVisible(boolean hidden) {
        if (sidebar != null) sidebar.getNoticeUnreadRedDot().setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (upperSidebar != null) upperSidebar.getNoticeUnreadRedDot().setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
