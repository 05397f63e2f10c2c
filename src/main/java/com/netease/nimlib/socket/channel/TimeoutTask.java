/*
 * Scheduled task with an absolute deadline, ordered by that deadline and cancelable through a
 * flag. Subclasses check isCancelled in run, since cancel removes the task from nothing.
 */
package com.netease.nimlib.socket.channel;

/**
 * TimeoutTask
 */

public abstract class TimeoutTask implements Comparable, Runnable {

    private boolean cancelled;
    private long deadline;

    public TimeoutTask(long deadline) {
        this.deadline = deadline;
    }

    public final long getDeadline() {
        return this.deadline;
    }

    public final void cancel() {
        this.cancelled = true;
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * Compares deadlines directly instead of subtracting them, which avoids long overflow; equal
     * deadlines compare as 0.
     */
    @Override
    public int compareTo(Object o) {
        TimeoutTask other = (TimeoutTask)o;

        long lDeadline = deadline;
        long rDeadline = other.deadline;

        if (lDeadline == rDeadline) {
            return 0;
        } else if (lDeadline > rDeadline) {
            return 1;
        } else {
            return -1;
        }
    }
}
