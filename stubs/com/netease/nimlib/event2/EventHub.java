// Stand-in for the NetEase IM SDK (NIM): the SDK's transaction hub behind NIMClient.getService (internal com.netease.nimlib.event2.EventHub): runs proxy calls on the in-memory services
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.event2;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EventHub {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    /** futures of calls whose service finishes them later, by transaction id */
    private static final Map<Integer, TransactionFuture<Object>> pending = new ConcurrentHashMap<>();
    private static ObserverManager2 observers;

    private EventHub() {
    }

    /** Binds a service interface to the object that serves its calls. */
    public static void register(Class<?> iInterface, Object impl) {
        services.put(iInterface, impl);
    }

    private static synchronized ObserverManager2 observers() {
        if (observers == null) {
            observers = new ObserverManager2(new Handler(Looper.getMainLooper()));
        }
        return observers;
    }

    /** Drops every observer registration (with a handler on the current main looper next time). */
    public static synchronized void resetObservers() {
        observers = null;
        pending.clear();
    }

    /** A proxy call: an observer (un)registration, or a call on the bound service. */
    static Object execute(Transaction transaction) {
        if (observers().registerObserver(transaction)) {
            return null;
        }
        Object impl = services.get(transaction.getMethod().getDeclaringClass());
        if (impl == null) {
            throw new IllegalStateException("no service for " + transaction.getKey());
        }
        Object result;
        TransactionFuture<Object> future = null;
        if (transaction.getMethod().getReturnType().isAssignableFrom(TransactionFuture.class)) {
            future = new TransactionFuture<>();
            pending.put(transaction.getId(), future);
        }
        TransactionContext.set(transaction);
        try {
            result = transaction.getMethod().invoke(impl, transaction.getArgs());
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            TransactionContext.clear();
        }
        if (future == null) {
            return result;
        }
        if (result != null) {
            // the service made its own future
            pending.remove(transaction.getId());
            return result;
        }
        return future;
    }

    /** An event: hand its first argument to the observers registered under its key. */
    static void post(Transaction transaction) {
        if (transaction.getMethod() == null) {
            // as the IM client, observers get their events on the main thread
            if (Looper.myLooper() == Looper.getMainLooper()) {
                observers().dispatch(transaction);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> observers().dispatch(transaction));
            }
            return;
        }
        // a service call finished through its transaction
        TransactionFuture<Object> future = pending.remove(transaction.getId());
        if (future == null) {
            return;
        }
        int code = transaction.getResultCode();
        if (code == 200) {
            future.setSuccess(transaction.getResult());
        } else if (code == 1000 && transaction.getResult() instanceof Throwable) {
            future.setException((Throwable) transaction.getResult());
        } else {
            future.setFailed(code);
        }
    }
}
