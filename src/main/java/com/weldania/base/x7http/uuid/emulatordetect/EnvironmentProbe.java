/*
 * Gives a single shared instance for reading Android system properties and running shell commands.
 * System properties are read by reflection on the hidden android.os.SystemProperties class. Shell
 * commands are piped into a fresh sh process, and readStream drains its output. Each public method
 * catches its own failures and returns null instead of throwing, so callers must treat null as
 * "could not read".
 */
package com.weldania.base.x7http.uuid.emulatordetect;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class EnvironmentProbe {
    private EnvironmentProbe(){};

    public static final EnvironmentProbe getInstance(){
        return EnvironmentProbe.Holder.INSTANCE;
    }

    /**
     * Lazy holder: the JVM builds INSTANCE on the first getInstance call, and class initialization
     * makes that thread safe without locking.
     */
    private  static class Holder {
        private static final EnvironmentProbe INSTANCE = new EnvironmentProbe();
    }

    private static String readStream(BufferedInputStream in) {
        if (null == in) {
            return "";
        }
        int i = -1;
        int bufferSize = 512;
        byte buffer[] = new byte[bufferSize];
        StringBuilder ret = new StringBuilder();
        while (true) {
            try {
                if (((i = in.read(buffer)) > 0)) {
                    String s = new String(buffer, 0, i);
                    ret.append(s);
                }
                // Stops after any read shorter than the 512-byte buffer, including -1 at end of
                // stream; only a full read loops for more. Bytes decode with the platform default
                // charset.
                if (i < bufferSize) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return ret.toString();
    }

    public String getSystemProperty(String name) {
        String ret = null;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class);
            // SystemProperties.get is static, so the receiver is null; any failure, such as the
            // class or method being absent, leaves ret null.
            Object object = get.invoke(null, name);
            if (object != null) {
                ret = (String) object;
            }
        } catch (Exception ignored) {
            // 读取失败时返回 null
        } finally {
            return ret;
        }
    }

    public String runShellCommand(String command) {
        String ret = null;
        Process process = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;

        try {
            process = Runtime.getRuntime().exec("sh");
            out = new BufferedOutputStream(process.getOutputStream());
            in = new BufferedInputStream(process.getInputStream());

            out.write(command.getBytes());
            out.write('\n');
            out.flush();
            // Closing stdin after the newline sends EOF, so sh exits after running the one
            // command; waitFor relies on that.
            out.close();

            process.waitFor();
            ret = readStream(in);

        } catch (Exception ignored) {
            return ret;
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != process) {
                process.destroy();
            }
        }
        return ret;
    }
}
