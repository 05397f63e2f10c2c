// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog, not served): the piece that the
// in-tree AppLog files or AppManager call.
package com.bytedance.applog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Binds to the service of intent, waits up to TIMEOUT_MS for its binder, converts the answer and
 * unbinds. Not to be called on the main thread. Any failure gives null.
 */
public class ServiceBlockingBinder<SERVICE, RESULT> {
    private static final long TIMEOUT_MS = 3000;

    public interface Converter<SERVICE, RESULT> {
        RESULT convert(SERVICE service);

        SERVICE asInterface(IBinder binder);
    }

    private final Context context;
    private final Intent intent;
    private final Converter<SERVICE, RESULT> converter;

    public ServiceBlockingBinder(Context context, Intent intent, Converter<SERVICE, RESULT> converter) {
        this.context = context;
        this.intent = intent;
        this.converter = converter;
    }

    public RESULT bind() {
        LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return null;
            }
            IBinder binder = binders.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            return binder == null ? null : converter.convert(converter.asInterface(binder));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (RuntimeException e) {
            AppLogger.log("bind failed", e);
            return null;
        } finally {
            try {
                context.unbindService(connection);
            } catch (RuntimeException ignored) {
                // never bound
            }
        }
    }
}
