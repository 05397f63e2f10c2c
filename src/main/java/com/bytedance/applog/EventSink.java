/*
 * Switchable sink that sends JSON event batches to a URL.
 */
package com.bytedance.applog;

import org.json.JSONArray;

public interface EventSink {
    boolean isActive();

    void setActive(boolean active);

    void sendEvents(String url, JSONArray buffer);
}
