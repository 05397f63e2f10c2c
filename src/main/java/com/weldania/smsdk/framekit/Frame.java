/*
 * Provides a screen-like unit hosted inside an activity's window rather than in an activity of its
 * own. attach wires in the frame stack, arguments, window and lifecycle dispatcher, creates the
 * content view and registers this frame as the window's event receiver. The package-private
 * create, start, resume, pause, stop and destroy steps then call the overridable on* hooks and use
 * superCalled to verify that each override called super. They also forward each step to the panel
 * host and, through the base hooks, to lifecycle listeners. Key and touch events go to the content
 * view first and fall back to this frame's handlers, where Back finishes the frame through the
 * frame stack.
 */
package com.weldania.smsdk.framekit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.weldania.smsdk.framekit.fragment.FragmentManagerHolder;
import com.weldania.smsdk.framekit.panel.Panel;
import com.weldania.smsdk.framekit.panel.PanelHostHandle;
import com.weldania.smsdk.framekit.panel.PanelHostImpl;
import com.weldania.smsdk.framekit.panel.PanelManager;

public class Frame implements FrameWindow.FrameWindowCallback, KeyEvent.Callback {

    public static final int RESULT_OK = Activity.RESULT_OK;
    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;

    /**
     * Marks a frame result that wraps an activity result; onFrameResult unpacks it only together
     * with RESULT_OK and non-null data.
     */
    static final int FRAME_RESULT_REQUEST_CODE = 11256;

    private final String simpleName = this.getClass().getSimpleName();

    /**
     * Created in attach, so it is null until then.
     */
    FrameContentLayout frameView;
    /**
     * Set once showView has added the view to the window, so the view is added at most once
     * through showView.
     */
    boolean viewAttached = false;

    /**
     * The request code and pending result are handed to the frame stack by finishFrame; -1 and
     * null mean that nothing was requested.
     */
    private int requestCode = -1;
    private FrameArgs pendingResult;

    /**
     * Panel host whose view lookups search this frame's content view, through FrameViewLookup.
     */
    private PanelHostHandle panelManager = PanelHostHandle.wrap(new FrameViewLookup());
    private FrameWindow frameWindow;
    private FrameLifecycleDispatcher lifecycleDispatcher;
    private FrameThread frameStack;
    String frameName;
    FrameArgs arguments;

    boolean resumed = false;
    boolean restored = false;
    private boolean stopped = false;
    private boolean destroyed = false;
    boolean finished = false;
    /**
     * Reset before each hook and set by the base on* methods, so an override that skips super
     * triggers FrameException.
     */
    boolean superCalled = false;

    /**
     * When false, dispatchKeyEvent reports every key as consumed without handling it.
     */
    private boolean keyDispatchEnabled = true;
    /**
     * Set once a permission request is sent; while it is true, further requests are answered at
     * once with empty arrays.
     */
    private boolean permissionRequestPending = false;

    private class FrameViewLookup extends PanelHostImpl {
        FrameViewLookup(){
            super(Frame.this);
        }

        @Override
        public <T extends View> T findViewById(int id) {
            return findViewById2(id);
        }
    }


    /**
     * Must run before any lifecycle step, because it sets frameView, frameWindow and
     * lifecycleDispatcher, which later methods dereference without checks.
     */
    final void attach(String frameName, FrameThread intentDispatcher, FrameArgs arguments, FrameWindow frameWindow, FrameLifecycleDispatcher lifecycleDispatcher) {
        this.panelManager.attachPanel(null);
        this.frameName = frameName;
        this.frameStack = intentDispatcher;
        this.arguments = arguments;
        this.frameView = new FrameContentLayout(frameWindow.getActivity(), this);
        this.frameWindow = frameWindow;
        this.frameWindow.setFrameWindowCallback(this);
        this.lifecycleDispatcher = lifecycleDispatcher;
    }

    /**
     * The base onCreate already dispatches panel creation; the activity-created dispatch follows
     * only after the whole override returns.
     */
    final void create() {
        onCreate();
        panelManager.dispatchActivityCreated();
    }

    /**
     * Acts only on a stopped frame: it clears the flag, runs onRestart, then runs the full start
     * step.
     */
    final void restart() {
        if (stopped) {
            stopped = false;
            superCalled = false;
            onRestart();
            if (!superCalled) {
                throw new FrameException(
                        "Frame " + getClass().getSimpleName() + " did not call through to super.onRestart()");
            }
            start();
        }
    }

    final void start() {
        superCalled = false;
        onStart();
        if (superCalled) {
            panelManager.dispatchStart();
        } else {
            throw new FrameException(
                    "Frame " + getClass().getSimpleName() + " did not call through to super.onStart()");
        }
    }

