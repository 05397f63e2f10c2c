/*
 * Holds one config entry decoded from a ProtoFieldSet by parse. Priority and count are never read
 * from the field set; callers set them afterwards through the setters.
 */
package com.netease.nimlib.device;

import com.netease.nimlib.net.protocol.model.ProtoFieldSet;

public final class ClientConfig {
    private int count;
    private String host;
    private String key;
    private int priority;
    private String path;
    private String value;
    private int type;

    // Reads the config values from their numeric field tags.
    public static ClientConfig parse(ProtoFieldSet fieldSet) {
        // A new instance has priority and count at 0. Parse fills only key, value, type, host and
        // path, so the other two stay 0 until set.
        ClientConfig config = new ClientConfig();
        config.key = fieldSet.getString(17);
        config.value = fieldSet.getString(103);
        config.type = fieldSet.getInteger(104);
        config.host = fieldSet.getString(102);
        config.path = fieldSet.getString(106);
        return config;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final String getKey() {
        return this.key;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }
}
