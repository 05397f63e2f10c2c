// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog, not served): the piece that the
// in-tree AppLog files or AppManager call.
package com.bytedance.applog.profile;

/** The answer to a profile upload. */
public interface ProfileCallback {
    void onSuccess();

    void onFail(int code);
}
