// Stand-in for the NetEase IM SDK (NIM): a list keeping its newest items only (internal com.netease.nimlib.util.BoundedList)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class BoundedList<T> {
    private final int capacity;
    private final LinkedList<T> items = new LinkedList<>();

    public BoundedList(int capacity) {
        this.capacity = capacity;
    }

    public synchronized void add(T item) {
        items.add(item);
        while (items.size() > capacity) {
            items.removeFirst();
        }
    }

    public synchronized T poll() {
        return items.poll();
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized List<T> toList() {
        return new ArrayList<>(items);
    }
}
