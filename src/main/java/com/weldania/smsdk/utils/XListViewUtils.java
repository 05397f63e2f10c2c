/*
 * Static helpers that change an XListView's loading state: marking a load-more error, stamping the
 * refresh time, and stopping a refresh after a delay. The first two post their work to the UI
 * thread through AppContextHolder. The third posts to the caller's Handler and runs on that
 * Handler's thread. A null list view is ignored inside each runnable. The catch blocks cover only
 * the posting step, so an exception thrown later inside a runnable is not caught here.
 */
package com.weldania.smsdk.utils;

import android.os.Handler;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.DateTimeUtils;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.myview.XListView;

public class XListViewUtils {

    public static void notifyLoadMoreError(final XListView listView) {
        try {
            AppContextHolder.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        listView.loadMoreError();
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.error("XListViewUtils类的notifyLoadMoreError()方法出错");
            e.printStackTrace();
        }
    }

    public static void updateRefreshTime(final XListView listView) {
        try {
            AppContextHolder.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The clock is read when the runnable runs on the UI thread, not when the
                    // method is called.
                    long currentTimeMillis = System.currentTimeMillis(); // 获取当前时间的毫秒表示
                    String dateString = DateTimeUtils.formatDate(currentTimeMillis, "yyyy-MM-dd"); // 获取日期部分
                    String timeString = DateTimeUtils.formatTime(currentTimeMillis, "HH:mm:ss"); // 获取时间部分
                    if (listView != null) {
                        // The combined text has the form "yyyy-MM-dd HH:mm:ss", with a single
                        // space between date and time.
                        listView.setRefreshTime(dateString + " " + timeString); // 设置刷新时间
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.error("XListViewUtils类的updateRefreshTime()方法出错");
            e.printStackTrace();
        }
    }

    /**
     * A null handler throws when postDelayed is called, and the catch below logs it.
     */
    public static void delayCloseRefresh(Handler handler, final XListView listView) {
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        listView.stopRefresh();
                    }
                }
            }, 5000);
        } catch (Exception e) {
            LogUtils.error("XListViewUtils类的delayCloseRefresh()方法出错");
            e.printStackTrace();
        }

    }


}
