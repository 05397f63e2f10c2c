/*
 * Callback that may be invoked on any thread with an IdResult, an immutable holder whose id may be
 * null.
 */
package com.bytedance.applog;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IdCallback {
    @AnyThread
    void onResult(@NonNull IdResult idsMap);

    final class IdResult {
        @Nullable
        public final String id;

        public IdResult(@Nullable String id) {
            this.id = id;
        }
    }
}