    final void resume() {
        // Resuming a stopped frame runs onRestart and onStart before onResume; for a frame that is
        // not stopped, restart does nothing.
        restart();
        resumed = true;
        superCalled = false;
        onResume();
        if (superCalled) {
            panelManager.dispatchResume();
        } else {
            throw new FrameException(
                    "Frame " + getClass().getSimpleName() + " did not call through to super.onResume()");
        }
    }

    final void pause() {
        // Panels are paused before the frame's own hook, the reverse of resume, where panels
        // follow the frame.
        panelManager.dispatchPause();
        superCalled = false;
        onPause();
        if (superCalled) {
            resumed = false;
        } else {
            throw new FrameException(
                    "Frame " + getClass().getSimpleName() + " did not call through to super.onPause()");
        }
    }

    void stop() {
        // A second stop while already stopped skips the panels and onStop but still clears
        // resumed.
        if (!stopped) {
            panelManager.dispatchStop();
            superCalled = false;
            onStop();
            if (superCalled) {
                stopped = true;
            } else {
                throw new FrameException(
                        "Frame " + getClass().getSimpleName() + " did not call through to super.onStop()");
            }

        }
        resumed = false;
    }

    void destroy() {
        // Set before any hook runs, so isDestroyed already reports true during panel destruction
        // and onDestroy.
        destroyed = true;
        panelManager.dispatchDestroy();
        superCalled = false;
        onDestroy();
        if (!superCalled) {
            throw new FrameException(
                    "Frame " + getClass().getSimpleName() + " did not call through to super.onDestroy()");
        }
    }

