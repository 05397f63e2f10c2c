/*
 * Adapts a platform Fragment so that it runs under the panel lifecycle. Each overridden callback
 * calls the matching Fragment method first and then super, so calledSuper is set only after the
 * fragment's callback returns normally. Before creation, performCreate uses reflection to write
 * host or activity fields into the fragment, and onCreateView writes the created view into the
 * fragment. These steps let fragment code that reads those fields work without a real
 * FragmentManager.
 */
package com.weldania.smsdk.framekit.panel;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentHostCallback;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldania.smsdk.framekit.Frame;
import com.weldania.smsdk.framekit.ReflectUtil;

public final class WrappedFragmentPanel<T extends Fragment> extends Panel {

    private final T fragment;

    public WrappedFragmentPanel(T fragment) {
        this.fragment = fragment;
    }

    public T getFragment() {
        return fragment;
    }

    @Override
    LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return super.onGetLayoutInflater(savedInstanceState);
    }

    @Override
    protected void onAttach(Frame frame) {
        // The fragment receives the Frame's activity, not the Frame itself.
        fragment.onAttach(frame.getActivity());
        super.onAttach(frame);
    }

    @Override
    protected void onAttachPanel(Panel panel) {
        super.onAttachPanel(panel);
    }

    @Override
    void performCreate(Bundle savedInstanceState) {
        // From API level M the fragment reads its activity through mHost, so a HostCallback is
        // injected there; older levels get mActivity directly. getActivity is null when no host is
        // attached, and in that case a null-backed callback or null activity is what gets written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ReflectUtil.setFieldValue(fragment, "mHost", new HostCallback(getActivity()));
        } else {
            ReflectUtil.setFieldValue(fragment, "mActivity", getActivity());
        }
        super.performCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fragment.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    protected final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        // The view returned by the fragment is stored in the fragment's mView field. It is also
        // returned here, because the base onCreateView always yields null.
        View view = fragment.onCreateView(inflater, container, savedInstanceState);
        ReflectUtil.setFieldValue(fragment, "mView", view);
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    protected final void onViewCreated(View view, Bundle savedInstanceState) {
        fragment.onViewCreated(view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        fragment.onActivityCreated(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    protected void onStart() {
        fragment.onStart();
        super.onStart();
    }

    @Override
    protected void onResume() {
        fragment.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        fragment.onStop();
        super.onStop();
    }

    @Override
    protected void onPause() {
        fragment.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroyView() {
        fragment.onDestroyView();
        super.onDestroyView();
    }

    @Override
    protected void onDestroy() {
        fragment.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onDetach() {
        fragment.onDetach();
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        fragment.onHiddenChanged(hidden);
        super.onHiddenChanged(hidden);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private class HostCallback extends FragmentHostCallback<WrappedFragmentPanel> {

        HostCallback(Activity activity) {
            // The 0 passed to the superclass constructor is the window animations value. mActivity
            // is also written reflectively after construction.
            super(activity, new Handler(), 0);
            ReflectUtil.setFieldValue(this, "mActivity", activity);
        }

        @Nullable
        @Override
        public WrappedFragmentPanel onGetHost() {
            return null;
        }
    }
}
