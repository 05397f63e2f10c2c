/*
 * Service-backed id provider for a vendor package: it targets an explicit service component in
 * that package and reads the id by calling getId on the bound service's proxy.
 */
package com.bytedance.applog;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public final class SamsungIdProvider extends ServiceIdProvider<SamsungIdService> {

    public SamsungIdProvider() {
        super("com.samsung.android.deviceidservice");
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent();
        // packageName is the value passed to the superclass constructor.
        intent.setClassName(packageName,
                "com.samsung.android.deviceidservice.DeviceIdService");
        return intent;
    }

    @Override
    public ServiceBlockingBinder.Converter<SamsungIdService, String> createConverter() {
        return new ServiceBlockingBinder.Converter<SamsungIdService, String>() {
            @Override
            public String convert(SamsungIdService idInterface) {
                // Relies on the bound interface being the Stub.Proxy produced by asInterface.
                return ((SamsungIdService.Stub.Proxy) idInterface).getId();
            }

            @Override
            public SamsungIdService asInterface(IBinder iBinder) {
                return SamsungIdService.Stub.asInterface(iBinder);
            }
        };
    }
}
