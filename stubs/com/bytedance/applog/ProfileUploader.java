// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog, not served): the piece that the
// in-tree AppLog files or AppManager call.
package com.bytedance.applog;

import android.os.Handler;

import com.bytedance.applog.profile.ProfileCallback;

import org.json.JSONObject;

/**
 * Uploads profile data. This build has no AppLog server, so every upload fails with
 * CODE_NO_SERVER, reported through the task's callback (on handler if given, else at once).
 */
public final class ProfileUploader {
    public static final int CODE_NO_SERVER = -1;

    private ProfileUploader() {
    }

    public static void upload(TaskContext taskContext, int type, JSONObject data, ProfileCallback callback,
                              Handler handler, boolean async) {
        Runnable report = new CallbackRunner(new ProfileTask(type, callback), CODE_NO_SERVER);
        if (handler != null) {
            handler.post(report);
        } else {
            report.run();
        }
    }
}
