/*
 * Listener for state, size, progress, completion and error events; the throwable passed to onError
 * is annotated nullable.
 */
package com.weldania.x7market.component_base.utils;

import android.support.annotation.Nullable;

public interface ProgressCallback {

  void onStateChanged(int state, int obbOrPatch);

  void onSizeChanged(int state, int size);

  void onProgress(int currentSize, int totalSize);

  void onComplete();

  void onError(@Nullable Throwable throwable);
}
