/*
 * Hosts frame content views directly inside an activity's decor view and takes over the window's
 * event callback so that key and touch events reach the current frame. The constructor captures
 * the window, builds the fade animations and computes once a padding rect from the status bar, the
 * navigation bar and the content view's position. addView applies that padding to each frame view,
 * so frame content lines up with where the activity's own content sits. setFrameWindowCallback
 * installs this object as the window callback and remembers the previous one, and detach puts it
 * back. While installed, key and touch dispatch are forwarded to the registered frame callback.
 */
package com.weldania.smsdk.framekit;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

@Deprecated
class DecorFramesWindow extends FrameWindow implements Window.Callback {
    private static final String TAG = "DecorFramesWindow";
    private static final boolean ANIMATE_ENABLED = true;
    private static final boolean ANIMATE_DISABLED = false;
    private static final String SCRIM_COLOR = "#88000000";
    private static final int ANIMATION_DURATION_MS = 150;

    private final Activity activity;
    private FrameLayout decorView;

    /**
     * Receives the forwarded events. It is null until setFrameWindowCallback runs and null again
     * after restoreActivityCallback; while it is null the dispatch methods report events as not
     * handled.
     */
    private FrameWindow.FrameWindowCallback callback;
    private Window window;

    private boolean maskShown = false;
    private View maskView;

    /**
     * True once setFrameWindowCallback has run. originalCallback holds the window callback seen
     * before the takeover, or null if this object was already installed.
     */
    private boolean callbackHijacked = false;
    private Window.Callback originalCallback;
    /**
     * Frame views currently added to the decor view, kept without duplicates; an entry is removed
     * on removeView or when adding it fails.
     */
    private final List<FrameContentLayout> views = new ArrayList<>();
    /**
     * The final field is computed once in the constructor and used as the padding of every frame
     * view, so layout changes after construction are not reflected.
     */
    private final Rect padding;
    private final Animation fadeInAnimation;
    private final Animation fadeOutAnimation;

    DecorFramesWindow(@NonNull Activity activity) {
        this.activity = activity;
        window = activity.getWindow();
        // The activity must already have a window; otherwise construction fails here before any
        // animation or bounds are set up.
        if (window == null) {
            throw new IllegalStateException("DecorFramesWindow : activity has't attached a window.");
        } else {
            fadeInAnimation = new AlphaAnimation(0F, 1F);
            fadeInAnimation.setDuration(ANIMATION_DURATION_MS);
            fadeOutAnimation = new AlphaAnimation(1F, 0F);
            fadeOutAnimation.setDuration(ANIMATION_DURATION_MS);

            // The cast requires the decor view to be a FrameLayout; any other decor type throws
            // ClassCastException.
            decorView = (FrameLayout) activity.getWindow().getDecorView();

            // Bounds are read from current view positions; a content view that has not been laid
            // out yet reports zero offsets and sizes.
            padding = computeWindowBounds(this.activity);

        }
    }

