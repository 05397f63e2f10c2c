// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog, not served): the piece that the
// in-tree AppLog files or AppManager call.
package com.bytedance.applog;

import android.content.Context;

/** A source of the device's OAID on one maker's phones. */
public interface DeviceIdProvider {
    boolean isSupported(Context context);

    Result getOaid(Context context);
}
