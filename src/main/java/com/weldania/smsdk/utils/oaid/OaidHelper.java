/*
 * Reads the device OAID through the MSA identifier library: init registers this object as the
 * IIdentifierListener with MdidSdkHelper.InitSdk, and the result comes back later through
 * OnSupport. A non-empty OAID from the supplier is passed to the optional OaidCallback, then saved
 * in shared preferences under "oaid". init must be called for any callback to arrive.
 */
package com.weldania.smsdk.utils.oaid;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.ErrorCode;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.AppContextHolder;

public class OaidHelper implements IIdentifierListener {
    /**
     * May be null; OnSupport checks it before each use.
     */
    private OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    private int initMdidHelper(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    private int initMdidSdk(Context context) {
        return new MdidSdk().InitSdk(context, this);
    }

    public void init(Context context) {
        int reason = this.initMdidHelper(context);
        // init result codes are checked but not acted upon
        switch (reason) {
            case ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT:
                break;
            case 1008613:

                break;
            case ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT:

                break;
            default:
                break;
        }
    }

    @Override
    public void OnSupport(boolean idSupported, IdSupplier _supplier) {
        if (_supplier == null) {
            return;
        }
        String oaid = _supplier.getOAID();
        if (StringUtils.isNotEmpty(oaid)) {
            // The callback runs before the value is written, so preferences may not hold the new
            // OAID yet during the callback.
            if (callback != null) callback.onOaidObtained(oaid);
            AppContextHolder.getPreferences().edit().putString("oaid", oaid).apply();
        }
    }

    public interface OaidCallback {
        /**
         * 获取到非空oaid时回调
         *
         * @param oaid oaid
         */
        void onOaidObtained(@NonNull String oaid);
    }
}
