/*
 * A mutable holder for two long values. Both are zero until set, and it defines no equality or
 * hashing of its own.
 */
package com.weldania.smsdk.sensors.minisdk;

class LongPair {
    private long first;
    private long second;

    public long getFirst() {
        return first;
    }

    public void setFirst(long first) {
        this.first = first;
    }

    public long getSecond() {
        return second;
    }

    public void setSecond(long second) {
        this.second = second;
    }
}
