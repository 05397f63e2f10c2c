package com.weldania.x7market.component_base.myview.input;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.weldania.x7market.component_base.R;

/**
 * The keyboard height provider, this class uses a PopupWindow
 * to calculate the window height when the floating keyboard is opened and closed.
 */
public class KeyboardHeightPopupWindow extends PopupWindow {

    /**
     * The tag for logging purposes
     */
    private final static String TAG = "sample_KeyboardHeightProvider";

    /**
     * The keyboard height observer
     */
    private KeyboardHeightListener heightListener;

    /**
     * The cached landscape height of the keyboard
     */
    private int landscapeKeyboardHeight;

    /**
     * The cached portrait height of the keyboard
     */
    private int portraitKeyboardHeight;

    /**
     * The view that is used to calculate the keyboard height
     */
    private View contentView;

    private View anchorView;

    private Activity activity;

    /**
     * Builds an invisible popup whose window resizes with the soft keyboard, so its visible frame
     * shows where the keyboard begins.
     */
    public KeyboardHeightPopupWindow(Activity activity) {
        super(activity);

        this.activity = activity;

        LayoutInflater inflator = (LayoutInflater) this.activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        this.contentView = inflator.inflate(R.layout.x7base_keyboard_popup_window, null, false);
        setContentView(contentView);

        // ADJUST_RESIZE makes this popup's window shrink when the keyboard opens. Without it, the
        // visible frame would not change and no height could be measured.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        anchorView = activity.findViewById(android.R.id.content);

        // Zero width keeps the popup from covering the activity. MATCH_PARENT height makes its
        // bottom edge follow the top of the keyboard.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Recalculate the keyboard height whenever the layout changes
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        // Registered once in the constructor. It fires on every layout pass of the
                        // popup, but only while the popup is showing.
                        if (contentView != null)
                            updateKeyboardHeight();
                    }
                });
    }

    /**
     * Start the KeyboardHeightProvider. The popup is only shown once the
     * anchor view is attached to a window.
     */
    public void show() {

        // showAtLocation needs the anchor's window token; showing before the anchor is attached
        // would fail. Calls while already showing are ignored.
        if (!isShowing() && anchorView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Close the keyboard height provider,
     * this provider will not be used anymore.
     */
    public void dismissPopup() {
        // The listener is cleared before dismiss() so that layout passes during dismissal notify
        // no one.
        heightListener = null;
        dismiss();
    }

    /**
     * Update the height of the keyboard
     */
    private void updateKeyboardHeight() {

        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);

        int orientation = getScreenOrientation();
        // Example: a screen height of 2000 px with a visible frame bottom of 1200 px gives a
        // keyboard height of 800 px.
        int keyboardHeight = screenSize.y - rect.bottom;

        // A zero height is dispatched without touching the cached heights, so the last nonzero
        // value for each orientation is kept.
        if (keyboardHeight == 0) {
            dispatchKeyboardHeight(0, orientation);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitKeyboardHeight = keyboardHeight;
            dispatchKeyboardHeight(portraitKeyboardHeight, orientation);
        } else {
            // Any orientation other than portrait, including undefined, is cached as landscape.
            landscapeKeyboardHeight = keyboardHeight;
            dispatchKeyboardHeight(landscapeKeyboardHeight, orientation);
        }
    }

    /**
     * Get the screen orientation
     *
     * @return the screen orientation
     */
    private int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * Dispatch keyboard height
     */
    private void dispatchKeyboardHeight(final int height, final int orientation) {

        // The listener is null before setKeyboardHeightListener is called and after dismissPopup;
        // changes in those windows are dropped.
        if (heightListener != null)
            heightListener.onKeyboardHeightChanged(height, orientation);
    }

    /**
     * Set the keyboard height observer to this provider. The
     * observer will be notified when there is a change in the keyboard height.
     *
     * @param listener The observer to be added to this provider.
     */
    public void setKeyboardHeightListener(KeyboardHeightListener listener) {
        this.heightListener = listener;
    }
}
