// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog, not served): the piece that the
// in-tree AppLog files or AppManager call.
package com.bytedance.applog;

import android.content.Context;

/** What a task runs with: the app's context and the session. */
public class TaskContext {
    public final Context context;
    public final SessionState session;

    public TaskContext(Context context, SessionState session) {
        this.context = context;
        this.session = session;
    }
}
