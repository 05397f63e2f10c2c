/*
 * Exposes one shared settings object in the "ui" category that passes push results to the base
 * class's event recording under the "push" label.
 */
package com.netease.nimlib.config;

public final class PushSettings extends BaseSettings {

    public static PushSettings getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    final String getCategory() {
        return "ui";
    }

    public final void recordPushEvent(String resultJson) {
        super.recordEvent(resultJson, "push");
    }

    private static final class InstanceHolder {
        /**
         * Built on the first getInstance call, when the holder class is initialised; Java's
         * class-initialisation rules make this happen only once, even across threads.
         */
        private static final PushSettings INSTANCE = new PushSettings();
    }
}
