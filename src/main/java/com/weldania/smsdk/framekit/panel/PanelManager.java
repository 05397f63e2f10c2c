/*
 * Keeps the panels added to one host, drives each through an ordered set of integer lifecycle
 * states and places their views in container views. The public add, remove, hide, show, detach and
 * attach calls each build a PanelOp and run it at once through enqueueOp and execOp. Those calls
 * update the panel's membership flags and then reconcile the panels with mCurState. The dispatch
 * methods change mCurState itself: moveToStateInternal walks mAdded in add order, then the removed
 * or detached panels in mActive. changeState moves one panel up or down through fall-through
 * switch cases that call its perform hooks. attach must supply a host before any state above
 * STATE_INITIALIZING is requested.
 */
package com.weldania.smsdk.framekit.panel;

import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PanelManager {
    /**
     * Ordered states compared numerically by changeState. Raising a panel runs every step between
     * its current and target value, and lowering it runs the teardown steps in reverse.
     */
    static final int STATE_INITIALIZING = 0;
    static final int STATE_CREATED = 1;
    static final int STATE_ACTIVITY_CREATED = 2;
    static final int STATE_STOPPED = 3;
    static final int STATE_STARTED = 4;
    static final int STATE_RESUMED = 5;
    static final int STATE_RESERVED_6 = 6;
    static final int STATE_RESERVED_7 = 7;
    static final int STATE_RESERVED_8 = 8;
    static final int STATE_RESERVED_9 = 9;

    /**
     * Every panel given an id by makeActive, keyed by panelId, including removed and detached
     * ones. makeInactive stores null instead of deleting the key, so entries may be null.
     */
    SparseArray<Panel> mActive;

    /**
     * Target state that moveToStateInternal brings the panels to; it starts at STATE_INITIALIZING
     * (0).
     */
    private int mCurState;

    /**
     * Added, non-detached panels in the order they were added. This order decides view stacking in
     * fixViewOrder and lets findPanelByTag prefer the newest match. Changes are made under a lock
     * on the list itself.
     */
    final ArrayList<Panel> mAdded = new ArrayList<>();

    PanelHostImpl host;
    PanelHost container;
    Panel parent;

    ArrayList<PanelOp> mPendingOps = new ArrayList<>();

    /**
     * Set by destroy before the panels are taken down.
     */
    boolean mDestroyed;

    PanelManager() {
        mActive = new SparseArray<>();
    }

    /**
     * Source of panelIds; each makeActive takes the next value, so ids within one manager are
     * never handed out twice.
     */
    private int mNextSeq = 0;

    private void fixViewOrder(Panel fragment) {
        if (fragment == null) {
            return;
        }
        // Removed panels are driven down to STATE_INITIALIZING instead of to the manager's state.
        int newState = mCurState;
        if (fragment.removed) {
            newState = Math.min(newState, STATE_INITIALIZING);
        }
        changeState(fragment, newState, 0, 0, false);
        View view = fragment.view;
        if (view != null) {
            // Keeps views in add order within a shared container: if this view sits before the
            // nearest earlier-added sibling, it moves to the sibling's old index. For example,
            // with the sibling at index 3 and this view at 1, removing index 1 shifts the sibling
            // to 2, and re-adding at 3 puts this view right after it.
            Panel prev = findPreviousSibling(fragment);
            if (prev != null) {
                View prevView = prev.view;
                ViewGroup container = fragment.container;
                int prevIndex = container.indexOfChild(prevView);
                int newIndex = container.indexOfChild(fragment.view);
                if (newIndex < prevIndex) {
                    container.removeViewAt(newIndex);
                    container.addView(fragment.view, prevIndex);
                }
            }
        }
        // Applies a pending hide or show recorded by setPanelHidden or setPanelVisible.
        if (fragment.hiddenChanged) {
            makeVisible(fragment);
        }
    }

    private Panel findPreviousSibling(Panel f) {
        ViewGroup container = f.container;
        View view = f.view;

        if (container == null || view == null) {
            return null;
        }

        // Scans backwards from f's position. If f is not in mAdded, indexOf gives -1, the loop
        // starts at -2 and finds nothing.
        for (int index = mAdded.indexOf(f) - 1; index >= 0; index--) {
            Panel sibling = mAdded.get(index);
            if (sibling.container == container && sibling.view != null) {
                return sibling;
            }
        }
        return null;
    }
    private void addToActive(Panel f, boolean moveToStateNow) {
        // Ids are assigned even to detached panels, so they are tracked in mActive without
        // entering mAdded.
        makeActive(f);
        if (!f.detached) {
            if (mAdded.contains(f)) {
                throw new IllegalStateException("Fragment already added: " + f);
            }
            synchronized (mAdded) {
                mAdded.add(f);
            }
            f.added = true;
            f.removed = false;
            // With no view yet, a pending hide or show is dropped; changeState later creates the
            // view as GONE when hidden is set.
            if (f.view == null) {
                f.hiddenChanged = false;
            }
            // execOp passes false here because it reconciles the panels right afterwards.
            if (moveToStateNow) {
                moveFragmentNow(f);
            }
        }
    }

    private void removeFromActive(Panel f) {
        if (!f.detached) {
            synchronized (mAdded) {
                mAdded.remove(f);
            }
            f.added = false;
        }
        // The panel stays in mActive. The removed flag makes fixViewOrder and changeState take it
        // down to STATE_INITIALIZING, where makeInactive clears its slot unless it is retaining.
        f.removed = true;
    }

    private void setPanelHidden(Panel f) {
        if (!f.hidden) {
            f.hidden = true;
            // Toggled, not set, so a hide followed by a show with no makeVisible in between leaves
            // nothing pending.
            f.hiddenChanged = !f.hiddenChanged;
        }
    }

    private void setPanelVisible(Panel f) {
        if (f.hidden) {
            f.hidden = false;
            f.hiddenChanged = !f.hiddenChanged;
        }
    }

    private void setPanelDetached(Panel f) {
        if (!f.detached) {
            // Stays in mActive; since it is no longer added, changeState caps it at STATE_CREATED,
            // which destroys its view but not the panel.
            f.detached = true;
            if (f.added) {
                synchronized (mAdded) {
                    mAdded.remove(f);
                }
                f.added = false;
            }
        }
    }

    private void setPanelAttached(Panel f) {
        if (f.detached) {
            // Appended again, so it now counts as the latest-added panel for view order and tag
            // lookup.
            f.detached = false;
            if (!f.added) {
                if (mAdded.contains(f)) {
                    throw new IllegalStateException("Fragment already added: " + f);
                }
                synchronized (mAdded) {
                    mAdded.add(f);
                }
                f.added = true;
            }
        }
    }
    private void addPanelInternal(int containerViewId, Panel fragment, String tag, int opcmd) {
        // changeState may replace this with the parent's child manager or the host's manager when
        // the panel is attached.
        fragment.panelManager = this;
        // 0 means no container view, because changeState looks up a container only for a non-zero
        // id; View.NO_ID is refused since no view can be found under it.
        if (containerViewId != 0) {
            if (containerViewId == View.NO_ID) {
                throw new IllegalArgumentException("Can't add panel " + fragment
                        + " to container view with no id");
            }
            fragment.containerId = containerViewId;
        }
        if (tag != null) {
            // An existing tag may only be set again to the same value.
            if (fragment.who != null && !tag.equals(fragment.who)) {
                throw new IllegalStateException("Can't change tag of panel "
                        + fragment + ": was " + fragment.who + " now " + tag);
            }
            fragment.who = tag;
        }

        PanelOp op = new PanelOp(opcmd, fragment);
        enqueueOp(op);
    }

    private void addPanelToContainer(int containerViewId, Panel fragment) {
        addPanelToContainerWithTag(containerViewId, fragment, null);
    }

    private void addPanelToContainerWithTag(int containerViewId, Panel fragment, String tag) {
        // Zero is refused here since it would leave the panel without a container view.
        if (containerViewId != 0) {
            addPanelInternal(containerViewId, fragment, tag, 2);
        } else {
            throw new IllegalArgumentException(
                    "Must use non-zero containerViewId");
        }
    }

    /**
     * Binds this manager to its host, view container and parent panel.
     */
    void attach(PanelHostImpl host, PanelHost container, Panel parent) {
        this.host = host;
        this.container = container;
        this.parent = parent;
    }

    void dispatchCreate() {
        moveToState(STATE_CREATED);
    }

    void dispatchActivityCreated() {
        moveToState(STATE_ACTIVITY_CREATED);
    }

    void dispatchStart() {
        moveToState(STATE_STARTED);
    }

    void dispatchResume() {
        moveToState(STATE_RESUMED);
    }

    void dispatchRestart() {
        moveToState(STATE_STARTED);
    }

    void dispatchInitialize() {
        moveToState(STATE_CREATED);
    }

    /**
     * From STATE_RESUMED this runs pause and stop but keeps views, since STATE_STOPPED is still
     * above STATE_ACTIVITY_CREATED.
     */
    void dispatchStop() {
        moveToState(STATE_STOPPED);
    }

    void destroy() {
        // Set first so changeState's view teardown already sees the manager as destroyed.
        mDestroyed = true;
        onStateChangeHook();
        // Takes the panels down to STATE_INITIALIZING before the host references are cleared.
        moveToState(0);
        host = null;
        container = null;
        parent = null;
    }

    void dispatchDestroyView() {
        // Only marks each added panel with noteStateNotSaved; no panel changes state here.
        int count = mAdded.size();
        for (int i = 0; i < count; i++) {
            Panel f = mAdded.get(i);
            if (f != null) {
                f.noteStateNotSaved();
            }
        }
    }

    void makeVisible(Panel f) {
        if(f.view!=null){
            // GONE rather than INVISIBLE, so a hidden panel's view takes no layout space.
            int visibility = f.hidden ? View.GONE : View.VISIBLE;
            f.view.setVisibility(visibility);
            f.hasOptionsMenu();
        }
        boolean wantAnim = f.added;
        // The panel is told its hidden state even when it has no view.
        f.hiddenChanged = false;
        f.onHiddenChanged(f.hidden);
    }

    void moveFragmentNow(Panel fragment) {
        changeState(fragment, mCurState, 0, 0, false);
    }

    void moveToState(int newState) {
        moveToStateInternal(newState, false);
    }

    void moveToStateInternal(int newState, boolean always) {
        // A host is needed for any state above STATE_INITIALIZING, so attach must come first.
        if (host == null && newState != STATE_INITIALIZING) {
            throw new IllegalStateException("No frame");
        }
        // always forces a pass when the state is unchanged; execOp relies on this to reconcile
        // after each op.
        if (!always && mCurState == newState) {
            return;
        }
        mCurState = newState;
        if (mActive != null) {
            // Added panels first, in the order they were added
            final int numAdded = mAdded.size();
            for (int i = 0; i < numAdded; i++) {
                Panel f = mAdded.get(i);
                fixViewOrder(f);
            }
            // Now iterate through all active panels. These will include those that are removed
            // and detached.
            final int numActive = mActive.size();
            for (int i = 0; i < numActive; i++) {
                Panel f = mActive.valueAt(i);
                if (f != null && (f.removed || f.detached)) {
                    fixViewOrder(f);
                }
            }
        }
    }

    void changeState(Panel f, int newState, int transit, int transitionStyle,
                            boolean keepActive) {
        // Fragments that are not currently added will sit in the onCreate() state.
        if ((!f.added || f.detached) && newState > STATE_CREATED) {
            newState = STATE_CREATED;
        }
        // A removed panel may only go down, never back up.
        if (f.removed && newState > f.state) {
            newState = f.state;
        }
        if (f.state < newState) {
            // Cases fall through: each checks the target and continues. For an added panel,
            // INITIALIZING to RESUMED runs attach, create, view creation, activity-created, the
            // STOPPED marker, start and resume in turn.
            switch (f.state) {
                case STATE_INITIALIZING:
                    if (newState > STATE_INITIALIZING) {
                        f.host = host;
                        f.parentPanel = parent;
                        // A child panel uses its parent's child manager, a top-level one the
                        // host's manager.
                        f.panelManager = f.parentPanel != null ? f.parentPanel.childPanelManager
                                : host.getPanelManager();
                        f.calledSuper = false;
                        f.onAttach(host.getHost());
                        // Throws when onAttach leaves calledSuper false.
                        if (!f.calledSuper) {
                            throw new RuntimeException("Fragment " + f + " did not call through to super.onAttach()");
                        }

                        if (f.parentPanel == null) {
                            host.attachPanel(f);
                        } else {
                            f.parentPanel.onAttachPanel(f);
                        }

                        // A panel already created only has its state set to STATE_CREATED instead
                        // of being created again.
                        if (!f.created) {
                            f.performCreate(f.savedState);
                        } else {
                            f.state = STATE_CREATED;
                        }
                        f.retaining = false;
                    }
                case STATE_CREATED:
                    if (newState > STATE_CREATED) {
                        ViewGroup panelContainer = null;
                        if (f.containerId != 0) {
                            if (f.containerId == View.NO_ID) {
                                throw new IllegalArgumentException(
                                        "Cannot create fragment "
                                                + f
                                                + " for a container view with no id");
                            }
                            panelContainer = (ViewGroup) container.findViewById(f.containerId);
                            // A missing container is an error unless deferStart is set; then the
                            // view is created with a null container and is not added anywhere.
                            if (panelContainer == null && !f.deferStart) {
                                String resName;
                                try {
                                    // The resource name only improves the message; an unknown id
                                    // falls back to "unknown".
                                    resName = f.getResources().getResourceName(f.containerId);
                                } catch (Resources.NotFoundException e) {
                                    resName = "unknown";
                                }
                                throw new IllegalArgumentException(
                                        "No view found for id 0x"
                                                + Integer.toHexString(f.containerId)
                                                + " (" + resName
                                                + ") for panel " + f);
                            }
                        }
                        f.container = panelContainer;
                        f.view = f.performCreateView(f.onGetLayoutInflater(f.savedState), panelContainer, f.savedState);
                        if(f.view != null){
                            // The view's state is left out of its container's save and restore
                            // pass.
                            f.view.setSaveFromParentEnabled(false);
                            if (panelContainer != null) {
                                panelContainer.addView(f.view);
                            }
                            if (f.hidden) {
                                f.view.setVisibility(View.GONE);
                            }
                            f.onViewCreated(f.view,f.savedState);
                        }
                        f.performActivityCreated(f.savedState);

                        // Cleared once used so a later view re-creation does not reapply it.
                        f.savedState = null;
                    }
                case STATE_ACTIVITY_CREATED:
                    if (newState > STATE_ACTIVITY_CREATED) {
                        // No callback runs between activity-created and stopped; only the state is
                        // recorded.
                        f.state = STATE_STOPPED;
                    }
                case STATE_STOPPED:
                    if (newState > STATE_STOPPED) {
                        f.performStart();
                    }
                case STATE_STARTED:

                    if (newState > STATE_STARTED) {
                        f.performResume();
                        f.savedState = null;
                    }
            }
        } else if (f.state > newState) {
            // Falls through in reverse: RESUMED to STOPPED runs pause and stop but keeps the view.
            // Going below STATE_ACTIVITY_CREATED also removes the view from its container and
            // clears view and container.
            switch (f.state) {
                case STATE_RESUMED:
                    if (newState < STATE_RESUMED) {
                        f.performPause();
                    }
                case STATE_STARTED:
                    if (newState < STATE_STARTED) {
                        f.performStop();
                    }
                case STATE_STOPPED:
                case STATE_ACTIVITY_CREATED:
                    if (newState < STATE_ACTIVITY_CREATED) {
                        f.performDestroyView();
                        if(f.view != null && f.container!=null ){
                            if(mCurState > STATE_INITIALIZING && !mDestroyed){
                                f.view.getVisibility();
                            }
                            f.container.removeView(f.view);
                        }
                        f.container = null;
                        f.view = null;
                    }
                case STATE_CREATED:
                    if (newState < STATE_CREATED) {
                        // A retaining panel skips performDestroy and keeps its instance. It is
                        // still detached, and instead of leaving mActive it only drops its host,
                        // parent and manager references.
                        if (!f.retaining) {
                            f.performDestroy();
                        } else {
                            f.state = STATE_INITIALIZING;
                        }
                        f.performDetach();
                        // keepActive would leave the panel in mActive; fixViewOrder and
                        // moveFragmentNow both pass false.
                        if (!keepActive) {
                            if (!f.retaining) {
                                makeInactive(f);
                            } else {
                                f.host = null;
                                f.parentPanel = null;
                                f.panelManager = null;
                            }
                        }
                    }
            }
        }

        // Records the target, overriding intermediate values such as the STATE_STOPPED set on the
        // way to STATE_STARTED.
        if (f.state != newState) {
            f.state = newState;
        }
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }


    void makeActive(Panel f) {
        // A non-negative panelId means the panel is already active, so ids are assigned once.
        if (f.panelId >= 0) {
            return;
        }
        f.initIndex(mNextSeq++, parent);
        if (mActive == null) {
            mActive = new SparseArray<>();
        }
        mActive.put(f.panelId, f);
    }

    void makeInactive(Panel f) {
        if (f.panelId < 0) {
            return;
        }
        // The key is kept with a null value, which is why every loop over mActive checks for null.
        mActive.put(f.panelId, null);
        f.reset();
    }


    /**
     * Empty hook run by destroy before the panels are taken down.
     */
    void onStateChangeHook(){

    }
    /**
     * Applies an op: 1 add, 2 nothing, 3 remove, 4 hide, 5 show, 6 detach, 7 attach.
     * @param op
     */
    void execOp(PanelOp op) {
        Panel f = op.panel;

        switch (op.opType) {
            case 1:
                addToActive(f, false);
                break;
            case 2:
                break;
            case 3:
                removeFromActive(f);
                break;
            case 4:
                setPanelHidden(f);
                break;
            case 5:
                setPanelVisible(f);
                break;
            case 6:
                setPanelDetached(f);
                break;
            case 7:
                setPanelAttached(f);
                break;
            default:
                throw new IllegalArgumentException("Unknown cmd: " + op.opType);
        }

        // Add ops are left to the full pass below, which reaches the new panel through mAdded;
        // other ops first reconcile and reorder just the affected panel.
        if(op.opType!=1 && f!=null){
            fixViewOrder(f);
        }
        // always=true makes each panel be checked again against the unchanged mCurState.
        moveToStateInternal(mCurState, true);
    }


    /**
     * Pairs an op code for execOp with its target panel; the no-arg constructor leaves opType 0,
     * which execOp rejects.
     */
    private class PanelOp {
        int opType;
        Panel panel;

        PanelOp() {
        }

        PanelOp(int cmd, Panel f) {
            this.opType = cmd;
            panel = f;
        }
    }

    public void addPanel(int containerViewId, Panel fragment) {
        addPanelInternal(containerViewId, fragment, null, 1);
    }

    public void addPanelWithTag(int containerViewId, Panel fragment, String tag) {
        addPanelInternal(containerViewId, fragment, tag, 1);
    }

    /**
     * Runs the op at once on the caller's thread; nothing is deferred.
     */
    void enqueueOp(PanelOp op) {
        execOp(op);
    }

    public void removePanel(Panel fragment) {
        PanelOp op = new PanelOp(3, fragment);
        enqueueOp(op);
    }

    public void hidePanel(Panel fragment) {
        PanelOp op = new PanelOp(4, fragment);
        enqueueOp(op);
    }

    public void showPanel(Panel fragment) {
        PanelOp op = new PanelOp(5, fragment);
        enqueueOp(op);
    }

    public void detachPanel(Panel fragment) {
        PanelOp op = new PanelOp(6, fragment);
        enqueueOp(op);
    }

    public void attachPanel(Panel fragment) {
        PanelOp op = new PanelOp(7, fragment);
        enqueueOp(op);
    }

    public Panel findPanelByTag(String tag) {
        if (tag != null) {
            // Added panels are searched newest first, then the active ones, which also cover
            // removed and detached panels; a null tag finds nothing.
            for (int i = mAdded.size() - 1; i >= 0; i--) {
                Panel f = mAdded.get(i);
                if (f != null && tag.equals(f.who)) {
                    return f;
                }
            }
        }
        if (mActive != null && tag != null) {
            for (int i = mActive.size() - 1; i >= 0; i--) {
                Panel f = mActive.valueAt(i);
                if (f != null && tag.equals(f.who)) {
                    return f;
                }
            }
        }
        return null;
    }

    public Panel findPanelByTagInActive(String tag) {
        if (mActive != null && tag != null) {
            // Each active panel searches through its own findPanel; the first non-null result,
            // from the highest index down, wins.
            for (int i = mActive.size() - 1; i >= 0; i--) {
                Panel f = mActive.valueAt(i);
                if (f != null) {
                    f = f.findPanel(tag);
                    if (f != null) {
                        return f;
                    }
                }
            }
        }
        return null;
    }
}
