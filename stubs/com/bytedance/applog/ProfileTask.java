// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog, not served): the piece that the
// in-tree AppLog files or AppManager call.
package com.bytedance.applog;

import com.bytedance.applog.profile.ProfileCallback;

/** One profile upload and the callback that hears how it ended. */
public class ProfileTask {
    public final int type;
    public volatile ProfileCallback callback;

    public ProfileTask(int type, ProfileCallback callback) {
        this.type = type;
        this.callback = callback;
    }
}
