// Stand-in for VasDolly's helper (com.leon.channel.helper, not served): reads the channel written
// into the APK's signing block. This build writes none, so there is no channel (null).
package com.leon.channel.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return null;
    }
}
