/*
 * Base fragment that keeps its host activity from onAttach, builds its view through the subclass's
 * initView in onCreateView, and turns onStop into one of two hooks: releaseFragOnStop (after
 * pausing Glide requests) when the host is finishing, fragOnStop otherwise. onDestroy calls
 * releaseFragOnStop again, so when the host finishes that hook can run twice and must tolerate
 * repeats. Outgoing intents and the host's own intent are tagged with this fragment's class name.
 */
package com.weldania.x7market.component_base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;

public abstract class BaseFragment extends Fragment {
    public FragmentActivity activity;

    private View rootView;
    /**
     * Static, so one field serves every instance; each onCreateView reassigns it.
     */
    public static SharedPreferences sharedPreferences;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        sharedPreferences= AppContextHolder.getPreferences();
        // initView runs on every onCreateView, so a recreated view calls it again; this class
        // never calls initData or initListener, so subclasses invoke their own overrides.
        rootView = initView();
        return rootView;
    }

    /**
     * 初始化View
     */
    public abstract View initView();

    /**
     * 初始化数据
     */
    public void initData() {
    }

    /**
     * 初始化监听器
     */
    public void initListener() {
    }

    /**
     * 获取根View
     */
    public abstract View getRootView();


    @Override
    public void onStop() {
        super.onStop();
        // Exceptions from the hooks are logged and swallowed so they do not escape onStop.
        try {
            if (activity != null) {
                if (activity.isFinishing()) {
                    Glide.with(activity).pauseRequests();
                    releaseFragOnStop();
                } else {
                    fragOnStop();
                }
            }
        }catch (Exception e){

            e.printStackTrace();
            LogUtils.logError("frag:" + LogUtils.getErrorMessage(e));
        }
    }

    /**
     * 所在Activity结束时（onStop）以及Fragment销毁时的回调
     */
    protected void releaseFragOnStop() {
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            releaseFragOnStop();
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.logError("frag:" + LogUtils.getErrorMessage(e));
        }
    }

    /**
     * 所在Activity未结束时onStop的回调
     */
    protected void fragOnStop() {
    }

    @Override
    public void startActivity(Intent intent) {
        intent.putExtra("className", getClass().getName());
        super.startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment is attached, when getActivity returns null.
        if (isVisibleToUser&&getActivity()!=null) {
            getActivity().getIntent().putExtra("classFragmentName", getClass().getName());
        }
    }
}
