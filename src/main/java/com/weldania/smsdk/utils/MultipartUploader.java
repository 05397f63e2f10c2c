/*
 * Sends a multipart/form-data POST holding text fields and one JPEG image over HttpURLConnection,
 * and returns the response body as text. uploadImage writes the text parts, then the image part
 * built by compressBitmap, then the closing boundary. It reports a progress string through
 * ProgressListener and reads the reply with readString only on status 200. extractJson works
 * separately and cuts a reply down to its part from the first brace.
 */
package com.weldania.smsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.weldania.base.x7http.uuid.HttpHeaderHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class MultipartUploader {

    public static String extractJson(String input){
        // Keeps everything from the first '{' onward; input with no '{' makes indexOf return -1,
        // and substring then throws. CRLF line ends become LF.
        String json = input.substring(input.indexOf("{"));
        json = json.replace("\r\n", "\n");
        return json;
    }

    private static final String CHARSET = "utf-8"; // 设置编码
    public static String uploadImage(Context context, String urlStr, Map<String, String> textMap,Bitmap imageBitmap, ProgressListener p) throws IOException {

        // The random boundary appears both in the Content-Type header and in every delimiter, so
        // the two must stay the same value.
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型


        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(10 * 1000); // 读取超时
        conn.setDoInput(true);// 允许输入
        conn.setDoOutput(true);// 允许输出
        conn.setUseCaches(false); // 不允许使用缓存
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", "UTF-8");


        // 首先组拼文本类型的参数
        StringBuilder sb = new StringBuilder();

        conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
        conn.setRequestProperty("User-Agent", HttpHeaderHelper.buildHttpParameter(false));
        for (Map.Entry<String, String> entry : textMap.entrySet()) {
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
            sb.append("Content-Type: text/plain; charset=" + "UTF-8" + LINE_END);
            sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
            sb.append(LINE_END);
            sb.append(entry.getValue());
            sb.append(LINE_END);
        }

        // All headers are set before this call because the connection opens here, and request
        // properties cannot change after that.
        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        outStream.write(sb.toString().getBytes());


        StringBuilder split = new StringBuilder();
        split.append(PREFIX);
        split.append(BOUNDARY);
        split.append(LINE_END);
        split.append("Content-Disposition:form-data; name=\"avatar_img\";" + "filename=\"filename\"" + LINE_END);
        split.append("Content-Type: application/octet-stream; charset=" + "UTF-8" + LINE_END);
        split.append(LINE_END);
        outStream.write(split.toString().getBytes());

        //Compress image
        outStream.write(compressBitmap(imageBitmap));
        outStream.write(LINE_END.getBytes());


        //文件回传进度
        int progress = new Random().nextInt(40) + 30;
        p.setProgress(progress + "%");


        // The closing delimiter is --boundary-- plus CRLF, which ends the multipart body.
        byte[] endData = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes(); // 数据结束标志
        outStream.write(endData);
        outStream.flush();


        // Blocks until the server's status line arrives after the flushed body.
        int responseCode = conn.getResponseCode();

        String resData = "";
        // Any status other than 200 closes the stream, disconnects and returns an empty string.
        // IOExceptions from the connection pass to the caller.
        if (responseCode == 200) {
            InputStream inputStream = conn.getInputStream();
            resData = readString(inputStream);
        } else {

            outStream.close();
            conn.disconnect();
        }


        return resData;

    }

    private static final int TIMEOUT = 10 * 1000; // 超时

    public interface UploadCallback {
        void onSuccess(String result);

        void onFail(String message);
    }

    /**
     * Receives the progress as text with a percent sign, such as 45%.
     */
    public interface ProgressListener {
        void setProgress(String p);
    }


    public static byte[] compressBitmap(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 将位图的压缩信息放入字节输出流中
        bmp.compress(Bitmap.CompressFormat.JPEG, 95, baos);
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();


    }


    /**
     * 使用流将服务器返回的数据转成字符串
     *
     * @param inputStream 输入流
     */
    public static String readString(InputStream inputStream) {

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies the stream in 1024-byte chunks until read returns -1, then decodes the bytes
            // with the platform default charset. Any exception yields an empty string.
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            String rsp = bos.toString();

            inputStream.close();
            bos.close();
            return rsp;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
