/*
 * Gives user-center panels a fixed setup path on top of Panel. Attach keeps the frame and
 * activity, and create reads the shared prefs. View creation runs createView, then initData, then
 * a possible first lazyLoad, then initViews and initView. The create-time check and
 * onVisibilityChanged share the loaded flag, so lazyLoad runs at most once per instance, whichever
 * of them comes first. Resume forwards to loadUserStatus, and destroy forwards to releaseResources
 * and then onReleaseData.
 */
package com.weldania.smsdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.framekit.Frame;
import com.weldania.smsdk.framekit.panel.Panel;

/**
 * 用户中心各页签（Panel）的基类：与 fragment.BaseFragmentSDK 同样的 createView / initData / initViews
 * 流程，另有可见性变化、首次可见时加载和销毁时释放的回调
 */
public abstract class BaseFragment extends Panel {
    public Activity activity;
    public Activity context;
    public SharedPreferences prefs;
    protected View rootView;
    protected Frame frame;
    /**
     * Set by the first lazyLoad call and never cleared, so hiding and then showing the panel again
     * does not reload it.
     */
    private boolean loaded = false;

    @Override
    protected void onAttach(Frame frame) {
        super.onAttach(frame);
        this.frame = frame;
        this.activity = getActivity();
        this.context = getActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure to get the prefs is only logged; prefs then stays null, and subclasses that
        // read it must allow for that.
        try {
            prefs = AppManager.getInstance().getPrefs();
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A subclass overrides either createView or the no-argument onCreateView; if it overrides
        // neither, rootView is null and findView returns null.
        rootView = createView();
        initData();
        // a panel shown as it is added gets no onHiddenChanged: its first load runs here, before
        // the views that take what it makes (VoucherFragment's adapter)
        if (!isHidden() && !loaded) {
            loaded = true;
            // loaded is set before lazyLoad runs, so a visibility change that arrives during
            // lazyLoad cannot start a second load.
            lazyLoad();
        }
        initViews();
        initView();
        return rootView;
    }

    public View createView() {
        return onCreateView();
    }

    public View onCreateView() {
        return null;
    }

    public void initData() {
    }

    public void initViews() {
    }

    public void initView() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Turns the framework's hidden flag around: hidden false becomes visible true.
        onVisibilityChanged(!hidden);
    }

    /**
     * 页签显示或隐藏；第一次显示时调用 lazyLoad
     */
    public void onVisibilityChanged(boolean visible) {
        if (visible && !loaded) {
            loaded = true;
            lazyLoad();
        }
    }

    public void lazyLoad() {
    }

    /**
     * 每次回到前台（视图建好后、从其上的页面返回时）重读用户状态，绑定后的状态由此读到
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUserStatus();
    }

    public void loadUserStatus() {
    }

    public void loadCountryList() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseResources runs first and onReleaseData second, both after the base Panel has been
        // destroyed.
        releaseResources();
        onReleaseData();
    }

    protected void releaseResources() {
    }

    protected void onReleaseData() {
    }

    public Frame getHostFrame() {
        return frame;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the result is assigned.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }
}
