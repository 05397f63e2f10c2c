/*
 * Singleton helper for runtime permissions. requestPermissions either reports success straight to
 * an IndexCallback when both permissions are already held, or hands both to the system permission
 * dialog; any exception there is logged and shown in a toast. checkServerErrorNo sends a denied
 * permission to the server through MarketComponentBridge, and its HTTP callback only logs errors
 * and reports nothing back to the caller.
 */
package com.weldania.x7market.component_base.manager;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.HttpRequestManager;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.x7market.component_base.R;
import com.weldania.x7market.component_base.myinterface.IndexCallback;
import com.weldania.x7market.component_base.utils.ArrayUtils;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.utils.MarketComponentBridge;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class PermissionManager {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PermissionManager instance;

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Always requests both permissions together. If both are already granted, the callback fires
     * at once with requestCode. Otherwise
     * the result arrives through the activity's permission-result callback with the same code.
     */
    public void requestPermissions(Activity activity, String permission1, String permission2, int requestCode,IndexCallback indexCallback) {
        try {
            if(ArrayUtils.isEmpty(new String[]{permission1, permission2})){
                return;
            }
            // Both must be granted; if either one is missing, both are requested again, including
            // one already held.
            if(ContextCompat.checkSelfPermission(activity, permission1) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, permission2) == PackageManager.PERMISSION_GRANTED){
                // Passing the caller's requestCode lets one handler treat this early grant the
                // same as a granted result.
                indexCallback.onIndexSelected(requestCode, activity);
                return;
            }
            // The system answers asynchronously, so indexCallback is not called on this path.
            ActivityCompat.requestPermissions(activity, new String[]{permission1, permission2}, requestCode);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.logError(LogUtils.getErrorMessage(e));
            // The toast text is a localized prefix followed by the exception's toString.
            ToastUtils.show(activity, AppContextHolder.getContext().getString(R.string.x7base_erro62)+e.toString());
        }
    }

    /**
     * 上报用户拒绝授予的权限
     * @param activity
     */
    public void checkServerErrorNo(Activity activity,String permission) {
        // A new HttpRequestManager is created for each report.
        MarketComponentBridge.getInstance().reportUserDeniesByHttp4(
                activity,
                new HttpRequestManager(),
                permission,
                new HttpCallback() {

                    @Override
                    public void onSuccess(Call call,
                                          String response) {
                        // A body that is not valid JSON throws here and is logged.
                        try {
                            new JSONObject(response).optInt("errorno");
                        } catch (Exception e) {
                            LogUtils.logError(LogUtils.getErrorMessage(e));
                        }
                    }

                    @Override
                    public void onFailure(Call call,
                                          IOException e) {
                        // Network failures are logged, and the caller gets no signal.
                        LogUtils.logError(LogUtils.getErrorMessage(e));
                    }
                });
    }
}
