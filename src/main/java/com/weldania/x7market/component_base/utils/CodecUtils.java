/*
 * Provides Base64 encoding and decoding of strings, and MD5 hex fingerprints of files. The Base64
 * helpers are static and keep no state. The two MD5 methods are instance methods that create one
 * MessageDigest in the digest field on first use and reuse it. Calling digest() at the end of each
 * computation resets it for the next call. md5OfFile hashes only sampled regions of a file, while
 * md5OfFileAsync hashes every byte, so for a file larger than 1024 bytes the two results come from
 * different input.
 */
package com.weldania.x7market.component_base.utils;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;
import Decoder.CharacterDecoder;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.listener.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * 编码工具类
 */
public class CodecUtils {


  /**
   * Created on first use and shared by both MD5 methods; MessageDigest is not thread-safe, so
   * concurrent calls on one CodecUtils instance share this state.
   */
  private MessageDigest digest;

  /**
   * BASE64加密
   *
   * @param key 需要加密的内容
   * @return 返回Base64加密后的字符串
   */
  public static String base64Encode(byte[] key) {
    // Null input gives null instead of an exception.
    if (key == null) {
      return null;
    } else {
      return (new BASE64Encoder()).encodeBuffer(key);

    }
  }

  /**
   * BASE64解密
   *
   * @param key 需要解密的字符串
   * @return 返回解码后的内容
   */
  public static String base64Decode(String key) {
    if (key == null) {
      return null;
    } else {
      CharacterDecoder decoder = new BASE64Decoder();
      try {
        byte[] e = decoder.decodeBuffer(key);
        // The decoded bytes become text in the platform default charset; any decoding failure
        // returns null, the same as null input.
        return new String(e);
      } catch (Exception ex) {
        return null;
      }
    }
  }


  /**
   * 将字节数组转成十六进制字符串
   *
   * @param src 字节数组
   * @return 十六进制字符串
   */
  private String toHexString(byte[] src) {
    StringBuilder stringBuilder = new StringBuilder("");
    // Null or empty input gives null, not an empty string.
    if (src == null || src.length <= 0) {
      return null;
    }
    for (int i = 0; i < src.length; i++) {
      // Masking with 0xFF maps negative bytes to 0..255, and a one-digit result gets a leading
      // zero, e.g. 0x0A becomes "0a", so a 16-byte MD5 gives 32 characters.
      int v = src[i] & 0xFF;
      String hv = Integer.toHexString(v);
      if (hv.length() < 2) {
        stringBuilder.append(0);
      }
      stringBuilder.append(hv);
    }
    return stringBuilder.toString();
  }

  /**
   * 利用MD5算法从文件中读取部分字节，并生成散列值
   *
   * @param file 要提取散列值的文件
   * @return 返回字节数组对应的长度为32字节的散列值
   */
  public String md5OfFile(File file) {
    FileInputStream fin1 = null;
    FileInputStream fin2 = null;
    FileInputStream fin3 = null;
    try {
      if (file == null || !file.isFile()) {
        return null;
      }
      byte[] b = new byte[1];
      int len;
      long fileSize = file.length();
      fin1 = new FileInputStream(file);
      fin2 = new FileInputStream(file);
      fin3 = new FileInputStream(file);
      if (digest == null) {
        digest = MessageDigest.getInstance("MD5");
      }
      // Collects up to 256 bytes from the start, up to 512 from the midpoint and the tail from
      // fileSize - 256, one byte per read, into bos. Once a counter reaches its limit, skipping
      // fileSize bytes moves the stream to end-of-file, so the next read returns -1. A 10,000-byte
      // file yields 1,024 bytes. For a 1,000-byte file the regions overlap: 256 from the head, 500
      // from offset 500 to the end and 256 from offset 744, 1,012 bytes in all.
      int i = 0;
      int j = 0;
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      //读取文件前256B
      while ((len = fin1.read(b)) != -1) {
        bos.write(b, 0, len);
        i++;
        if (i == 256) {
          fin1.skip(fileSize);
        }
      }
      //读取文件中间512B
      fin2.skip(fileSize / 2);
      while ((len = fin2.read(b)) != -1) {
        bos.write(b, 0, len);
        j++;
        if (j == 512) {
          fin2.skip(file.length());
        }
      }
      //读取文件尾部256B
      fin3.skip(fileSize - 256);
      while ((len = fin3.read(b)) != -1) {
        bos.write(b, 0, len);
      }
      // All sampled bytes are hashed in one update; digest() returns the 16-byte result and resets
      // the shared digest.
      digest.update(bos.toByteArray());
      fin1.close();
      fin2.close();
      fin3.close();
      return toHexString(digest.digest());
    } catch (Exception e) {
      // Any exception is logged, then the method falls through to return null once finally has
      // closed the streams.
      LogUtils.error("下载文件md校验出错：" + LogUtils.getStackTrace(e));
    } finally {
      closeQuietly(fin1);
      closeQuietly(fin2);
      closeQuietly(fin3);
    }
    return null;
  }

  /**
   * Close failures are swallowed so cleanup in finally cannot replace the method's result; closing
   * a FileInputStream that was already closed in the try has no effect.
   */
  private static void closeQuietly(FileInputStream in) {
    if (in != null) {
      try {
        in.close();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * 使用MD5进行文件校验
   *
   * @param file 要进行校验的文件
   */
  public void md5OfFileAsync(File file, HttpCallback httpCallback) {
    // Runs on the calling thread and reports through httpCallback before returning; a missing file
    // or any failure is signalled by onSuccess with a null hash, not by an error callback.
    try {
      if (file == null || !file.isFile()) {
        httpCallback.onSuccess(null, null);
        return;
      }
      byte[] b = new byte[1024];
      FileInputStream fin = new FileInputStream(file);
      if (digest == null) {
        digest = MessageDigest.getInstance("MD5");
      }
      // 读到文件末尾，摘要计算全部读取的内容
      int len;
      // Hashes the whole file in 1 KB chunks; passing len means a short final read adds only the
      // bytes actually read.
      while ((len = fin.read(b)) != -1) {
        digest.update(b, 0, len);
      }
      fin.close();
      httpCallback.onSuccess(null, toHexString(digest.digest()));
    } catch (Exception e) {
      LogUtils.error("下载文件md校验出错：" + LogUtils.getStackTrace(e));
      httpCallback.onSuccess(null, null);
    }
  }
}
