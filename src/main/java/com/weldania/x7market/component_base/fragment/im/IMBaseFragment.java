/*
 * Base for IM fragments with the same lifecycle scheme as BaseFragment: the view comes from
 * initView, preferences sit in a static field, onStop calls releaseFragOnStop or fragOnStop
 * depending on whether the host is finishing, and intents carry class-name extras. Unlike
 * BaseFragment it has no onDestroy override, so releaseFragOnStop runs only from onStop, and its
 * hooks are public.
 */
package com.weldania.x7market.component_base.fragment.im;

import android.content.Context;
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

public abstract class IMBaseFragment extends Fragment {
    private View mRootView;
    public FragmentActivity activity;
    /**
     * Static and shared by all IM fragments; reassigned on every onCreateView.
     */
    public static SharedPreferences sp;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a FragmentActivity leaves activity null, and onStop then calls
        // neither hook.
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sp = AppContextHolder.getPreferences();
        mRootView = initView();
        return mRootView;
    }

    public abstract View initView();

    public void initData() { }

    public void initDataFromMarket() { }

    public void initListener() { }

    public abstract View getRootView();

    @Override
    public void onStop() {
        super.onStop();
        // Errors from the hooks are only logged; no stack trace is printed.
        try {
            if (activity != null) {
                if (activity.isFinishing()) {
                    Glide.with(activity).pauseRequests();
                    releaseFragOnStop();
                } else {
                    fragOnStop();
                }
            }
        } catch (Exception e) {
            LogUtils.logError("frag:" + LogUtils.getErrorMessage(e));
        }
    }

    public void releaseFragOnStop() { }

    public void fragOnStop() { }

    @Override
    public void startActivity(Intent intent) {
        intent.putExtra("className", getClass().getName());
        super.startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint may be set before attach, when getActivity returns null.
        if (isVisibleToUser && getActivity() != null) {
            getActivity().getIntent().putExtra("classFragmentName",
                    getClass().getName());
        }
    }
}
