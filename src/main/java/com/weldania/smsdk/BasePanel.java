/*
 * Base for gift sub-panels. Attach stores the activity in two fields and reads the shared prefs.
 * View creation calls the subclass's onCreateView, then onInitData, then onInitViews, and returns
 * that view.
 */
package com.weldania.smsdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.framekit.Frame;
import com.weldania.smsdk.framekit.panel.Panel;

/**
 * 礼包页签下子页面（Panel）的基类：onCreateView / onInitData / onInitViews
 */
public abstract class BasePanel extends Panel {
    public Activity activity;
    public Activity context;
    public SharedPreferences prefs;
    protected View rootView;

    @Override
    protected void onAttach(Frame frame) {
        super.onAttach(frame);
        this.activity = getActivity();
        this.context = getActivity();
        // The prefs are read at attach time, before onCreateView, so all three hooks can use them.
        this.prefs = AppManager.getInstance().getPrefs();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-argument onCreateView is abstract, so every subclass must supply the root view.
        rootView = onCreateView();
        onInitData();
        onInitViews();
        return rootView;
    }

    public abstract View onCreateView();

    public void onInitData() {
    }

    public void onInitViews() {
    }
}
