// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog, not served): the piece that the
// in-tree AppLog files or AppManager call.
package com.bytedance.applog;

import org.json.JSONException;
import org.json.JSONObject;

/** The state of the AppLog session: 0 until a session has started. */
public class SessionState {
    private volatile int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Puts key/value into json; a JSONException is logged instead of thrown. */
    public static void putSafely(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            AppLogger.log("put " + key, e);
        }
    }
}
