/*
 * Store for a single string id, plus a show hook taking a first-run flag.
 */
package com.bytedance.applog;

public interface IdStorage {
    String getId();

    void setId(String id);

    void show(boolean firstRun);
}
