/*
 * Support-library counterpart of the platform base fragment, with the same lifecycle flow.
 * onAttach keeps the activity and onCreate loads prefs from AppManager. onCreateView runs
 * createView, then initData, then initViews. onStop routes to onFinishing or onBackground based on
 * whether the host is finishing. getHostActivity is added on top: it prefers the framework's
 * current activity and falls back to the one saved at attach time.
 */
package com.weldania.smsdk.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.app.AppManager;

public abstract class BaseFragmentSDK extends Fragment {
    public Activity activity;
    public SharedPreferences prefs;
    protected View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Errors are only logged, and prefs is left null in that case.
            prefs = AppManager.getInstance().getPrefs();
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is set before initData and initViews run, so both can find child views in it.
        rootView = createView();
        initData();
        initViews();
        return rootView;
    }

    public abstract View createView();

    public Activity getHostActivity() {
        try {
            // getActivity returns null once the fragment is detached. In that case the activity
            // saved in onAttach, which this class never clears, is returned.
            Activity activity = super.getActivity();
            if (activity == null) activity = this.activity;
            return activity;
        } catch (ClassCastException e) {
            return this.activity;
        }
    }

    public void initData() {

    }

    public abstract void initViews();

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // 宿主正在结束时回调 onFinishing，否则回调 onBackground
            if (activity != null) {
                if (activity.isFinishing())
                    onFinishing();
                else
                    onBackground();
            }
        } catch (Exception e) {
            // Exceptions from the subclass hooks are logged here rather than thrown out of onStop.
            LogUtils.error("frag:" + LogUtils.getStackTrace(e));
        }
    }

    protected void onFinishing() {

    }

    protected void onBackground() {

    }
}
