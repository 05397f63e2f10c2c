/*
 * Turns each call on a proxied interface into a Transaction, runs it through EventHub.execute and
 * returns the outcome. The return type decides whether the call waits for a result, which is
 * passed as immediate and stops the caller's Looper from being recorded. When a waited-for
 * primitive result comes back null, a zero-like default replaces it.
 */
package com.netease.nimlib.event2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 动态代理的InvocationHandler（Post Transaction的入口）
 */

final class ProxyInvocationHandler implements InvocationHandler {
    /** 代理方法实际执行，提交Transaction并返回结果 */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Both void and Void count as having no result.
        boolean hasReturn = !method.getReturnType().equals(void.class) && !method.getReturnType().equals(Void.class);
        // A call waits unless its return type can hold a TransactionFuture. For example, a boolean
        // method gives true, a void method false, and an Object method false, since Object accepts
        // any class. setImmediate must come before attachLooper, which reads it.
        boolean waitResult = hasReturn && !method.getReturnType().isAssignableFrom(TransactionFuture.class);

        // 构造Transaction请求
        final Transaction transaction = new Transaction()
                .setArgs(args)
                .setMethod(method)
                .setHasReturn(hasReturn)
                .setImmediate(waitResult)
                .attachLooper();

        // 执行
        Object val = EventHub.execute(transaction);

        // 默认值处理，用于“基本数据类型”返回值，避免结果的拆箱异常.
        if (waitResult) {
            Class<?> returnType = method.getReturnType();
            // For example, an int method whose execution yields null returns 0. Returning null for
            // a primitive would make the proxy throw when unboxing.
            if (val == null && DefaultValues.defaults.containsKey(returnType)) {
                val = DefaultValues.defaults.get(returnType);
            }
        }

        return val;
    }

    /** 基本数据类型的默认值：避免结果的拆箱异常. */
    private static final class DefaultValues {
        /**
         * Keys are the primitive class objects such as int.class, which is what
         * Method.getReturnType gives for primitive methods, not the wrapper classes.
         */
        private static final Map<Class<?>, Object> defaults;

        static {
            // All eight primitives are covered, so a null primitive result never fails on unboxing.
            defaults = new HashMap<>(8);
            defaults.put(int.class, 0);
            defaults.put(long.class, 0L);
            defaults.put(boolean.class, false);
            defaults.put(byte.class, (byte) 0);
            defaults.put(float.class, 0.0f);
            defaults.put(double.class, 0d);
            defaults.put(char.class, '\0');
            defaults.put(short.class, (short) 0);
        }
    }
}
