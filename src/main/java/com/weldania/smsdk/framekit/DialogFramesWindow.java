/*
 * Shows frame content layouts inside a full-screen, undimmed, non-cancelable Dialog held by a
 * ContainerDialogFragment, and acts as that dialog window's callback. addView shows the dialog
 * when needed, adds the layout to the dialog's container and tracks it in a list. removeView and
 * detach dismiss the dialog once both are empty. showing records whether new frames may bring the
 * dialog up: setVisible turns it on and off with show and hide, and dismissIfEmpty resets it to
 * true. Key events go to the FrameWindowCallback, while touches go straight to the dialog window.
 */
package com.weldania.smsdk.framekit;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.weldania.smsdk.R;

import java.util.ArrayList;
import java.util.List;

class DialogFramesWindow extends FrameWindow {
  private static final String TAG = "DialogFramesWindow";
  private static final boolean DEBUG = false;

  private static final float ZERO_DIM = 0f;

  @NonNull
  private final Activity activity;
  private final ContainerDialogFragment fragment;
  /**
   * Layouts added through addView, each at most once; entries are also dropped when adding or
   * removing fails.
   */
  private final List<FrameContentLayout> frames;
  private FrameWindowCallback callback;
  /**
   * Starts true. After setVisible(false) it is false, so addView adds frames to the hidden dialog
   * without showing it.
   */
  private boolean showing;

  DialogFramesWindow(@NonNull Activity activity) {
    this.frames = new ArrayList<>();
    this.activity = activity;
    final FrameDialog dialog = new FrameDialog(activity);
    if (dialog.getWindow() != null) {
      // Routes the dialog window's key and touch events to this class.
      dialog.getWindow().setCallback(this);
    }
    this.fragment = new ContainerDialogFragment();
    this.fragment.setDialog(dialog);
    this.showing = true;
  }

  /**
   * Dismisses only when both the tracked list and the container are empty, so a view added to the
   * container outside the list keeps the dialog up. Setting showing back to true lets the next
   * addFrame show it again.
   */
  @SuppressWarnings("ConstantConditions")
  private void dismissIfEmpty() {
    if (frames.size() == 0 && fragment.dialog.container.getChildCount() == 0) {
      fragment.dialog.dismiss();
      showing = true;
    }
  }

  @Override
  final void addView(FrameContentLayout frameLayout) {
    try {
      // Shows the dialog only if visibility is allowed and it is not already on screen, so
      // repeated adds do not call show again.
      if (showing && !fragment.dialog.isShowing()) {
        fragment.dialog.show();
      }
      fragment.dialog.container.addView(frameLayout, new ViewGroup.LayoutParams(-1, -1));
      if (!frames.contains(frameLayout)) {
        frames.add(frameLayout);
      }
    } catch (Exception e) {
      // On any failure, such as the dialog failing to show or the view already having a parent,
      // the layout is removed from the list so it does not count toward keeping the dialog up.
      e.printStackTrace();
      frames.remove(frameLayout);
    }
  }

  @Override
  final void removeView(FrameContentLayout frameLayout) {
    try {
      fragment.dialog.container.removeView(frameLayout);
      frames.remove(frameLayout);
      dismissIfEmpty();
    } catch (Exception e) {
      // Even if the container removal throws, the list is updated and the empty check still runs.
      e.printStackTrace();
      frames.remove(frameLayout);
      dismissIfEmpty();
    }
  }

  @Override
  final void setFrameWindowCallback(FrameWindowCallback callback) {
    // The callback is only stored when the dialog has a window; otherwise the call has no effect.
    if (fragment.dialog.getWindow() != null) {
      fragment.dialog.getWindow().setCallback(this);
      this.callback = callback;
    }
  }

  @Override
  final void detach() {
    // With no callback, key and touch dispatch return false and setVisible does nothing. The
    // dialog is dismissed only if it holds no frames.
    this.callback = null;
    dismissIfEmpty();
  }

  @Override
  final void setVisible(boolean visible) {
    // Visibility requests are ignored until a callback has been set.
    if (callback != null && fragment != null) {
      if (visible) {
        fragment.dialog.show();
        showing = true;
      } else {
        fragment.dialog.hide();
        showing = false;
      }
    }
  }

  @Override
  public Activity getActivity() {
    return activity;
  }

  @Override
  public Window getWindow() {
    return fragment.dialog.getWindow();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    try {
      if (callback == null) return false;
      if (activity == null) return false;
      return callback.dispatchKeyEvent(event);
    } catch (Exception e) {
      FrameLog.logError(TAG, "dispatchKeyEvent causes exception");
      e.printStackTrace();
      return false;
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    try {
      if (callback == null) return false;
      if (activity == null) return false;
      if (getWindow() == null) return false;
      // The callback acts only as a gate here; the event goes directly to the dialog window's
      // views.
      return getWindow().superDispatchTouchEvent(ev) ? true : false;
    } catch (Exception e) {
      FrameLog.logError(TAG, "dispatchTouchEvent causes exception");
      e.printStackTrace();
      return false;
    }
  }
  /**
   * Returns the injected FrameDialog from onCreateDialog; its lifecycle overrides only log or call
   * super.
   */
  public static class ContainerDialogFragment extends DialogFragment {
    private FrameDialog dialog;
    public void setDialog(FrameDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Log.d(TAG, "onCreate: ");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      return dialog;
    }

    @Override
    public void onStart() {
      super.onStart();
      Log.d(TAG, "onStart: ");
    }

    @Override
    public void onResume() {
      super.onResume();
      Log.d(TAG, "onResume: ");
    }

    @Override
    public void onPause() {
      super.onPause();
      Log.d(TAG, "onPause: ");
    }

    @Override
    public void onStop() {
      super.onStop();
      Log.d(TAG, "onStop: ");
    }

    @Override
    public void onDestroy() {
      super.onDestroy();
      Log.d(TAG, "onDestroy: ");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(
          int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * A Dialog whose only content is a full-size FrameLayout that holds the frame layouts.
   */
  private static class FrameDialog extends Dialog {
    final FrameLayout container;

    FrameDialog(@NonNull Context context) {
      super(context, R.style.FrameWindowDialogStyle);
      this.container = new FrameLayout(context);
      setupWindow(context);
    }

    @SuppressWarnings("ConstantConditions")
    private void setupWindow(Context context) {
      setContentView(container, new ViewGroup.LayoutParams(-1, -1));
      // Back presses and outside touches cannot dismiss the dialog, so it closes only through
      // dismissIfEmpty.
      setCancelable(false);
      setCanceledOnTouchOutside(false);
      Window window = getWindow();
      if (window != null) {
        // Clearing dim-behind and setting the dim amount to zero leaves the activity behind fully
        // visible.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.dimAmount = ZERO_DIM;
        window.setAttributes(lp);
      }
    }
  }
}
