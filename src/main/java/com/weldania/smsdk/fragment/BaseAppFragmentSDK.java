/*
 * Base class for platform fragments. It builds the view through subclass hooks and reports how the
 * host activity stopped. onAttach keeps the activity, and onCreate reads the shared preferences
 * from AppManager. onCreateView calls createView, initData and initViews in that order. In onStop
 * the stored activity decides between onFinishing and onBackground.
 */
package com.weldania.smsdk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.app.AppManager;

public abstract class BaseAppFragmentSDK extends Fragment {
    public Activity activity;
    public SharedPreferences prefs;
    protected View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This is the activity that onStop later checks. The class never clears it.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the preferences cannot be fetched, the error is only logged and prefs stays null,
            // so subclasses must cope with a null prefs.
            prefs = AppManager.getInstance().getPrefs();
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before initData and initViews run, so both hooks can look up child
        // views in it.
        rootView = createView();
        initData();
        initViews();
        return rootView;
    }

    public abstract View createView();

    /**
     * Empty by default. Subclasses override it to load data before initViews binds views.
     */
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
            // Exceptions thrown by a subclass's onFinishing or onBackground are caught and logged,
            // so they never leave onStop.
            LogUtils.error("frag:" + LogUtils.getStackTrace(e));
        }
    }

    protected void onFinishing() {

    }

    protected void onBackground() {

    }
}
