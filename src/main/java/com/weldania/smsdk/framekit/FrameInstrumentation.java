/*
 * Wraps an existing Instrumentation and passes activity starts to it through its hidden
 * execStartActivity method. Before that, a for-result start made by the host activity is rewritten
 * so that FrameForResultActivity is launched instead, with the original Intent and request code
 * stored as extras.
 */
package com.weldania.smsdk.framekit;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.Method;

public class FrameInstrumentation extends Instrumentation {
  private static final String TAG = "FrameInstrumentation";
  final Instrumentation baseInstrumentation;
  private final FrameActivityRecord host;

  FrameInstrumentation(FrameActivityRecord host, Instrumentation baseInstrumentation) {
    this.host = host;
    this.baseInstrumentation = baseInstrumentation;
  }

  public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
    try {
      Intent realIntent;
      // Redirects only when all three hold: a request code of zero or more (a plain start uses
      // -1), the host as the starting activity, and a target other than FrameForResultActivity.
      // For example, the host's startActivityForResult(x, 5) becomes a start of the proxy carrying
      // x and 5.
      if (requestCode >= 0 && target == host.activity && (intent.getComponent() == null || !FrameForResultActivity.class.getName().equals(intent.getComponent().getClassName()))) {
        FrameLog.logInfo(TAG, "execStartActivity: FrameForResultActivity");
        realIntent = new Intent(who, FrameForResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(FrameForResultActivity.EXTRA_REAL_INTENT, intent);
        bundle.putInt(FrameForResultActivity.EXTRA_REAL_REQUEST_CODE, requestCode);
        realIntent.putExtras(bundle);
        intent = realIntent;
      }
      // The base method is hidden, so it is looked up and called by reflection on every start,
      // still with the original request code.
      Method execStartActivityMethod = Instrumentation.class.getDeclaredMethod("execStartActivity",
          Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class, Bundle.class);
      execStartActivityMethod.setAccessible(true);
      return (ActivityResult) execStartActivityMethod.invoke(baseInstrumentation, who, contextThread, token, target, intent, requestCode, options);
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure, including an exception thrown inside the base call, is rethrown unchecked, so
      // the start fails instead of being silently dropped.
      throw new RuntimeException(e);
    }
  }
}
