/*
 * Runs a fragment-like lifecycle for a panel. The package-private perform* methods update state,
 * call the matching overridable on* callback, and then check calledSuper; every one of them except
 * performCreateView throws when an override skipped super. On upward steps (activity created,
 * start, resume) the same step goes to the child PanelManager after the panel's own callback. On
 * downward steps (stop, destroy view, destroy) the child manager is dispatched first. Context,
 * activity and layout inflater all come from the attached PanelHostImpl, and initIndex gives the
 * panel the identifier that findPanel searches by.
 */
package com.weldania.smsdk.framekit.panel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldania.smsdk.framekit.Frame;
import com.weldania.smsdk.framekit.FrameArgs;
import com.weldania.smsdk.framekit.FrameLog;

public class Panel {
    /**
     * These values are ordered, and getChildPanelManager compares them with >=, so their order
     * matters. STOPPED lies between ACTIVITY_CREATED and STARTED, so a stopped panel counts as
     * past ACTIVITY_CREATED but below STARTED.
     */
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int STOPPED = 3;
    static final int STARTED = 4;
    static final int RESUMED = 5;
    final private String tag = getClass().getSimpleName();
    //fragment state
    int state = INITIALIZING;
    String who;
    boolean created;
    boolean retainInstance;
    boolean hidden;
    boolean hiddenChanged;
    boolean retaining;
    boolean detached;
    int containerId;
    int index;
    int  panelId;
    /**
     * Set by initIndex and cleared by reset. findPanel compares a tag against it, so a panel has
     * no identifier until initIndex has run.
     */
    String identifier;
    boolean viewCreated = false;
    //This is used to check panel's callbacks are correctly called
    boolean calledSuper;
    boolean deferStart;
    boolean started;
    boolean added = false;
    Bundle savedState;

    PanelManager childPanelManager;
    PanelHostImpl host;
    PanelManager panelManager;
    Panel parentPanel;

    View view;
    ViewGroup container;
    LayoutInflater layoutInflater;

    AttachStateListener attachListener = new AttachStateListener();
    boolean removed = false;

