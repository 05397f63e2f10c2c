// Stand-in for the NetEase IM SDK (NIM): the future a service call returns (internal com.netease.nimlib.event2.TransactionFuture)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.event2;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * Holds the outcome of a call. The callback is run as soon as both the outcome and the callback
 * are there, on the thread that brings the second of them, or on the main thread when that
 * thread has no looper (as the SDK hands its callbacks to the UI thread).
 */
public class TransactionFuture<T> implements AbortableFuture<T> {
    private static final int PENDING = 0, SUCCESS = 1, FAILED = 2, EXCEPTION = 3, ABORTED = 4;

    private int state = PENDING;
    private T value;
    private int code;
    private Throwable exception;
    private RequestCallback<T> callback;

    public static <T> TransactionFuture<T> success(T value) {
        TransactionFuture<T> f = new TransactionFuture<>();
        f.setSuccess(value);
        return f;
    }

    public static <T> TransactionFuture<T> failed(int code) {
        TransactionFuture<T> f = new TransactionFuture<>();
        f.setFailed(code);
        return f;
    }

    public void setSuccess(T value) {
        complete(SUCCESS, value, 200, null);
    }

    public void setFailed(int code) {
        complete(FAILED, null, code, null);
    }

    public void setException(Throwable e) {
        complete(EXCEPTION, null, 1000, e);
    }

    private void complete(int state, T value, int code, Throwable e) {
        RequestCallback<T> cb;
        synchronized (this) {
            if (this.state != PENDING) {
                return;
            }
            this.state = state;
            this.value = value;
            this.code = code;
            this.exception = e;
            cb = callback;
        }
        if (cb != null) {
            deliver(cb);
        }
    }

    private void deliver(final RequestCallback<T> cb) {
        if (android.os.Looper.myLooper() == null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliverHere(cb);
                }
            });
            return;
        }
        deliverHere(cb);
    }

    private void deliverHere(RequestCallback<T> cb) {
        switch (state) {
            case SUCCESS:
                cb.onSuccess(value);
                break;
            case FAILED:
                cb.onFailed(code);
                break;
            case EXCEPTION:
                cb.onException(exception);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setCallback(RequestCallback callback) {
        boolean done;
        synchronized (this) {
            this.callback = callback;
            done = state != PENDING;
        }
        if (done && callback != null) {
            deliver(callback);
        }
    }

    @Override
    public boolean abort() {
        synchronized (this) {
            if (state != PENDING) {
                return false;
            }
            state = ABORTED;
            return true;
        }
    }

    public synchronized boolean isDone() {
        return state != PENDING;
    }
}
