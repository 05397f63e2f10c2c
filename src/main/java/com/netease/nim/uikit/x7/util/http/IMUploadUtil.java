/*
 * Byte and string helpers for IM picture uploads. They trim text before the first "{", encode a
 * bitmap as JPEG bytes and read a whole stream into a string. The listener interfaces define how
 * upload results and progress reach callers.
 */
package com.netease.nim.uikit.x7.util.http;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * IM上传图片 工具类
 */

public class IMUploadUtil {


    /**
     * 返回一个json(String) 的 截取, 去掉第一个 "{" 之前的内容, 并把回车换行替换为换行
     */
    public static String JsonFilter(final String str) {
        // Example: "warn{\"a\":1}" becomes "{\"a\":1}". If there is no "{", indexOf returns -1 and
        // substring throws StringIndexOutOfBoundsException; a null str throws
        // NullPointerException.
        //截取json字段,去掉常见异常信息
        String json = str.substring(str.indexOf("{"));

        //处理换行符回车符 报错的异常
        return json.replace("\r\n", "\n");
    }


    /**
     * 10 * 1000 ms, which is ten seconds.
     */
    private final static int TIME_OUT = 10 * 1000; // 超时时间
    private final static String CHARSET = "utf-8"; // 设置编码

    public interface GetPicUrlListener {
        void onSuccess(String url);

        void onFail(String msg);

    }

    public interface ProgressListener {
        void setProgress(String progress);
    }

    /**
     * 将图片以 JPEG(质量95) 压缩为字节数组
     */
    public static byte[] getBitmapByte(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG quality 95 on the 0–100 scale.
        image.compress(Bitmap.CompressFormat.JPEG, 95, out);
        try {
            // Closing a ByteArrayOutputStream leaves its bytes readable, so toByteArray still
            // works afterwards.
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }


    /**
     * Reads in 1024-byte chunks until read returns -1, then decodes with the platform default
     * charset. On failure it returns the exception message in place of the content, and the input
     * is closed on both paths.
     */
    public static String readStream(InputStream inStream) {
        try {
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inStream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            String result = outSteam.toString();
            inStream.close();
            outSteam.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                inStream.close();
            } catch (IOException ignored) {
            }
            String msg = e.getMessage();
            return msg;
        }

    }

}
