/*
 * Force-stops an app by starting a su shell, writing an am force-stop command to its input, then
 * closing that input and waiting for the shell to exit. The three steps share the static
 * suProcess, which is reset to null at the end, so each call starts a fresh shell. If su cannot
 * start, the write and close steps do nothing.
 */
package com.weldania.smsdk.utils;

import com.weldania.base.utils.LogUtils;

import java.io.IOException;
import java.io.OutputStream;

public class RootAppKiller {
    private static Process suProcess;

    //杀后台,强制关闭app
    public static void forceStopApp(String packageName) {
        /** Ensure that we are su */
        ensureRootShell();
        /** Write the command */
        writeForceStopCommand(packageName);
        /** Close the shell */
        closeRootShell();
    }

    private static void ensureRootShell() {
        if (suProcess == null) {
            try {
                suProcess = Runtime.getRuntime().exec("su");
            } catch (IOException e) {
                LogUtils.debug(e.toString());
            }
        }
    }

    private static void writeForceStopCommand(String packageName) {
        if (suProcess == null) {
            return;
        }
        OutputStream out = suProcess.getOutputStream();
        // 包名加单引号转义，防止注入shell命令
        String quotedName = "'" + String.valueOf(packageName).replace("'", "'\\''") + "'";
        // The trailing newline makes the shell execute the line.
        String command = "am force-stop " + quotedName + " \n";
        try {
            out.write(command.getBytes());
            out.flush();
        } catch (IOException e) {
            LogUtils.debug(e.toString());
        }
    }

    private static void closeRootShell() {
        if (suProcess != null) {
            try {
                // Closing stdin ends the shell's input, so waitFor can return once the command has
                // run.
                suProcess.getOutputStream().close();
                suProcess.waitFor();
            } catch (IOException e) {
                LogUtils.debug(e.toString());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                LogUtils.debug(e.toString());
            } finally {
                // Destroying and clearing in finally means the next call opens a new su process
                // even after an error.
                suProcess.destroy();
                suProcess = null;
            }
        }
    }
}
