// Stand-in for the NetEase IM SDK (NIM): the SDK's numbered-field packet body (internal ProtoFieldSet; the tree imports it from several packages, all pointed here)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.net.protocol.model;

import java.util.ArrayList;
import java.util.List;

/** Fields by number, in the order they were put; values kept as text, as on the wire. */
public class ProtoFieldSet {
    public static final class Field {
        final int tag;
        String value;

        Field(int tag, String value) {
            this.tag = tag;
            this.value = value;
        }
    }

    public final List<Field> properties = new ArrayList<>();
    /** the same list as properties */
    public final List<Field> fields = properties;
    /** the same list as properties */
    public final List<Field> entries = properties;

    private Field find(int tag) {
        for (Field f : properties) {
            if (f.tag == tag) {
                return f;
            }
        }
        return null;
    }

    public void put(int tag, String value) {
        Field f = find(tag);
        if (f == null) {
            properties.add(new Field(tag, value));
        } else {
            f.value = value;
        }
    }

    public void put(int tag, int value) {
        put(tag, String.valueOf(value));
    }

    public void put(int tag, long value) {
        put(tag, String.valueOf(value));
    }

    public void set(int tag, String value) {
        put(tag, value);
    }

    public void set(int tag, int value) {
        put(tag, String.valueOf(value));
    }

    public void set(int tag, long value) {
        put(tag, String.valueOf(value));
    }

    public boolean hasField(int tag) {
        return has(tag);
    }

    /** the tag of the field at index */
    public int keyAt(int index) {
        return getTagAt(index);
    }

    /** the text of the field at index */
    public String valueAt(int index) {
        return getStringAt(index);
    }

    public boolean has(int tag) {
        return find(tag) != null;
    }

    public String getString(int tag) {
        Field f = find(tag);
        return f == null ? null : f.value;
    }

    public int getInteger(int tag) {
        return (int) getLong(tag);
    }

    public int get(int tag) {
        return getInteger(tag);
    }

    public int getInt(int tag) {
        return getInteger(tag);
    }

    /** 0 when the field is missing or not a number. */
    public long getLong(int tag) {
        String s = getString(tag);
        if (s == null) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getTag(int index) {
        return getTagAt(index);
    }

    public int getTagAt(int index) {
        return properties.get(index).tag;
    }

    public String getStringAt(int index) {
        return properties.get(index).value;
    }

    public int size() {
        return properties.size();
    }
}
