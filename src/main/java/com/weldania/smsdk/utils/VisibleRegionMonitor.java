/*
 * Tracks a list of views and reports how much of each is on screen through a per-view callback.
 * The callback fires when a view becomes fully visible, invisible or detached, and on every pass
 * while the view is only partly visible. Callers register views with attachView and call
 * detectChanges whenever a fresh check is wanted. Each pass walks the list in order, asks every
 * live entry to recompute its state, and drops entries that have reached the detached state.
 * invalidateViews and resetAll put entries back to an unset state so the next pass reports them
 * again, and detachView marks an entry detached so the following pass removes it.
 */
package com.weldania.smsdk.utils;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @className: VisibleRegionMonitor
 * @description: 可见区域监听类
 */
public class VisibleRegionMonitor {
    private static final String TAG = "VisibleRegionMonitor";


    /**
     * Every method here is called synchronously from update or detach. onFullyVisible, onInvisible
     * and onDetached fire only when the state actually changes.
     */
    public interface VisibilityCallback {
        void onFullyVisible(View view, Rect rect);

        /**
         * firstTime is true when the previous state was unset, which is the first check after
         * attaching and also the first check after a reset.
         */
        void onInvisible(View view, boolean firstTime);

        void onPartlyVisible(View view, Rect visibleRect);

        void onDetached(View view);
    }

    /**
     * Order matters: detectChanges updates entries front to back, so attaching with atBegin makes
     * that view's callback run before the others in each pass.
     */
    private final List<MonitoredView> monitoredViews = new ArrayList<>();

    /**
     * This is a linear search using equals; a null view or no match returns null.
     */
    private MonitoredView findMonitored(View view) {
        if (view != null) {
            Iterator<MonitoredView> iterator = this.monitoredViews.iterator();

            while(iterator.hasNext()) {
                MonitoredView monitoredView = iterator.next();
                if(monitoredView.view.equals(view)) {
                    return monitoredView;
                }
            }
        }

        return null;
    }

    public boolean isMonitored(View view) {
        return this.findMonitored(view) != null;
    }

    /**
     * Entries already detached are not updated, and the second check also catches entries that
     * update has just moved to detached. Those entries are removed in the same pass, through the
     * iterator so the loop can continue.
     */
    public void detectChanges() {
        Iterator<MonitoredView> iterator = this.monitoredViews.iterator();
        Log.i(TAG, "detect: start size = " + this.monitoredViews.size());

        while(iterator.hasNext()) {
            MonitoredView monitoredView = iterator.next();
            if(monitoredView.state != MonitoredView.STATE_DETACHED) {
                monitoredView.update();
            }
            if(monitoredView.state == MonitoredView.STATE_DETACHED) {
                iterator.remove();
            }
        }
        Log.i(TAG, "detect: end size = " + this.monitoredViews.size());
    }

    public void attachView(View view, VisibilityCallback callback) {
        this.attachView(view, false, callback);
    }

    /**
     * An existing entry keeps its current state and only gets the new callback; with atBegin it
     * moves to the front, otherwise its position stays. A new entry starts unset and is appended,
     * or inserted at index 0 when atBegin is true.
     */
    public void attachView(View view, boolean atBegin, VisibilityCallback callback) {
        MonitoredView monitoredView = this.findMonitored(view);
        if(monitoredView == null) {
            monitoredView = new MonitoredView(view, callback);
            if(!atBegin) {
                this.monitoredViews.add(monitoredView);
            } else {
                this.monitoredViews.add(0, monitoredView);
            }
        } else {
            monitoredView.callback = callback;
            if(atBegin) {
                if(this.monitoredViews.remove(monitoredView)) {
                    this.monitoredViews.add(0, monitoredView);
                }
            }
        }

        Log.i(TAG, "attachView: " + monitoredView.tag);
    }

    /**
     * Each monitored entry that matches any of the given views is reset, so the next detectChanges
     * reports its state again even if nothing changed. Views that are not monitored are ignored.
     */
    public void invalidateViews(View... views) {
        Iterator<MonitoredView> iterator = this.monitoredViews.iterator();

        while(iterator.hasNext()) {
            MonitoredView monitoredView = iterator.next();
            for (View view : views) {
                if(monitoredView.isFor(view)) {
                    monitoredView.reset();
                    break;
                }
            }
        }
    }

    public void resetAll() {
        Iterator<MonitoredView> iterator = this.monitoredViews.iterator();

        while(iterator.hasNext()) {
            MonitoredView monitoredView = iterator.next();
            monitoredView.reset();
        }

    }

