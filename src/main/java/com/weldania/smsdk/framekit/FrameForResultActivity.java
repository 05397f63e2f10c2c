package com.weldania.smsdk.framekit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FrameForResultActivity extends Activity {
  private static final String TAG = "FrameForResultActivity";
  public static final String EXTRA_REAL_INTENT = "FrameForResultActivity-realIntent";
  public static final String EXTRA_REAL_REQUEST_CODE = "FrameForResultActivity-realRequestCode";
  /**
   * Null until onActivityResult or onRequestPermissionsResult runs; ActivityHooker checks for null
   * before delivering it.
   */
  FrameArgs result;
  private boolean handled = false;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    FrameLog.logDebug(TAG, "onCreate: ");
    super.onCreate(savedInstanceState);
    FrameLayout frameLayout = new FrameLayout(this);
    frameLayout.setBackgroundColor(Color.parseColor("#00000000"));
    setContentView(frameLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    if (!handled) {
      Intent intent = getIntent();
      handled = false;
      // A missing extra reads as -1 and aborts the launch. FrameInstrumentation only redirects
      // request codes of zero or more, e.g. 5 arrives here as 5.
      int realRequestCode = intent.getIntExtra(EXTRA_REAL_REQUEST_CODE, -1);
      if (realRequestCode < 0) {
        FrameLog.logError(TAG, "启动FrameForResultActivity异常，realRequestCode == " + realRequestCode);
        throw new RuntimeException("启动FrameForResultActivity异常，realRequestCode == " + realRequestCode);
      }
      Intent realIntent = intent.getParcelableExtra(EXTRA_REAL_INTENT);
      // The real Intent is launched from this activity, so its result comes back here.
      // FrameInstrumentation does not redirect it again, because the target is not the host.
      startActivityForResult(new Intent(realIntent), realRequestCode);
    }
  }

  @Override
  protected void onResume() {
    FrameLog.logDebug(TAG, "onResume: ");
    super.onResume();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    FrameLog.logDebug(TAG, "onActivityResult: resultCode = " + resultCode);
    result = new FrameArgs();
    // The result code is stored in flags and the returned data in intent; the same pair is also
    // set as this activity's own result.
    result.requestCode = requestCode;
    result.flags = resultCode;
    result.intent = data;
    setResult(resultCode, data);
    finish();
  }

  @SuppressWarnings("Duplicates")
  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    FrameLog.logDebug(TAG, "onRequestPermissionsResult: requestCode = " + requestCode);
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    result = new FrameArgs();
    // Permission results reuse FrameArgs fields: the request code goes in launchMode, the
    // permission names in tags and the grant results in ids.
    result.launchMode = requestCode;
    result.tags = permissions;
    result.ids = grantResults;
    finish();
  }
}
