/*
 * Handles the result of one duration report. A network failure, a nonzero errorno or unparsable
 * JSON each add one to the session's failure count. errorno 0 resets the count and, unless a guest
 * upgrade is running, runs checkLoginStatus when needReportLogin is set and schedules the
 * addiction check two seconds later on the main thread. Upgrade status is queried on every
 * successful report.
 */
package com.weldania.smsdk.app;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.utils.AppUtils2;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class ReportCallback extends HttpCallback {
    final PlaySessionManager session;

    ReportCallback(final PlaySessionManager session) {
        this.session = session;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.report(LogUtils.describe(e));
        this.session.recordFailure();
    }

    @Override
    public void onSuccess(Call call, String result) {
        try {
            JSONObject ret = new JSONObject(result);
            // optInt gives 0 when errorno is absent, so such a response counts as success.
            if (ret.optInt("errorno") == 0) {
                this.session.resetFailures();
                if (this.session.needReportLogin) {
                    if (!GuestUpgradeManager.getInstance().isUpgrading()) {
                        this.session.checkLoginStatus();
                    }
                }
                if (!GuestUpgradeManager.getInstance().isUpgrading()) {
                    // Waits 2000 ms before running checkAddictionStatus through
                    // ReportCallbackRunnable.
                    AppUtils2.postDelayedOnMain(new ReportCallbackRunnable(this), 2000L);
                }
                GuestUpgradeManager.getInstance().queryUpgradeStatus(AppManager.getInstance().getCurrentActivity());
            } else {
                this.session.recordFailure();
            }
        } catch (JSONException e) {
            LogUtils.report(LogUtils.describe(e));
            this.session.recordFailure();
        }
    }
}
