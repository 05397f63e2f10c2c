/*
 * Holds the transaction being handled on the current thread in a ThreadLocal. Anyone can set or
 * clear it, but only subclasses and this package can read it.
 */
package com.netease.nimlib.event2;

/** 事件上下文（当前正在处理的事件） */

public abstract class TransactionContext {
    private static final ThreadLocal<Transaction> current = new ThreadLocal<>();

    /** 设置事件 */
    public static final void set(Transaction transaction) {
        current.set(transaction);
    }

    /** 清空事件 */
    public static final void clear() {
        // After clearing, get returns null on this thread.
        current.set(null);
    }

    /** 获取事件 */
    protected static Transaction get() {
        return current.get();
    }

}
