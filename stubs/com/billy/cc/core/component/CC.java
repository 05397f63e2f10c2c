// Stand-in for CC (com.billy.android:cc 2.1.x, not served): calls a component by name in this
// process. Components are found as the real library's build plugin finds them, from the
// IComponent implementations the app lists (here: META-INF/services/
// com.billy.cc.core.component.IComponent, read once through ServiceLoader).
package com.billy.cc.core.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Component calls run the named component's onCall on the caller's thread for call() and on a
 * pooled thread for callAsync. Each call is kept in pending under its callId until sendCCResult or
 * a timeout finishes it. call() waits at most 2000 ms, a fixed limit, whereas the library's
 * builder lets a caller set its own timeout. The library also offers cancelling a call and
 * interceptors, and this stub has neither.
 */
public class CC {
    /** A synchronous call whose component answers later waits at most this long. */
    private static final long SYNC_TIMEOUT_MS = 2000;

    private static Map<String, IComponent> components;
    private static final Map<String, CC> pending = new ConcurrentHashMap<>();
    private static final AtomicInteger callIds = new AtomicInteger();
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final String componentName;
    private final String actionName;
    private final Map<String, Object> params;
    private final Context context;
    private final String callId;
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile CCResult result;
    private IComponentCallback callback;
    private boolean callbackOnMainThread;

    private CC(Builder builder) {
        componentName = builder.componentName;
        actionName = builder.actionName;
        params = builder.params;
        context = builder.context;
        callId = componentName + ":" + actionName + ":" + callIds.incrementAndGet();
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    private static synchronized IComponent findComponent(String name) {
        if (components == null) {
            components = new HashMap<>();
            Iterator<IComponent> it = ServiceLoader.load(IComponent.class, CC.class.getClassLoader()).iterator();
            while (it.hasNext()) {
                try {
                    IComponent component = it.next();
                    components.put(component.getName(), component);
                } catch (ServiceConfigurationError e) {
                    // a listed component that is not in this build is skipped
                }
            }
        }
        return components.get(name);
    }

    /** An app's component registered at run time, found by its name as the listed ones are. */
    public static synchronized void registerDynamicComponent(IDynamicComponent component) {
        findComponent(component.getName());
        components.put(component.getName(), component);
    }

    public static synchronized void unregisterDynamicComponent(IDynamicComponent component) {
        if (components != null) {
            components.remove(component.getName(), component);
        }
    }

    /** Hands the result of the call callId to its caller; a second result for one call is dropped. */
    public static void sendCCResult(String callId, CCResult result) {
        CC cc = pending.remove(callId);
        if (cc != null) {
            cc.finish(result == null ? CCResult.error(CCResult.CODE_ERROR_DEFAULT, "null result") : result);
        }
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallId() {
        return callId;
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) params.get(key);
    }

    public <T> T getParamItem(String key, T defaultValue) {
        T value = getParamItem(key);
        return value == null ? defaultValue : value;
    }

    public CCResult call() {
        run(SYNC_TIMEOUT_MS);
        return result;
    }

    public String callAsync(IComponentCallback callback) {
        this.callback = callback;
        executor.execute(() -> run(0));
        return callId;
    }

    public String callAsyncCallbackOnMainThread(IComponentCallback callback) {
        callbackOnMainThread = true;
        return callAsync(callback);
    }

    private void run(long timeoutMs) {
        IComponent component = findComponent(componentName);
        if (component == null) {
            finish(CCResult.error(CCResult.CODE_ERROR_NO_COMPONENT_FOUND, "no component found: " + componentName));
            return;
        }
        pending.put(callId, this);
        boolean later;
        try {
            later = component.onCall(this);
        } catch (Throwable t) {
            sendCCResult(callId, CCResult.error(CCResult.CODE_ERROR_EXCEPTION_RESULT, String.valueOf(t)));
            return;
        }
        if (!later) {
            // The component should have answered before returning false.
            sendCCResult(callId, CCResult.error(CCResult.CODE_ERROR_CALLBACK_NOT_INVOKED, "component returned no result"));
            return;
        }
        try {
            if (timeoutMs <= 0) {
                done.await();
            } else if (!done.await(timeoutMs, TimeUnit.MILLISECONDS)) {
                sendCCResult(callId, CCResult.error(CCResult.CODE_ERROR_TIMEOUT, "timeout"));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            sendCCResult(callId, CCResult.error(CCResult.CODE_ERROR_TIMEOUT, "interrupted"));
        }
    }

    private void finish(CCResult ccResult) {
        result = ccResult;
        done.countDown();
        IComponentCallback cb = callback;
        if (cb == null) {
            return;
        }
        if (callbackOnMainThread) {
            new Handler(Looper.getMainLooper()).post(() -> cb.onResult(this, ccResult));
        } else {
            cb.onResult(this, ccResult);
        }
    }

    public static class Builder {
        private final String componentName;
        private String actionName;
        private final Map<String, Object> params = new HashMap<>();
        private Context context;

        private Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public CC build() {
            return new CC(this);
        }
    }
}
