/*
 * Holds one proxied call: its method, key, arguments, result code and value, the calling thread's
 * Looper, and a depth counter, plus an id from a process-wide atomic counter. Setters return this
 * for chaining. setMethod derives the key, and setKey can replace it afterwards. takeHandler hands
 * out the recorded Looper once, as a Handler. The result code stays 0 until a result is set.
 */
package com.netease.nimlib.event2;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求事件
 */

public final class Transaction {
    /**
     * Ids start at 1 and rise by one per instance, wrapping to negative after Integer.MAX_VALUE.
     */
    private int id;
    private boolean immediate;

    private transient MethodInfo method = new MethodInfo();
    private transient Result result = new Result();

    private transient boolean hasReturn;
    private transient Looper looper;
    private transient int depth = 0;

    public Transaction() {
        this.id = IdGenerator.next();
    }

    /** 设置唯一标识 */
    public final Transaction setKey(String key) {
        method.key = key;
        return this;
    }

    /** 标记调用函数 */
    public final Transaction setMethod(Method target) {
        method.method = target;
        // This overwrites any earlier setKey, so a custom key must be set after the method. For
        // example, observeOnlineStatus declared in AuthServiceObserver gives
        // "AuthServiceObserver/observeOnlineStatus". The package is not part of the key.
        method.key = getInterfaceName() + "/" + getMethodName();
        return this;
    }

    /** 参数 */
    public final Transaction setArgs(Object[] args) {
        method.args = args;
        return this;
    }

    /** 结果代号 */
    public final Transaction setResultCode(int resultCode) {
        result.code = resultCode;
        return this;
    }

    /** 结果值 */
    public final Transaction setValue(Object value) {
        this.result.value = value;
        return this;
    }

    /** 是否立即返回（不记录调用线程的looper） */
    public final Transaction setImmediate(boolean immediate) {
        this.immediate = immediate;
        return this;
    }

    /** 是否有返回值 */
    public final Transaction setHasReturn(boolean hasReturn) {
        this.hasReturn = hasReturn;
        return this;
    }

    /** Exception */
    public final Transaction setException(Throwable throwable) {
        // Code 1000 with the throwable as value, and setReturnValue uses 200. setResultCode and
        // setValue change the two fields separately.
        result.code = Result.FAILED_EXCEPTION;
        result.value = throwable;
        return this;
    }

    /** 标记返回值 */
    public final Transaction setReturnValue(Object returnValue) {
        result.code = Result.SUCCESS;
        result.value = returnValue;
        return this;
    }

    /** 调用时栈深 */
    public final Transaction setDepth(int depth) {
        this.depth = depth;
        return this;
    }

    /** 标记调用looper */
    final Transaction attachLooper() {
        // Immediate transactions keep no Looper, and Looper.myLooper is null on a thread without
        // one. In both cases takeHandler returns null.
        if (!immediate) {
            this.looper = Looper.myLooper();
        }
        return this;
    }

    /** 提交执行 */
    public final void post() {
        EventHub.post(this);
    }


    /** 目标函数 */
    public final Method getMethod() {
        return method.method;
    }

    /** 唯一标识（InterfaceName/MethodName） */
    public final String getKey() {
        return method.key;
    }

    /** 用于Key */
    public final String getInterfaceName() {
        return method.method.getDeclaringClass().getSimpleName();
    }

    /** 用于Key */
    public final String getMethodName() {
        return method.method.getName();
    }

    /** 参数 */
    public final Object[] getArgs() {
        return method.args;
    }

    /** 交易ID */
    public final int getId() {
        return id;
    }

    /** 执行结果 */
    public final int getResultCode() {
        return result.code;
    }

    /** 执行结果 */
    public final Object getResult() {
        return result.value;
    }

    public final boolean isImmediate() {
        return immediate;
    }

    /** 创建一个绑定调用线程looper的handler（线程已结束时为null），并释放looper */
    final Handler takeHandler() {
        // One-shot: the Looper is cleared, so a second call returns null. A dead owning thread
        // also gives null.
        Handler handler = (looper != null && looper.getThread().isAlive()) ? new Handler(looper) : null;
        looper = null;
        return handler;
    }

    /** 栈深减一（不小于0），返回减之前的值 */
    public final int decrementDepth() {
        // For example, depth 3 returns 3 and leaves 2, while depth 0 returns 0 and stays 0.
        int depth = this.depth--;
        if (this.depth < 0) {
            this.depth = 0;
        }
        return depth;
    }

    @Override
    public final String toString() {
        // For example: "Transaction: [id: 5,  method: A/b, result: 200]". The result part is
        // omitted while the code is 0.
        return "Transaction: [id: " + id + ", " + method + result + "]";
    }

    static final class MethodInfo {
        Method method;

        String key;
        Object[] args;

        @Override
        public final String toString() {
            return " method: " + key;
        }
    }

    static final class Result {
        static final int SUCCESS = 200;
        private static final int FAILED_EXCEPTION = 1000;

        int code;
        Object value;

        @Override
        public final String toString() {
            // 0 is the initial code, which means no result has been set yet.
            if (code == 0) {
                return "";
            }
            return ", result: " + code;
        }

    }

    private static final class IdGenerator {
        private static AtomicInteger counter = new AtomicInteger(0);

        public static int next() {
            return counter.incrementAndGet();
        }
    }

}
