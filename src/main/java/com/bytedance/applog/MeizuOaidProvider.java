/*
 * Device id provider backed by a vendor content provider: isSupported checks whether the
 * provider's authority resolves on this device, and getOaid queries it and reads the id from the
 * first row's value column. A null context makes isSupported false, and every failure in getOaid
 * yields null.
 */
package com.bytedance.applog;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

public final class MeizuOaidProvider implements DeviceIdProvider {
    /**
     * Evaluated through LazyValue.get with the context as its only argument; a missing
     * PackageManager, an unresolved authority or any exception all count as unsupported.
     */
    public LazyValue<Boolean> oaidChecker = new LazyValue<Boolean>() {
        @Override
        public Boolean create(Object... args) {
            try {
                Context ctx = (Context) args[0];
                PackageManager packageManager = ctx.getPackageManager();
                if (packageManager == null) {
                    return false;
                }
                ProviderInfo providerInfo = packageManager.resolveContentProvider(
                        "com.meizu.flyme.openidsdk", 0);
                return providerInfo != null;
            } catch (Exception e) {
                return false;
            }
        }
    };

    @Override
    public boolean isSupported(Context context) {
        if (context == null) {
            return false;
        }

        return oaidChecker.get(context);
    }

    @Override
    public Result getOaid(Context context) {
        Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
        Cursor provider = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            // The string "oaid" is passed as the selection argument, with no projection, selection
            // or sort order.
            provider = resolver.query(uri, null, null, new String[]{"oaid"}, null);
            if (provider == null) {
                return null;
            }

            Result idRecord = new Result();

            String id = null;

            // If the cursor is already closed or has no value column, a Result is still returned,
            // with a null id.
            if (!provider.isClosed()) {
                provider.moveToFirst();
                int columnIndex = provider.getColumnIndex("value");
                if (columnIndex >= 0) {
                    id = provider.getString(columnIndex);
                }
            }

            idRecord.id = id;
            return idRecord;
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            if (provider != null) {
                provider.close();
            }
        }
        return null;
    }
}
