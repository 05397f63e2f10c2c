// Stand-in for the ByteDance Hume SDK (com.bytedance.hume.readapk, not served): reads the channel
// written into the APK. This build writes none, so there is no channel (null).
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
