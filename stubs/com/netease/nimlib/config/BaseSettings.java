// Stand-in for the NetEase IM SDK (NIM): the SDK's settings/event recorder base (internal com.netease.nimlib.config.BaseSettings)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.config;

import com.netease.nimlib.log.core.impl.Logger;

abstract class BaseSettings {
    abstract String getCategory();

    /** Records an event of the category (written to the SDK log). */
    void recordEvent(String json, String type) {
        Logger.info("settings", getCategory() + "/" + type + ": " + json);
    }
}