    void dispatchResult(String panelName, int requestCode, int resultCode, @Nullable FrameArgs data) {
        // A null panel name routes the result to this frame; a name that matches no panel drops
        // the result silently.
        if (panelName == null) {
            onFrameResult(requestCode, resultCode, data);
        } else {
            Panel panel;
            if ((panel = panelManager.findPanel(panelName)) != null) {
                panel.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public final void setContentView(@LayoutRes int layoutResId) {
        frameView.setContentLayout(layoutResId);
    }


    public final <T extends View> T findViewById2(int id) {
        // The search covers only this frame's content view. The cast is unchecked, so a wrong
        // target type fails with ClassCastException at the caller's assignment.
        return (T) ((FrameLayout) frameView).findViewById(id);
    }

    public void startFrame(FrameArgs arguments) {
        // A request code of -1 means no result is expected back.
        startFrameWithRequest(arguments, -1);
    }

    public void startFrameWithRequest(FrameArgs arguments, int requestCode) {
        // This frame's name is passed along so the stack can route a result back here.
        frameStack.dispatchIntentToFrame(arguments, frameName, requestCode);
    }

    public void finishFrame() {
        int requestCode;
        FrameArgs pendingResult;
        // Both values are read together under this object's lock before being handed to the frame
        // stack.
        synchronized (this) {
            requestCode = this.requestCode;
            pendingResult = this.pendingResult;
        }

        // finished becomes true only when the frame stack accepts the finish.
        if (frameStack.finishFrame(frameName, requestCode, pendingResult)) {
            finished = true;
        }
    }

    public FrameArgs getArguments() {
        return arguments;
    }

    public Activity getActivity() {
        return frameWindow.getActivity();
    }

    public FrameWindow getFrameWindow(){
        return frameWindow;
    }

    /**
     * setRequestCode clears any pending data, while setPendingResult sets both values at once.
     */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        this.pendingResult = null;
    }

    public void setPendingResult(int requestCode, FrameArgs data) {
        this.requestCode = requestCode;
        this.pendingResult = data;
    }

    void attachView() {
        frameWindow.addView(frameView);
    }

    void detachView() {
        frameWindow.removeView(frameView);
    }

    void showView() {
        // The first call attaches the view to the window; later calls only make it visible again.
        if (!viewAttached) {
            attachView();
            viewAttached = true;
        }
        ((FrameLayout) frameView).setVisibility(View.VISIBLE);
    }

    @CallSuper
    protected void onCreate() {
        FrameLog.logInfo(simpleName, "onCreate: ");
        superCalled = true;
        // Panels receive the create dispatch before lifecycle listeners hear about the frame.
        panelManager.dispatchCreate();
        getLifecycleDispatcher().dispatchFrameCreated(this);
    }

    @CallSuper
    protected void onRestart() {
        FrameLog.logInfo(simpleName, "onRestart: ");
        superCalled = true;
    }

    @CallSuper
    protected void onStart() {
        FrameLog.logInfo(simpleName, "onStart: ");
        superCalled = true;
        getLifecycleDispatcher().dispatchFrameStarted(this);
    }

    @CallSuper
    protected void onResume() {
        FrameLog.logInfo(simpleName, "onResume: ");
        superCalled = true;
        getLifecycleDispatcher().dispatchFrameResumed(this);
    }

    @CallSuper
    protected void onPause() {
        FrameLog.logInfo(simpleName, "onPause: ");
        superCalled = true;
        getLifecycleDispatcher().dispatchFramePaused(this);
    }

    @CallSuper
    protected void onStop() {
        FrameLog.logInfo(simpleName, "onStop: ");
        superCalled = true;
        getLifecycleDispatcher().dispatchFrameStopped(this);
    }

    @CallSuper
    protected void onDestroy() {
        FrameLog.logInfo(simpleName, "onDestroy: ");
        superCalled = true;
        getLifecycleDispatcher().dispatchFrameDestroyed(this);
    }

    @CallSuper
    protected void onArguments(FrameArgs arguments) {
    }

    @CallSuper
    protected void onFrameResult(int requestCode, int result, @Nullable FrameArgs data) {
        FrameLog.logInfo(simpleName, "onFrameResult: ");
        // Example: RESULT_OK with FRAME_RESULT_REQUEST_CODE and data present calls
        // onActivityResultToFrame with data.requestCode, data.flags as the result code, and
        // data.intent.
        if (result == Frame.RESULT_OK && requestCode == FRAME_RESULT_REQUEST_CODE && data != null) {
            onActivityResultToFrame(data.requestCode, data.flags, data.intent);
        }
    }

    protected void onActivityResultToFrame(int requestCode, int resultCode, Intent data) {
        FrameLog.logDebug(simpleName, "onActivityResultToFrame: ");
    }

    final FrameLifecycleDispatcher getLifecycleDispatcher() {
        return lifecycleDispatcher;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void runOnUiThread2(Runnable runnable) {
        getActivity().runOnUiThread(runnable);
    }

    public Resources getResources2() {
        return getActivity().getResources();
    }

    public String getString3(@StringRes int id) {
        return getActivity().getString(id);
    }

    protected PanelManager getPanel() {
        return panelManager.getPanelManager();
    }

    public void onUserInteraction() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN counts as user interaction. The content view gets the first chance at
        // the event, and onTouchEvent, which returns false by default, is used only when the view
        // does not consume it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        FrameLayout frameView;
        if ((frameView = this.frameView) != null && frameView.dispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key counts as interaction, even while key dispatch is paused.
        onUserInteraction();
        // While key dispatching is paused the key is reported as consumed and not handled.
        if (!keyDispatchEnabled) {
            return true;
        }
        FrameLayout frameView;
        if ((frameView = this.frameView) != null) {
            if (frameView.dispatchKeyEvent(event)) {
                return true;
            }
            // KeyEvent.dispatch calls this frame's onKeyDown, onKeyUp and related handlers, using
            // the content view's dispatcher state for tracking. With no content view, the key is
            // reported as consumed.
            return event.dispatch(this, ((FrameLayout) this.frameView).getKeyDispatcherState(), this);
        }
        return true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        FrameLog.logDebug(simpleName, "onTouchEvent: ");
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        FrameLog.logDebug(simpleName, "onKeyDown: ");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Tracking Back on key down is what makes isTracking true in onKeyUp; a Back key up
            // without a tracked key down is ignored.
            keyEvent.startTracking();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        FrameLog.logDebug(simpleName, "onKeyUp: ");
        // A canceled Back press does not finish the frame.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * By default Back finishes this frame.
     */
    public void onBackPressed() {
        FrameLog.logDebug(simpleName, "onBackPressed: ");
        panelManager.getPanelManager();
        finishFrame();
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    void resumeKeyDispatching() {
        FrameLog.logDebug(simpleName, frameName + ": " + "resumeKeyDispatching: ");
        this.keyDispatchEnabled = true;
    }

    void pauseKeyDispatching() {
        FrameLog.logDebug(simpleName, frameName + ": " + "pauseKeyDispatching: ");
        this.keyDispatchEnabled = false;
    }

    public FragmentManagerHolder createFragmentHelper() {
        return new FragmentManagerHolder(getActivity());
    }

    @RequiresApi(api = 23)
    public final void requestPermissions2(@NonNull String[] permissions, int requestCode) {
        // Only one request may be outstanding. While one is pending, a new call gets an immediate
        // empty result instead of asking the system again; Activity.requestPermissions needs API
        // 23.
        if (requestCode < 0) {
            throw new IllegalArgumentException("requestCode should be >= 0");
        }
        if (permissionRequestPending) {
            FrameLog.logWarning(simpleName, "Can request only one set of permissions at a time");
            onRequestPermissionsResult(requestCode, new String[]{}, new int[]{});
            return;
        }
        getActivity().requestPermissions(permissions, requestCode);
        permissionRequestPending = true;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

}
