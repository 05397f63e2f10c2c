/*
 * Loads bitmaps from a URL, and saves or reloads one bitmap under a fixed file name inside a
 * directory. Both URL loaders read the whole response into memory through copyStream and decode
 * the bytes with BitmapFactory. The callback variant also hands the result and a caller-given
 * position to BitmapCallback. saveBitmap treats its path as a directory and writes x7MainAd.jpeg
 * there, and loadSavedBitmap reads that same name back, so the two must get the same directory.
 */
package com.weldania.base.x7loadimage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weldania.base.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 *@ClassName BitmapUtil
 */
public class BitmapUtil {
    public BufferedInputStream inputStream;

    public static Bitmap loadFromUrl(String url){
        Bitmap bitmap = null;
        InputStream inputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // Buffers the network stream in 2048-byte blocks; a malformed URL or a failed
            // connection throws an IOException into the catch, which prints it and returns null.
            inputStream = new BufferedInputStream(new URL(url).openStream(),2048);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            bufferedOutputStream = new BufferedOutputStream(dataStream,2048);
            // A read error is logged inside copyStream and not rethrown, so the bytes read before
            // it are still decoded below.
            copyStream(inputStream,bufferedOutputStream);
            // Flushing pushes the last buffered bytes into dataStream; without it toByteArray
            // could miss up to 2048 bytes.
            bufferedOutputStream.flush();
            final byte[] data = dataStream.toByteArray();
            // decodeByteArray returns null for bytes it cannot decode, and that null is what the
            // caller receives.
            bitmap = BitmapFactory.decodeByteArray(data,0,data.length);
            return bitmap;
        } catch (IOException e) {
            System.out.println("Url2Bitmap异常");
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try { inputStream.close(); } catch (IOException ignored) { }
            }
        }
        return  bitmap;
    }

    public static Bitmap loadFromUrlWithCallback(String url,int position,BitmapCallback callback){
        Bitmap bitmap = null;
        InputStream inputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            inputStream = new BufferedInputStream(new URL(url).openStream(),2048);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            bufferedOutputStream = new BufferedOutputStream(dataStream,2048);
            copyStream(inputStream,bufferedOutputStream);
            bufferedOutputStream.flush();
            final byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data,0,data.length);
            // Runs only on the success path, before returning; an IOException skips the callback
            // and the method returns null.
            callback.onBitmapLoaded(bitmap,position);
            return bitmap;
        } catch (IOException e) {
            System.out.println("Url2Bitmap异常");
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try { inputStream.close(); } catch (IOException ignored) { }
            }
        }
        return  bitmap;
    }

    private static void copyStream(InputStream in, OutputStream out){
        try {
            byte[] bytes = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((length = in.read(bytes)) != -1){
                out.write(bytes,0,length);
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
        }
    }

    public interface BitmapCallback{
        void onBitmapLoaded(Bitmap bitmap,int position);
    }

    public static void saveBitmap(Bitmap bitmap,String filePath)    {
        File file = new File(filePath);
        // mkdirs creates filePath and any missing parents as directories, which is why the file is
        // opened inside it below.
        if(!file.exists()){
            file.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(filePath+"/x7MainAd.jpeg");
            // Written as PNG at quality 100 into the fixed file name opened on the line above.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError("SavaImage:"+e);
        }
    }

    public static Bitmap loadSavedBitmap(String filePath){
        try {
            File file = new File(filePath);
            if(!file.exists()){
                return null;
            }
            // A missing file has length 0, so this check also covers that case; a file of 10 bytes
            // or less counts as absent.
            if (new File(filePath+"/x7MainAd.jpeg").length()<=10){
                return null;
            }
            return BitmapFactory.decodeFile(filePath+"/x7MainAd.jpeg");
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
        }
        return null;
    }
}
