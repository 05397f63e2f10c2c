package com.weldania.smsdk.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class ShellUtils {
    private ShellUtils() {}
    /**
     * Holder idiom: the instance is created on the first getInstance() call, and class
     * initialisation makes that thread-safe.
     */
    public static final ShellUtils getInstance() {
        return Holder.INSTANCE;
    }
    private static class Holder {
        private static final ShellUtils INSTANCE = new ShellUtils();
    }

    /**
     * Reads in 512-byte chunks until the end of the stream.
     * All bytes are decoded together once with the default charset.
     */
    private static String readStream(BufferedInputStream inStream) {
        if (inStream == null) {
            return "";
        }
        int bufferSize = 512;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        do {
            try {
                if ((len = inStream.read(buffer)) > 0) {
                    sb.write(buffer, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        } while (len > 0);
        return new String(sb.toByteArray());
    }

    /**
     * Calls android.os.SystemProperties.get(key) via reflection. Any failure yields null, because
     * the finally block always returns value.
     */
    public String getSystemProperty(String key) {
        String value = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            Object invoke = method.invoke(null, key);
            if (null != invoke) {
                value = (String) invoke;
            }
        } catch (Exception e) {
            value = null;
        } finally {
            return value;
        }
    }

    /**
     * Writes the command into one sh process and closes its stdin so sh exits. waitFor() then
     * blocks until the command ends. Only stdout is read, before waitFor(). The result is null when any
     * step throws.
     */
    public String exec2(String command) {
        String msg = null;
        Process process = null;
        BufferedOutputStream os = null;
        BufferedInputStream inStream=null;
        try {
            process = Runtime.getRuntime().exec("sh");
            os = new BufferedOutputStream(process.getOutputStream());
            inStream = new BufferedInputStream(process.getInputStream());
            // 将命令写入进去
            os.write(command.getBytes());
            os.write('\n');
            os.flush();
            os.close();
            // 获取返回结果
            msg = readStream(inStream);
            // 执行命令
            process.waitFor();
        } catch (Exception e) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return msg;
    }
}
