// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog, not served): the piece that the
// in-tree AppLog files or AppManager call.
package com.bytedance.applog;

/** A value made by create(args) on the first get(args) and kept after. */
public abstract class LazyValue<T> {
    private volatile T value;
    private volatile boolean made;

    public abstract T create(Object... args);

    public T get(Object... args) {
        if (!made) {
            synchronized (this) {
                if (!made) {
                    value = create(args);
                    made = true;
                }
            }
        }
        return value;
    }
}
