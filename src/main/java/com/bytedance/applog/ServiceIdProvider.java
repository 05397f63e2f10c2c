/*
 * Base for id providers that read an id from a bound service: support means the target package is
 * installed, and getOaid binds with the subclass's intent and converter and returns the converted
 * string.
 */
package com.bytedance.applog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public abstract class ServiceIdProvider<SERVICE> implements DeviceIdProvider {

    public final String packageName;

    public LazyValue<Boolean> packageChecker = new LazyValue<Boolean>() {
        @Override
        public Boolean create(Object... args) {
            // Installation is checked via HeaderUtils.isPackageInstalled for the package given to
            // the constructor.
            Context ctx = (Context) args[0];
            return HeaderUtils.isPackageInstalled(ctx, packageName);
        }
    };

    public ServiceIdProvider(String packageName) {
        this.packageName = packageName;
    }

    public abstract Intent createIntent(Context context);

    public abstract ServiceBlockingBinder.Converter<SERVICE, String> createConverter();

    @Override
    public boolean isSupported(Context context) {
        if (context == null) {
            return false;
        }

        return packageChecker.get(context);
    }

    @Override
    public Result getOaid(Context context) {
        Intent intent = createIntent(context);
        ServiceBlockingBinder.Converter<SERVICE, String> conv = createConverter();
        String id = (String) new ServiceBlockingBinder<>(context, intent, conv).bind();
        // Null and empty ids both yield null, so a returned Result never carries an empty id.
        if (TextUtils.isEmpty(id)) {
            return null;
        } else {
            Result idRecord = new Result();
            idRecord.id = id;
            return idRecord;
        }
    }
}
