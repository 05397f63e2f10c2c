/*
 * Reports cached IM duration records to the server and skips the work on the local day it last
 * succeeded. scheduleCacheUpload hands the job to the main thread pool. The job reads a JSON cache
 * file into a CacheIMBean and returns early when there are no records or the stored mark equals
 * today's day start. On a successful response it stores today's mark and clears the records in the
 * same file.
 */
package com.weldania.smsdk.utils;

import com.weldania.base.utils.FileIo.FileIoHelper;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.utils.netRequest.SdkApiRequest;
import com.weldania.x7market.component_base.SdkManager;
import com.weldania.x7market.component_base.bean.im.CacheIMBean;
import com.weldania.x7market.component_base.bean.im.CacheIMTimeBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Call;

public class CacheUploader {

    /**
     * Returns at once; the upload runs on a pool thread, so callers see neither result nor error.
     */
    public static void scheduleCacheUpload() {
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                runCacheUpload();
            }
        });
    }

    static void runCacheUpload() {
        uploadCacheIm();
    }

    private static void uploadCacheIm() {
        try {
            // A failure reading or parsing this file, like any exception thrown before the request
            // is sent, is caught below and only logged.
            File cacheFile = FileIoHelper.getCacheFile(SdkManager.cacheImTimePath, "cacheImDuration");
            String cacheJson = FileIoHelper.readText(cacheFile);
            CacheIMBean cacheBean = JsonParser.fromJson(cacheJson, CacheIMBean.class);
            List<CacheIMTimeBean> list = new ArrayList<>();
            if (cacheBean == null) {
                return;
            }
            if (cacheBean.cacheTimeBeans == null) {
                return;
            }
            if (cacheBean.cacheTimeBeans.size() <= 0) {
                return;
            }
            // lastUploadTimeMills is compared with and set from getDayStartSeconds, so after a
            // success it holds a day start in seconds; equality means today's batch was already
            // sent.
            if (cacheBean.lastUploadTimeMills == getDayStartSeconds()) {
                return;
            }
            List<CacheIMTimeBean> cacheTimeBeans = cacheBean.cacheTimeBeans;
            // The previous mark is sent as text with the records, so the server receives the day
            // start of the last successful upload.
            String lastUploadTime = String.valueOf(cacheBean.lastUploadTimeMills);
            String durationJson = JsonParser.toJson(cacheTimeBeans);
            SdkApiRequest.getInstance().reportDurationStat(lastUploadTime, durationJson, new HttpCallback() {
                @Override
                public void onSuccess(Call call, String t) {
                    // After this write the records are null, so the next run returns at the null
                    // check until new records are cached.
                    cacheBean.lastUploadTimeMills = getDayStartSeconds();
                    cacheBean.cacheTimeBeans = null;
                    String newCacheJson = JsonParser.toJson(cacheBean);
                    FileIoHelper.writeText(cacheFile, newCacheJson);
                }
            });
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }

    /**
     * Truncates to a local day by the raw zone offset (daylight saving ignored) and returns
     * seconds. With an offset of +8 h and now at 1000 days plus 1 h: (86,400,000,000 − 28,800,000)
     * / 1000 = 86,371,200.
     */
    public static long getDayStartSeconds() {
        long offset = TimeZone.getDefault().getRawOffset();
        return ((System.currentTimeMillis() + offset) / 86400000L * 86400000L - offset) / 1000L;
    }
}
