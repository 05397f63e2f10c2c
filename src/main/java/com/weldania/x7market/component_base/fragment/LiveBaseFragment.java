/*
 * Base for fragments that show a live stream: every player and chat method is an empty default for
 * a subclass to override, and only setLiveListener and setLiveState store anything. The container
 * activity registers a LiveActionListener so the fragment can ask it to expand or collapse the
 * live area.
 */
package com.weldania.x7market.component_base.fragment;

import android.support.annotation.FloatRange;

import com.weldania.x7market.component_base.bean.livebean.ChatLiveInfoBean;
import com.weldania.x7market.component_base.myinterface.VoidCallback;

public abstract class LiveBaseFragment extends BaseFragment {

    public interface LiveActionListener {
        void expandLive(); // 容器Activity 展开 直播区域

        void collapseLive(); // 容器Activity 收起 直播区域
    }

    /**
     * Public and assigned only through setLiveListener; it stays null until the container
     * registers one.
     */
    public LiveActionListener liveListener;

    // 直播状态
    protected int liveState;

    public void setChatVisible(boolean flag) {

    }

    /**
     * 播放器面板宽高比
     */
    public void setPlayerRatio(@FloatRange(from = 0.0, to = 1.0) float ratio) {

    }

    /**
     * 取消播放
     */
    public void hideLive() {

    }

    /**
     * 设置亮度
     */
    public void setBrightness(@FloatRange(from = 0.0, to = 1.0) float fBright) {

    }

    /**
     * 播放视频
     */
    public void showLive() {
    }

    /**
     * 设置聊天面板
     */
    public void setChatLiveInfo(ChatLiveInfoBean liveInfo) {

    }

    public void setLiveTitle(String title) {

    }

    public void setLiveCallback(VoidCallback liveCallback, boolean isPassiveLDirection) {

    }

    public void setLiveOrientation(int ori) {
    }

    /**
     * 设置直播状态
     */
    public void setLiveExpanded(boolean islive) {
    }

    public void setLiveVisible(boolean isVisi) {
    }

    public void setLiveListener(LiveActionListener liveListener) {
        this.liveListener = liveListener;
    }

    /**
     * Stored without any check; the meaning of each value is left to subclasses and callers.
     */
    public void setLiveState(int state) {
        liveState = state;
    }

}