    /**
     * Only the first matching entry is marked detached. onDetached fires here if the state
     * changed, and the entry stays in the list until the next detectChanges removes it.
     */
    public void detachView(View view) {
        Iterator<MonitoredView> iterator = this.monitoredViews.iterator();

        while(iterator.hasNext()) {
            MonitoredView monitoredView = iterator.next();
            if(monitoredView.isFor(view)) {
                Log.i(TAG, "detachView: " + monitoredView.tag);
                monitoredView.detach();
                break;
            }
        }
    }

    public static class MonitoredView {
        /**
         * The negative states lie outside the visibility scale; the positive ones go from
         * invisible up to fully visible.
         */
        private static final int STATE_DETACHED = -1;
        private static final int STATE_UNSET = -2;
        private static final int STATE_INVISIBLE = 1;
        private static final int STATE_PARTLY = 2;
        private static final int STATE_VISIBLE = 3;
        private View view;
        private int state;
        private Rect visibleRect;
        private Rect hitRect;
        private VisibilityCallback callback;
        private Object tag;

        public MonitoredView(View view, VisibilityCallback callback) {
            this.state = STATE_UNSET;
            this.visibleRect = new Rect();
            this.hitRect = new Rect();
            this.view = view;
            // The tag is read once here and used only in log lines, so a later setTag on the view
            // does not show up in the logs.
            this.tag = view.getTag();
            this.callback = callback;
        }

        /**
         * Returns true only on a real change, which lets update and detach fire most callbacks
         * once per transition.
         */
        private boolean setState(int state) {
            if(this.state != state) {
                this.state = state;
                this.logState();
                return true;
            } else {
                return false;
            }
        }

        /**
         * STATE_UNSET has no case, so resets are not logged.
         */
        private void logState() {
            switch(this.state) {
                case STATE_INVISIBLE:
                    Log.i(TAG, "showState: " + this.tag + " = STATE_INVISIBLE");
                    break;
                case STATE_PARTLY:
                    Log.i(TAG, "showState: " + this.tag + " = STATE_PARTLY");
                    break;
                case STATE_VISIBLE:
                    Log.i(TAG, "showState: " + this.tag + " = STATE_VISIBLE");
                    break;
                case STATE_DETACHED:
                    Log.i(TAG, "showState: " + this.tag + " = STATE_DETACHED_NOW");
                    break;
            }

        }

        public boolean isFor(View view) {
            return this.view.equals(view);
        }

        public void update() {
            // With no callback nothing is computed, and the state stays as it was.
            if(this.callback != null) {
                // A view no longer attached to a window moves to detached, and detectChanges then
                // removes its entry.
                if(!this.view.isAttachedToWindow()) {
                    if(this.setState(STATE_DETACHED)) {
                        this.callback.onDetached(this.view);
                    }

                    return;
                }

                // getLocalVisibleRect returns false when no part of the view is visible. Otherwise
                // it fills visibleRect with the visible part in the view's own coordinates.
                if(!this.view.getLocalVisibleRect(this.visibleRect)) {
                    // prevState is taken before setState overwrites it, so onInvisible can tell a
                    // first report from a change.
                    int prevState = this.state;
                    if(this.setState(STATE_INVISIBLE)) {
                        this.callback.onInvisible(this.view, prevState == STATE_UNSET);
                    }
                } else {
                    this.view.getHitRect(this.hitRect);
                    // Full visibility means the visible part has the same size as the view's hit
                    // rectangle. For example, a 100x200 view clipped to 100x150 counts as partly
                    // visible.
                    if(this.visibleRect.width() == this.hitRect.width() && this.visibleRect.height() == this.hitRect.height()) {
                        if(this.setState(STATE_VISIBLE)) {
                            this.callback.onFullyVisible(this.view, this.visibleRect);
                        }
                    } else {
                        // Unlike the other states, onPartlyVisible fires on every pass, so callers
                        // see each new visible rect even when the state is unchanged.
                        this.setState(STATE_PARTLY);
                        this.callback.onPartlyVisible(this.view, this.visibleRect);
                    }

                }
            }
        }

        /**
         * Setting unset makes the next update report the state again. It also clears a detached
         * state, so a reset entry is checked again rather than removed.
         */
        public void reset() {
            this.setState(STATE_UNSET);
        }

        /**
         * Marks the entry detached without checking the window. onDetached fires only on the first
         * call, and only when a callback is set.
         */
        public void detach() {
            if(this.setState(STATE_DETACHED) && this.callback != null) {
                this.callback.onDetached(this.view);
            }

        }
    }
}
