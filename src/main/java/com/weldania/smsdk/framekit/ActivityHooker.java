/*
 * Inserts FrameInstrumentation wrappers into the host activity and into the process-wide
 * ActivityThread, and watches every activity's lifecycle through Application callbacks. When the
 * host pauses without finishing and has a top frame, a SilentFrame is dispatched over it, carrying
 * the pending-back flag as its window visibility. When the host resumes with that SilentFrame on
 * top, any result captured by a FrameForResultActivity is handed to it and it is finished. The
 * flag stoppedByHost and the reference pendingResultActivity carry state between these callbacks.
 * Call install before uninstall; uninstall on an uninstalled hooker only logs.
 */
package com.weldania.smsdk.framekit;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;

class ActivityHooker {
  private static final String TAG = "ActivityHooker";
  private FrameActivityRecord host;
  private LifecycleCallback lifecycleCallback;
  /**
   * Set only when the host stops without finishing, and cleared at the end of every
   * onActivityResumed, so it only lasts from that stop until the next resume of any activity.
   */
  private boolean stoppedByHost = false;
  /**
   * The most recently resumed FrameForResultActivity, held until its result reaches a SilentFrame
   * or the activity is destroyed.
   */
  private FrameForResultActivity pendingResultActivity;

  ActivityHooker(FrameActivityRecord host) {
    this.host = host;
  }

  private class LifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Passes nothing until the proxy's result is filled by onActivityResult or
     * onRequestPermissionsResult. The code is always RESULT_OK; the real result code travels
     * inside the FrameArgs. Clearing the reference means each result is delivered at most once.
     */
    private void deliverPendingResult(Frame top) {
      if (pendingResultActivity != null && pendingResultActivity.result != null) {
          top.setPendingResult(Activity.RESULT_OK, pendingResultActivity.result);
          pendingResultActivity = null;
      }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
      FrameLog.logDebug(TAG, "onActivityResumed: " + activity.getClass().getSimpleName());
      if (activity == host.activity) {	//重新回到宿主Activity时
        FrameRecord top;
        // Only a SilentFrame on top is finished here, which is the frame dispatched in
        // onActivityPaused; any other top frame is left alone.
        if ((top = host.getTopRecord()) != null && (top.frame instanceof SilentFrame)) {
          if (stoppedByHost) {
            //宿主Activity曾被停止，延迟显示窗口
            ((SilentFrame) top.frame).deferShow = true;
          }

          // The result is attached before finishFrame, while the frame is still alive.
          deliverPendingResult(top.frame); // 释放pendingResult

          top.frame.finishFrame();
        }
      } else if (activity instanceof FrameForResultActivity) {
        // Recorded on resume; its result fields are filled later and read when the host resumes
        // again.
        pendingResultActivity = ((FrameForResultActivity) activity);
      }
      stoppedByHost = false;
    }



    @Override
    public void onActivityPaused(Activity activity) {
      FrameLog.logDebug(TAG, "onActivityPaused: " + activity.getClass().getSimpleName());
      if (activity == host.activity) {
        // A finishing host tears down all frames instead of pushing a SilentFrame over them.
        if (activity.isFinishing()) {
          host.finishAllFrames();
        } else if (host.getTopRecord() != null) {
          // consumePendingBack decides the WINDOW_VISIBLE_KEY extra that SilentFrame.onResume
          // passes to setVisible.
          FrameArgs arguments = new FrameArgs(host.getTopRecord().frame, SilentFrame.class);
          arguments.putExtra(SilentFrame.WINDOW_VISIBLE_KEY, FrameManager.getInstance().consumePendingBack());
          host.frameStack.dispatchIntentWithCode(arguments, 11256);
        }
      }
    }

    @Override
    public void onActivityStopped(Activity activity) {
      FrameLog.logDebug(TAG, "onActivityStopped: ");
      // A stop that is part of finishing does not arm the deferred show.
      if (activity == host.activity && !activity.isFinishing()) {
        stoppedByHost = true;
      }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
      // Calling equals on the incoming activity, not on the field, keeps this safe when no proxy
      // is recorded. Dropping the reference releases the destroyed activity.
      if (activity.equals(pendingResultActivity)) {
        pendingResultActivity = null;
      }
    }
  }

  /**
   * Both instrumentation hooks are set before the callbacks are registered.
   */
  final void install() {
    hookActivityInstrumentation(false);
    hookActivityThreadInstrumentation(false);
    lifecycleCallback = new LifecycleCallback();
    host.activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
  }

  final void uninstall() {
    if (lifecycleCallback == null) {
      Log.e(TAG, "uninstall: mHomeActivityLifecycleCallback is not initialized!");
      return;
    }
    hookActivityInstrumentation(true);
    hookActivityThreadInstrumentation(true);
    host.activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
    lifecycleCallback = null;
  }

  /**
   * Reads the private mInstrumentation of the host Activity. Install wraps it only if it is not
   * already a FrameInstrumentation, so repeated installs never nest wrappers. Uninstall restores
   * the wrapped base. Reflection failures are printed and leave the field unchanged.
   */
  private synchronized void hookActivityInstrumentation(boolean unhook) {
    try {
      Field activityInstrumentationField = Activity.class.getDeclaredField("mInstrumentation");
      activityInstrumentationField.setAccessible(true);
      Instrumentation activityInstrumentation = (Instrumentation) activityInstrumentationField.get(host.activity);
      if (!unhook) {	//安装hook
        if (!(activityInstrumentation instanceof FrameInstrumentation)) {
          FrameInstrumentation frameInstrumentation = new FrameInstrumentation(host, activityInstrumentation);
          activityInstrumentationField.set(host.activity, frameInstrumentation);
        }
      } else { //卸载hook
        if (activityInstrumentation instanceof FrameInstrumentation) {
          activityInstrumentationField.set(host.activity, ((FrameInstrumentation) activityInstrumentation).baseInstrumentation);
        }
      }
    } catch (IllegalAccessException | NoSuchFieldException e) {
      e.printStackTrace();
    }
  }

  /**
   * Does the same for the Instrumentation held by the static sCurrentActivityThread instance,
   * which serves the whole process rather than one activity. Any of the three reflection failures
   * is printed and ignored.
   */
  private synchronized void hookActivityThreadInstrumentation(boolean unhook) {
    try {
      Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
      Field activityThreadField = activityThreadClass.getDeclaredField("sCurrentActivityThread");
      activityThreadField.setAccessible(true);
      Object activityThread = activityThreadField.get(null);

      Field instrumentationField = activityThreadClass.getDeclaredField("mInstrumentation");
      instrumentationField.setAccessible(true);
      Instrumentation baseInstrumentation = (Instrumentation) instrumentationField.get(activityThread);

      if (!unhook) { //安装hook
        if (!(baseInstrumentation instanceof FrameInstrumentation)) {
          instrumentationField.set(activityThread, new FrameInstrumentation(host, baseInstrumentation));
        }
      } else { //卸载hook
        if (baseInstrumentation instanceof FrameInstrumentation) {
          instrumentationField.set(activityThread, ((FrameInstrumentation) baseInstrumentation).baseInstrumentation);
        }
      }
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
  }

}
