/*
 * Static helpers that ask the system about installed and running apps. They check whether a
 * process whose name starts with one package prefix is running, whether a package is installed,
 * and whether only the first of a fixed list of market packages is installed. They also check
 * whether any activity can open an alipays: link. The methods share no state;
 * isOnlyMainMarketInstalled builds on getMarketPackageNames and isPackageInstalled.
 */
package com.weldania.base.utils.apputils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * AppUtils
 */
public class AppUtils {

    /**
     * 判断是否有以com.smwl.x7market开头的进程在运行
     */
    public static boolean isAppProcessRunning(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        // When the activity service is unavailable the answer is false rather than an exception.
        if (null == am) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Returns on the first matching process, so only that one process name is logged.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The prefix match also counts the other market packages that extend this name, such
            // as com.weldania.x7marketcp1, and any of their extra processes; com.weldania.x7center does
            // not match.
            if (process.processName.startsWith("com.weldania.x7market")) {
                LogUtils.debug("process.processName:" + process.processName);
                return true;
            }
        }
        return false;
    }

    /**
     * 判断指定软件是否安装
     */
    public static boolean isPackageInstalled(String packageName) {
        // Uses the holder's application context, so no caller Context is needed. getPackageInfo
        // throws when the package is absent, and any exception, not only that one, is read as not
        // installed.
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 获取所有市场包名，第一个为大马甲
     */
    public static List<String> getMarketPackageNames() {
        // A new list is built on each call, so callers may change it. The order matters because
        // isOnlyMainMarketInstalled treats index 0 as the main package and every other entry as
        // one that must be absent.
        List<String> mPackageList = new ArrayList<>();
        mPackageList.add("com.weldania.x7market.internation1");
        mPackageList.add("com.weldania.x7market");
        mPackageList.add("com.weldania.x7center");
        mPackageList.add("com.weldania.x7marketcp1");
        mPackageList.add("com.weldania.x7marketcp2");
        mPackageList.add("com.weldania.x7marketcp3");
        mPackageList.add("com.weldania.x7marketsds");

        return mPackageList;
    }

    /**
     * 判断是否只安装了大马甲
     */
    public static boolean isOnlyMainMarketInstalled() {
        boolean output = false;
        try {
            List<String> mPackageList = getMarketPackageNames();
            // Stops at the first deciding package. If index 0 is missing the answer is false at
            // once; otherwise it stays true until a later package is found installed. Example:
            // with index 0 and index 2 installed, output is true after k = 0, then false with a
            // break at k = 2.
            for (int k = 0; k < mPackageList.size(); k++) {
                if (k == 0) {
                    if (isPackageInstalled(mPackageList.get(0))) {
                        output = true;
                    } else {
                        output = false;
                        break;
                    }
                } else {
                    if (isPackageInstalled(mPackageList.get(k))) {
                        output = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.getExceptionInfo(e));
        }
        return output;
    }

    /**
     * 判断支付宝是否可用
     */
    public static boolean isAlipayAvailable(Context context) {
        try {
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // resolveActivity gives the component that would handle the view intent, or null when
            // no installed app claims the URI.
            ComponentName cn = intent.resolveActivity(context.getPackageManager());
            return null != cn;
        } catch (Exception e) {
            LogUtils.error(LogUtils.getExceptionInfo(e));
        }
        // Reached only after an exception was caught and logged, in which case the answer is true.
        return true;
    }
}
