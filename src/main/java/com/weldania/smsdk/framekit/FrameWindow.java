/*
 * Abstract base for the object that places frame views in an activity's window and receives that
 * window's callbacks. Subclasses supply the activity and the window, add and remove frame content
 * layouts, and hold the FrameWindowCallback, which they drop in detach. dispatchKeyEvent and
 * dispatchTouchEvent are also left to subclasses. The remaining Window.Callback methods here
 * return false or null or do nothing, and setVisible and setMaskVisible are empty defaults.
 */
package com.weldania.smsdk.framekit;

import android.app.Activity;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * The window that hosts the frames of one activity. It is the Window.Callback of the window it
 * puts the frame views in, so key and touch events reach the current frame first; the other window
 * events are not handled.
 */
public abstract class FrameWindow implements Window.Callback {

    /** The frame that receives the window's key and touch events. */
    public interface FrameWindowCallback {
        boolean dispatchKeyEvent(KeyEvent event);

        boolean dispatchTouchEvent(MotionEvent ev);
    }

    public abstract Activity getActivity();

    public abstract Window getWindow();

    /**
     * Package-private, like the next three members and the two setters below, so only framekit
     * classes can manage the views and the callback.
     */
    abstract void addView(FrameContentLayout frameView);

    abstract void removeView(FrameContentLayout frameView);

    abstract void setFrameWindowCallback(FrameWindowCallback callback);

    /** Drops the frame callback; the activity record is being released. */
    abstract void detach();

    /**
     * Empty here; a subclass that can show or hide its window overrides it.
     */
    void setVisible(boolean visible) {
    }

    void setMaskVisible(boolean visible) {
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        // Returning false reports the event as not consumed.
        return false;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Returning false reports that nothing was added to the accessibility event.
        return false;
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return null;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Returning false from onCreatePanelMenu and onPreparePanel keeps any panel menu from
        // being shown.
        return false;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
    }

    @Override
    public void onContentChanged() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
    }

    @Override
    public boolean onSearchRequested() {
        // Both search overloads return false, so no search is started.
        return false;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return false;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        // Both overloads return null, which lets the system start the action mode itself.
        return null;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
    }
}
