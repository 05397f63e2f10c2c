/*
 * Runnable that, when run, reports a failure code to the owning ProfileTask's callback and does
 * nothing if no callback is set.
 */
package com.bytedance.applog;

public class CallbackRunner implements Runnable {
    public final ProfileTask owner;
    public final int code;

    public CallbackRunner(ProfileTask owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        com.bytedance.applog.profile.ProfileCallback callback = owner.callback;
        if (callback != null) {
            callback.onFail(code);
        }
    }
}
