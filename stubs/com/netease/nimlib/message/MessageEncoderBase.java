// Stand-in for the NetEase IM SDK (NIM): the SDK's message-sending base (internal com.netease.nimlib.message.MessageEncoderBase)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.message;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageEncoderBase {
    /** The file's extension from its name ("" if it has none). */
    protected static String computeExtension(FileAttachment attachment) {
        String name = attachment.getDisplayName() != null ? attachment.getDisplayName() : attachment.getPath();
        if (name == null) {
            return "";
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        return dot > slash && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }

    /** Puts the MD5 of the attachment's file on it. */
    protected static void fillMd5(IMMessage2 message) {
        MsgAttachment a = message.getAttachment();
        if (!(a instanceof FileAttachment) || ((FileAttachment) a).getPath() == null) {
            return;
        }
        FileAttachment f = (FileAttachment) a;
        try (InputStream in = new FileInputStream(f.getPath())) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            f.setMd5(sb.toString());
            message.setAttachment(f);
        } catch (IOException | NoSuchAlgorithmException e) {
            // no file to hash: the attachment goes without its MD5
        }
    }
}
