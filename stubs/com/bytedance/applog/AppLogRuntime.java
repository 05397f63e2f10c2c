// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog, not served): the piece that the
// in-tree AppLog files or AppManager call.
package com.bytedance.applog;

import org.json.JSONObject;

/** The profile data set for upload; none is set in this build. */
public final class AppLogRuntime {
    private static volatile JSONObject profileData;

    private AppLogRuntime() {
    }

    public static JSONObject getProfileData() {
        return profileData;
    }
}
