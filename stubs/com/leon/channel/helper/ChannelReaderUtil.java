// Stand-in for VasDolly's helper (com.leon.channel.helper, not served): reads the channel that a
// channel build writes into the app's APK (the app's sourceDir; under the tests target/resources.ap_,
// written by build/channel.sh) by VasDolly's V1 scheme: at the end of the zip comment, the channel's
// UTF-8 bytes, their length (2 bytes, little-endian) and the magic "ltlovezh". The V2 scheme (the
// APK signing block) isn't read: the build's APK is unsigned. An APK without a channel gives null.
package com.leon.channel.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ChannelReaderUtil {
    private static final byte[] V1_MAGIC = "ltlovezh".getBytes(StandardCharsets.UTF_8);

    public static String getChannel(Context context) {
        ApplicationInfo info = context == null ? null : context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(info.sourceDir, "r")) {
            long magicAt = apk.length() - V1_MAGIC.length;
            if (magicAt < 2) {
                return null;
            }
            byte[] magic = new byte[V1_MAGIC.length];
            apk.seek(magicAt);
            apk.readFully(magic);
            if (!Arrays.equals(magic, V1_MAGIC)) {
                return null;
            }
            apk.seek(magicAt - 2);
            int length = apk.read() | apk.read() << 8;
            if (length <= 0 || length > magicAt - 2) {
                return null;
            }
            byte[] channel = new byte[length];
            apk.seek(magicAt - 2 - length);
            apk.readFully(channel);
            return new String(channel, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
