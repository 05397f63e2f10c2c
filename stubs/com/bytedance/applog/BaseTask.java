// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog, not served): the piece that the
// in-tree AppLog files or AppManager call.
package com.bytedance.applog;

/** A task that AppLog runs every getInterval() ms; sync() does one run and tells if it succeeded. */
public abstract class BaseTask {
    public final TaskContext taskContext;

    public BaseTask(TaskContext taskContext) {
        this.taskContext = taskContext;
    }

    public abstract boolean isSyncable();

    public abstract long getInterval();

    /** The retry delays, in ms. */
    public abstract long[] createBuffer();

    public abstract boolean sync();

    public abstract String getName();
}
