// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog, not served): the piece that the
// in-tree AppLog files or AppManager call.
package com.bytedance.applog;

/** A device id read by a DeviceIdProvider. */
public class Result {
    public String id;
}