    /**
     * Caches the host's inflater in layoutInflater, so later getLayoutInflater calls reuse it
     * until performDetach clears it. With no host it throws instead of returning null.
     */
    LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        if (host != null) {
            layoutInflater = host.getLayoutInflater();
            return layoutInflater;
        }
        throw new IllegalStateException("onGetLayoutInflater() cannot be executed until the "
                + "Fragment is attached to the FragmentManager.");
    }

    /**
     * Only the first call, or the first call after performDetach, goes through
     * onGetLayoutInflater. A null savedInstanceState is passed there because no saved state is at
     * hand.
     */
    public final LayoutInflater getLayoutInflater() {
        if (layoutInflater == null) {
            return onGetLayoutInflater(null);
        }
        return layoutInflater;
    }

    /**
     * The state moves to CREATED before onCreate runs, so the callback already sees the new state.
     * created becomes true even when the super check then throws.
     */
    void performCreate(Bundle savedInstanceState) {
        if (childPanelManager != null) {
            childPanelManager.dispatchDestroyView();
        }

        state = CREATED;
        calledSuper = false;
        onCreate(savedInstanceState);
        created = true;
        if (calledSuper) {
            return;
        } else {
            throw new RuntimeException("Fragment " + this + " did not call through to super" +
                    ".performCreate()");
        }
    }

    /**
     * Sets viewCreated and returns the subclass view, which is null from the base class. No
     * calledSuper check is made here, because the base onCreateView never sets that flag.
     */
    View performCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (childPanelManager != null) {
            childPanelManager.dispatchDestroyView();
        }
        viewCreated = true;
        return onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The child manager is told dispatchActivityCreated only after this panel's own callback has
     * passed the super check. Children therefore never get ahead of their parent.
     */
    void performActivityCreated(Bundle savedInstanceState) {
        if (childPanelManager != null) {
            childPanelManager.dispatchDestroyView();
        }
        state = ACTIVITY_CREATED;
        calledSuper = false;
        onActivityCreated(savedInstanceState);
        if (calledSuper) {
            if (childPanelManager != null) {
                childPanelManager.dispatchActivityCreated();
            }
        } else {
            throw new RuntimeException("Fragment " + this + " did not call through to super" +
                    ".onActivityCreated()");
        }
    }

    /**
     * As with activity created, the children are started only after this panel's onStart has
     * succeeded.
     */
    void performStart() {
        if (childPanelManager != null) {
            childPanelManager.dispatchDestroyView();
            childPanelManager.onStateChangeHook();
        }
        state = STARTED;
        calledSuper = false;
        onStart();
        if (calledSuper) {
            if (childPanelManager != null) {
                childPanelManager.dispatchStart();
            }
        } else {
            throw new RuntimeException("Fragment " + this + " did not call through to super" +
                    ".performStart()");
        }
    }

    /**
     * After a successful onResume, the children are resumed and then onStateChangeHook runs a
     * second time on the child manager.
     */
    void performResume() {
        if (childPanelManager != null) {
            childPanelManager.dispatchDestroyView();
            childPanelManager.onStateChangeHook();
        }
        state = RESUMED;
        calledSuper = false;
        onResume();
        if (calledSuper) {
            if (childPanelManager != null) {
                childPanelManager.dispatchResume();
                childPanelManager.onStateChangeHook();
            }
        } else {
            throw new RuntimeException("Fragment " + this + " did not call through to super" +
                    ".performResume()");
        }
    }

    /**
     * Pausing drops the state back to STARTED, the same rank used for a started but not resumed
     * panel. Nothing is dispatched to the children after onPause.
     */
    void performPause() {
        if (childPanelManager != null) {
            childPanelManager.dispatchRestart();
        }
        state = STARTED;
        calledSuper = false;
        onPause();
        if (calledSuper) {
        } else {
            throw new RuntimeException("Fragment " + this + " did not call through to super" +
                    ".performPause()");
        }
    }

    /**
     * The children are stopped before this panel, which is the reverse of the order used in
     * performStart.
     */
    void performStop() {
        if (childPanelManager != null) {
            childPanelManager.dispatchStop();
        }
        state = STOPPED;
        calledSuper = false;
        onStop();
        if (calledSuper) {
        } else {
            throw new RuntimeException("Fragment " + this + " did not call through to super" +
                    ".performStop()");
        }
    }

    /**
     * The state returns to CREATED, and viewCreated is cleared only when the super check passes.
     */
    void performDestroyView() {
        if (childPanelManager != null) {
            childPanelManager.dispatchInitialize();
        }
        state = CREATED;
        calledSuper = false;
        onDestroyView();
        if (calledSuper) {
            viewCreated = false;
        } else {
            throw new RuntimeException("Fragment " + this + " did not call through to super" +
                    ".onDestroyView()");
        }
    }

    /**
     * The child manager is destroyed before onDestroy and dropped only after the super check. If
     * the check fails, the reference stays in place.
     */
    void performDestroy() {
        if (childPanelManager != null) {
            childPanelManager.destroy();
        }
        state = INITIALIZING;
        created = false;
        calledSuper = false;
        onDestroy();
        if (calledSuper) {
            childPanelManager = null;
        } else {
            throw new RuntimeException("Fragment " + this + " did not call through to super" +
                    ".performDestroy()");
        }
    }

    /**
     * The inflater cache is cleared before the super check, so it is gone even when the check
     * throws. A child manager that is still present is allowed only for retaining panels; it is
     * then destroyed and released here.
     */
    void performDetach() {
        calledSuper = false;
        onDetach();
        layoutInflater = null;
        if (calledSuper) {
        } else {
            throw new RuntimeException("Fragment " + this + " did not call through to super" +
                    ".onDetach()");
        }
        if (childPanelManager != null) {
            if (!retainInstance) {
                throw new IllegalStateException("Child FragmentManager of " + this + " was not " +
                        " destroyed and this fragment is not retaining instance");
            }
            childPanelManager.destroy();
            childPanelManager = null;
        }
    }

    //Life Cycle callbacks
    @CallSuper
    protected void onAttach(Frame frame) {
        FrameLog.logDebug(tag, "onAttach: ");
        calledSuper = true;
    }


    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        FrameLog.logDebug(tag, "performCreate: ");
        calledSuper = true;
    }
    protected void onAttachPanel(Panel panel){
        FrameLog.logDebug(tag, "onAttachPanel: ");
        calledSuper = true;
    }

    /**
     * The base panel supplies no view. A subclass that wants one must override this method and
     * return it.
     */
    @Nullable
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                @Nullable Bundle savedInstanceState) {
        FrameLog.logDebug(tag, "onCreateView: ");
        return null;
    }

    @CallSuper
    protected void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        FrameLog.logDebug(tag, "onViewCreated: ");
        calledSuper = true;
    }

    @CallSuper
    protected void onActivityCreated(Bundle savedInstanceState) {
        FrameLog.logDebug(tag, "onActivityCreated: ");
        calledSuper = true;
    }

    @CallSuper
    protected void onStart() {
        FrameLog.logDebug(tag, "performStart: ");
        calledSuper = true;
    }

    @CallSuper
    protected void onResume() {
        FrameLog.logDebug(tag, "performResume: ");
        calledSuper = true;
    }

    @CallSuper
    protected void onStop() {
        FrameLog.logDebug(tag, "performStop: ");
        calledSuper = true;
    }

    @CallSuper
    protected void onPause() {
        FrameLog.logDebug(tag, "performPause: ");
        calledSuper = true;
    }

    @CallSuper
    protected void onDestroyView() {
        FrameLog.logDebug(tag, "onDestroyView: ");
        calledSuper = true;
    }

    @CallSuper
    protected void onDestroy() {
        FrameLog.logDebug(tag, "performDestroy: ");
        calledSuper = true;
    }

    @CallSuper
    protected void onDetach() {
        FrameLog.logDebug(tag, "onDetach: ");
        calledSuper = true;
    }

    public final void onActivityResult(int requestCode, int resultCode, @Nullable FrameArgs data) {
    }

    @CallSuper
    public void onHiddenChanged(boolean hidden) {
        FrameLog.logDebug(tag, "onHiddenChanged: " + hidden);
        calledSuper = true;
    }

    /**
     * Returns null whenever the panel has no host, rather than throwing.
     */
    @Nullable
    protected final Frame getHost() {
        return host == null ? null : host.getHost();
    }

    /**
     * getActivity and getContext resolve to the same object: the activity of the host's Frame.
     */
    @Nullable
    public Activity getActivity() {
        return host == null ? null : host.getHost().getActivity();
    }

    @Nullable
    public final Context getContext() {
        return host == null ? null : host.getHost().getActivity();
    }

    /**
     * Unlike getActivity, this throws IllegalStateException when no host is attached. getString
     * inherits that behaviour.
     */
    @NonNull
    final Resources getResources() {
        if (host != null) {
            return host.getHost().getActivity().getResources();
        }
        throw new IllegalStateException("Panel " + this + " not attached to Activity");
    }

    final String getString(@StringRes int stringId) {
        return getResources().getString(stringId);
    }

    public final PanelManager getPanelManager() {
        return panelManager;
    }

    /**
     * Creates the child manager lazily, then raises it to this panel's state with a single
     * dispatch for the highest stage reached. Worked example: a panel in STOPPED (3) fails the
     * RESUMED and STARTED tests but passes 3 >= ACTIVITY_CREATED (2), so its new child only gets
     * dispatchActivityCreated. A panel in INITIALIZING gets no dispatch.
     */
    public final PanelManager getChildPanelManager() {
        if (childPanelManager == null) {
            initChildPanelManager();
            // bring the new child manager up to this panel's current state
            if (state >= RESUMED) {
                childPanelManager.dispatchResume();
            } else if (state >= STARTED) {
                childPanelManager.dispatchStart();
            } else if (state >= ACTIVITY_CREATED) {
                childPanelManager.dispatchActivityCreated();
            } else if (state >= CREATED) {
                childPanelManager.dispatchCreate();
            }

        }
        return childPanelManager;
    }

    /**
     * Each call replaces any existing child manager. The anonymous host looks up ids inside this
     * panel's view and throws IllegalStateException when no view has been set.
     */
    void initChildPanelManager() {
        childPanelManager = new PanelManager();
        childPanelManager.attach(host, new PanelHost() {
            @Nullable
            @Override
            public <T extends View> T findViewById(int id) {
                if (view != null) {
                    return view.findViewById(id);
                }
                throw new IllegalStateException("Fragment does not have a view");
            }

            @Override
            public boolean hasView() {
                return view != null;
            }
        }, this);
    }

    public final Panel getParentPanel() {
        return parentPanel;
    }

    /**
     * Both the host link and the added flag are needed, so a panel with added set but no host
     * reports false.
     */
    public final boolean isAdded() {
        return host != null && added;
    }

    public final boolean isDetached() {
        return detached;
    }
    public final boolean isRemoving(){
        return removed;
    }
    public View getView() {
        return view;
    }
    public boolean isHidden(){
        return hidden;
    }

    /**
     * The index goes into panelId, not into the index field. Worked example: with a parent whose
     * identifier is "smwl:panel:2" and an index of 5, the result is "smwl:panel:2:5"; with no
     * parent the result is "smwl:panel:5".
     */
    final void initIndex(int index, Panel parentPanel) {
        this.panelId = index;
        if (parentPanel != null) {
            identifier = parentPanel.identifier + ":" + panelId;
        } else {
            identifier = "smwl:panel:" + panelId;
        }
    }

    boolean hasOptionsMenu() {
        return false;
    }

    void noteStateNotSaved() {
        if (childPanelManager != null) {
            childPanelManager.dispatchDestroyView();
        }
    }

    /**
     * Clears identity, attachment and visibility fields. It does not touch state, view,
     * childPanelManager or panelManager.
     */
    void reset() {
        panelId = -1;
        identifier = null;
        added = false;
        removed = false;
        deferStart = false;

        host = null;
        containerId = 0;
        hidden = false;
        detached = false;
        retainInstance = false;
    }

    /**
     * Checks this panel first and then only the child manager's active panels. A null tag throws
     * NullPointerException at the equals call.
     */
    Panel findPanel(String tag) {
        if (tag.equals(identifier)) {
            return this;
        }
        if (childPanelManager != null) {
            return childPanelManager.findPanelByTagInActive(tag);
        }
        return null;
    }

    private class AttachStateListener implements View.OnAttachStateChangeListener {
        final Panel panel;

        private AttachStateListener() {
            panel = Panel.this;
        }

        @Override
        public void onViewAttachedToWindow(View view) {

        }


        @Override
        public void onViewDetachedFromWindow(View view) {

        }
    }
}
