/*
 * Computes MD5 digests of text, byte arrays and file contents, each returned as a 32-character
 * lowercase hex string built by HexCodec.bytesToHex. The three methods differ in how they fail.
 * Blank text yields null, any error on bytes becomes a RuntimeException, and file errors are
 * logged and yield null.
 */
package com.weldania.x7market.component_base.utils.String;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Util {

    /**
     * 对文本内容进行md5散列运算
     *
     * @param content 待运算的文本内容
     * @return md5值（该值使用16进制字符串表示）
     */
    public static String md5Text(String content) {
        // Null, empty or whitespace-only text gives null instead of a digest; otherwise the digest
        // covers the untrimmed UTF-8 bytes.
        if (content != null && content.trim().length() >= 1) {
            return md5Bytes(content.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    /**
     * 对字节数组进行md5散列运算
     *
     * @param buffer 待运算的字节数组
     * @return md5值（该值使用16进制字符串表示）
     */
    public static String md5Bytes(byte[] buffer) {
        String result;
        try {
            // 获得md5运算器
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            // 进行md5运算并获取结果
            byte[] md5Bytes = md5.digest(buffer);
            // 转为16进制字符串
            result = HexCodec.bytesToHex(md5Bytes);
        } catch (Exception e) {
            // Errors, such as MD5 being unavailable, surface as unchecked exceptions, so callers
            // need no try block.
            throw new RuntimeException(e.getMessage(), e);
        }
        return result;
    }

    /**
     * 对文件内容进行md5散列运算
     *
     * @param file 待运算的文件路径
     * @return md5值（该值使用16进制字符串表示）
     */
    public static String md5File(String file)
    {
        String value = null;
        byte[] buffer = new byte[4096];

        BufferedInputStream in = null;
        try
        {
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            in = new BufferedInputStream(new FileInputStream(file));

            int readSize = 0;
            // Reads in 4 KB blocks and feeds only the bytes actually read, so a final partial
            // block is hashed correctly; the loop ends when read reports the end of the stream.
            while ((readSize = in.read(buffer)) > 0)
            {
                messageDigest.update(buffer, 0, readSize);
            }

            in.close();
            value = HexCodec.bytesToHex(messageDigest.digest());
        }
        catch (Exception e)
        {
            // A missing or unreadable file is only logged, and value stays null.
            e.printStackTrace();
        }
        finally
        {
            // This covers the error path, where the close inside try was never reached.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return value;
    }
}
