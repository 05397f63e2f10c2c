// Stand-in for the NetEase IM SDK (NIM): a key-value pair result (Entry)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.util;

import java.io.Serializable;

public class Entry<K, V> implements Serializable {
    public final K key;
    public final V value;

    public Entry(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
