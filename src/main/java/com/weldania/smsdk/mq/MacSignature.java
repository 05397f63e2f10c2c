/*
 * Computes an HmacSHA1 digest of text under secretKey, both taken as UTF-8 bytes. It returns the
 * digest Base64 encoded on a single line, because NO_WRAP adds no line breaks.
 */
package com.weldania.smsdk.mq;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * MQTT 连接密码：对文本做 HmacSHA1 后 Base64 编码
 */
class MacSignature {
    static String macSignature(String text, String secretKey) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
