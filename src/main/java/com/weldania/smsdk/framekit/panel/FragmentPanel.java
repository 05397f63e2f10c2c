/*
 * Adapts a support-library Fragment so it can run as a Panel: each Panel lifecycle callback first
 * calls the matching method on the wrapped fragment and then the Panel's own super implementation.
 * Reflection writes the fragment's mHost and mView fields directly. Attach, start, resume, pause,
 * stop, destroy-view and destroy calls are wrapped, so a throwing fragment is logged and the panel
 * still advances. Create, view, activity-created, detach and hidden-change calls let exceptions
 * propagate before super runs.
 */
package com.weldania.smsdk.framekit.panel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentHostCallback;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldania.smsdk.framekit.Frame;
import com.weldania.smsdk.framekit.FrameLog;
import com.weldania.smsdk.framekit.ReflectUtil;

public final class FragmentPanel<T extends Fragment> extends Panel {
    private static final String TAG = "V4FragmentPanel";
    private final T fragment;

    public FragmentPanel(T fragment) {
        this.fragment = fragment;
    }
    /**
     * Minimal fragment host built on the panel's activity. Its Handler is created on the thread
     * running performCreate, no window-animation setting (0) is passed, and onGetHost reports no
     * host object.
     */
    private class FragmentHostCallbackImpl extends FragmentHostCallback<FragmentPanel>{
        FragmentHostCallbackImpl(Activity activity ){
            super(activity, new Handler(), 0);
        }
        @Nullable
        @Override
        public FragmentPanel onGetHost() {
            return null;
        }
    }
    public T getFragment(){
        return fragment;
    }

    @Override
    LayoutInflater onGetLayoutInflater(Bundle safidInstanceState){
        return super.onGetLayoutInflater(safidInstanceState);
    }
    @Override
    protected void onAttach(final Frame frame) {
        // A failure in the fragment's onAttach is logged and swallowed so super.onAttach still
        // runs; PanelManager.changeState checks calledSuper right after this call.
        try{
            fragment.onAttach(frame.getActivity());
        }catch (Exception e){
            e.printStackTrace();
            FrameLog.logException(TAG, e);
        }
        super.onAttach(frame);
    }

    @Override
    void performCreate(Bundle savedInstanceState) {
        // Set before super.performCreate so the fragment already has a host during the create
        // step.
        ReflectUtil.setFieldValue(fragment, "mHost", new FragmentHostCallbackImpl(getActivity()));
        super.performCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Not guarded: an exception here propagates and the panel's own onCreate is skipped.
        fragment.onCreate(savedInstanceState);



        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onAttachPanel(Panel child) {
        super.onAttachPanel(child);
    }

    @Nullable
    @Override
    protected final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment builds the view. Writing it into mView lets the fragment's getView() return
        // it, and the same object is this method's result.
        View view = fragment.onCreateView(inflater, container, savedInstanceState);
        ReflectUtil.setFieldValue(fragment, "mView", view);
        // The super call's return value is ignored; only the fragment's view is used.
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
        try{
            fragment.onStart();
        }catch (Exception e){
            e.printStackTrace();
            FrameLog.logException(TAG, e);
        }

        super.onStart();
    }

    @Override
    protected void onResume() {
        try{
            fragment.onResume();
        }catch (Exception e){
            e.printStackTrace();
            FrameLog.logException(TAG, e);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        try{
            fragment.onStop();
        }catch (Exception e){
            e.printStackTrace();
            FrameLog.logException(TAG, e);
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        try{
            fragment.onPause();
        }catch (Exception e){
            e.printStackTrace();
            FrameLog.logException(TAG, e);
        }
        super.onPause();
    }

    @Override
    protected void onDestroyView() {
        try{
            fragment.onDestroyView();
        }catch (Exception e){
            e.printStackTrace();
            FrameLog.logException(TAG, e);
        }
        super.onDestroyView();
    }

    @Override
    protected void onDestroy() {
        try{
            fragment.onDestroy();
        }catch (Exception e){
            e.printStackTrace();
            FrameLog.logException(TAG, e);
        }

        super.onDestroy();
    }

    @Override
    protected void onDetach() {
        // Not wrapped like the other teardown calls, so a throwing onDetach stops super.onDetach
        // from running.
        fragment.onDetach();
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The fragment hears first; PanelManager.makeVisible calls this after it has updated the
        // view's visibility.
        fragment.onHiddenChanged(hidden);
        super.onHiddenChanged(hidden);
    }
}