    /**
     * Reuses the given params when they already support margins and sets all four margins from
     * padding. Otherwise it returns new match-parent MarginLayoutParams with those margins and
     * leaves the passed params untouched.
     */
    private ViewGroup.LayoutParams applyMargins(ViewGroup.LayoutParams layoutParams) {
        Rect r = padding;

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMargins(r.left, r.top, r.right, r.bottom);
            return layoutParams;
        } else {
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(-1, -1);
            marginLayoutParams.setMargins(r.left, r.top, r.right, r.bottom);
            return marginLayoutParams;
        }
    }

    /**
     * calculate the window bounds taken by the status bar, navigation bar and content insets.
     */
    private Rect computeWindowBounds(Context activity) {
        // Platform dimensions are looked up by name. getIdentifier yields 0 when a name is absent,
        // and getDimensionPixelSize then throws Resources.NotFoundException.
        final int statusBarHeight = this.activity.getResources().getDimensionPixelSize(this.activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        final int navigationBarHeight = this.activity.getResources().getDimensionPixelSize(this.activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        View content = this.activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        Rect visibleFrame = new Rect();
        this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);

        top = content.getTop();
        // When the content sits at 0 but the status bar overlaps it, the inset becomes the status
        // bar height. Example: statusBarHeight 63, visible frame top 63 and height 2000, content
        // top 0 and height 1937 gives top 63.
        if (content.getTop() == 0 && visibleFrame.top == statusBarHeight && (visibleFrame.height() - content.getHeight()) == statusBarHeight) {
            top = statusBarHeight;
        }

        // Determine window size and position
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include system decorations, so heightPixels minus the visible frame's
        // bottom is the height hidden under a bottom bar.
        this.activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // With a navigation bar height of 0, left, right and bottom all stay 0.
        if (navigationBarHeight > 0) {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait, bottom padding is set only when the hidden gap equals the bar
                // height exactly. Example: heightPixels 2160, visible bottom 2034 and
                // navigationBarHeight 126 give bottom 126; any other gap gives 0.
                if (dm.heightPixels - visibleFrame.bottom == navigationBarHeight) {
                    bottom = navigationBarHeight;
                } else {
                    bottom = 0;
                }
            } else {
                // In landscape the bar may be at a side, so left and right come from horizontal
                // offsets inside the decor view. An intermediate parent of the content view is
                // preferred; when the parent is the decor view itself, the content's own gaps are
                // used.
                if (content.getParent() != null && content.getParent() instanceof View && !content.getParent().equals(decorView)) {
                    View contentParent = (View) content.getParent();
                    // The content's own left offset is used only when the parent starts at 0 and
                    // the visible frame's spare width equals that offset; otherwise the parent's
                    // left is used. The right side below follows the same rule mirrored.
                    if (contentParent.getLeft() == 0 && visibleFrame.left == 0 && (visibleFrame.width() - content.getWidth()) == content.getLeft()) {
                        left = content.getLeft();
                    } else {
                        left = contentParent.getLeft();
                    }

                    if ((decorView.getWidth() - contentParent.getRight()) == 0 && visibleFrame.right == decorView.getWidth() && (visibleFrame.width() - content.getWidth()) == (decorView.getWidth() - content.getRight())) {
                        right = decorView.getWidth() - content.getRight();
                    } else {
                        right = decorView.getWidth() - contentParent.getRight();
                    }
                } else {
                    left = content.getLeft();
                    right = decorView.getWidth() - content.getRight();
                }
                bottom = 0;
            }
        }

        Rect r = new Rect(left, top, right, bottom);

        FrameLog.logDebug(TAG, "calculateWindowBound: r = " + r);
        return r;
    }

    /**
     * Only undoes a takeover made by setFrameWindowCallback. The callback in place before the
     * takeover is put back as the window callback.
     */
    private void restoreActivityCallback() {
        FrameLog.logDebug(TAG, "restoreActivityCallback: ");
        if (callbackHijacked) {
            // If no earlier callback was captured, the activity itself is installed, since
            // Activity implements Window.Callback.
            this.window.setCallback(originalCallback != null ? originalCallback : (Window.Callback) this.activity);
            originalCallback = null;
            this.callback = null;
            callbackHijacked = false;
        }
    }

    private void clearViewState() {
    }

    private void onViewRemoved() {
    }

    private void cancelAnimations() {
        // Listeners are detached before cancelling, so cancelling does not notify them.
        if (fadeInAnimation != null) {
            fadeInAnimation.setAnimationListener(null);
            fadeInAnimation.cancel();
        }

        if (fadeOutAnimation != null) {
            fadeOutAnimation.setAnimationListener(null);
            fadeOutAnimation.cancel();
        }
    }

    @Override
    final void detach() {
        // Only the window callback is restored; frame views added to the decor view stay in place.
        restoreActivityCallback();
    }

    @Override
    void setMaskVisible(boolean visible) {
        // Both branches act only when maskView exists and maskShown is true; otherwise the call
        // does nothing.
        if (visible) {
            if (maskView != null && maskShown) {
                maskView.setVisibility(View.VISIBLE);
                maskView.startAnimation(fadeInAnimation);
            }
        } else {
            if (maskView != null && maskShown) {
                maskView.setVisibility(View.GONE);
                maskView.startAnimation(fadeOutAnimation);
            }
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Window getWindow() {
        return window;
    }

    @Override
    final void addView(FrameContentLayout frameView) {
        FrameLog.logDebug(TAG, "addView: ");
        try {
            clearViewState();
            // Match-parent size with padding, not margins, lets the frame view span the whole
            // decor view while its content is inset from the bars.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            frameView.setPadding(padding.left, padding.top, padding.right, padding.bottom);

            // If the decor view rejects the view, for example because it already has a parent, the
            // catch drops it from views.
            decorView.addView(frameView, params);
            if (!views.contains(frameView)) {
                views.add(frameView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            views.remove(frameView);
            onViewRemoved();
        }

    }

    @Override
    final void removeView(FrameContentLayout frameView) {
        FrameLog.logDebug(TAG, "removeView: ");
        try {
            decorView.removeView(frameView);
            views.remove(frameView);
            onViewRemoved();
        } catch (Exception e) {
            e.printStackTrace();
            views.remove(frameView);
            onViewRemoved();
        }

    }

    @Override
    void setFrameWindowCallback(FrameWindow.FrameWindowCallback callback) {
        FrameLog.logDebug(TAG, "setFrameWindowCallback: ");
        // The previous callback is captured only when this object is not already installed.
        // Repeated calls therefore never record this object as the original and lose the
        // activity's callback.
        if (this.window.getCallback() != this) {
            originalCallback = this.window.getCallback();
            this.window.setCallback(this);
        }

        this.callback = callback;

        // The flag is set even when this object was already installed, so a later detach still
        // restores the window callback.
        callbackHijacked = true;
    }

    // forwards the window's key events to the frame callback
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {

        if (callback == null || activity == null) {
            return false;
        }

        return callback.dispatchKeyEvent(keyEvent);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        return false;
    }

    // forwards the window's touch events to the frame callback
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (callback == null || activity == null) {
            return false;
        }

        return callback.dispatchTouchEvent(ev);
    }

}
