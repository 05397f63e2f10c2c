/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and renders it as
 * lowercase hex, reusing one lazily created MessageDigest. Any exception, including one from a
 * null input, yields an empty string.
 */
package com.weldania.base.x7http;

import java.security.MessageDigest;

public class Md5Hasher {

    private static MessageDigest digest;

    public static String md5(String data) {
        String md5str = "";
        try {
            // MessageDigest keeps internal state, so access to the shared instance is locked. digest()
            // resets it for the next caller.
            synchronized (Md5Hasher.class) {
                if (digest == null) {
                    digest = MessageDigest.getInstance("md5");
                }
                byte[] bytes = digest.digest(data.getBytes());
                StringBuffer sb = new StringBuffer();
                for (byte b : bytes) {
                    // Masking with 255 turns a negative byte into the range 0..255, so -1 gives
                    // ff; single digits are zero-padded, so 10 gives 0a, which keeps the result at
                    // 32 characters.
                    String hex = Integer.toHexString(b & 255);
                    if (hex.length() == 1) {
                        sb.append("0");
                    }
                    sb.append(hex);
                }
                md5str = sb.toString();
            }
            return md5str;
        } catch (Exception e) {
            System.out.println("md5加密异常");
            e.printStackTrace();
            return "";
        }
    }
}
