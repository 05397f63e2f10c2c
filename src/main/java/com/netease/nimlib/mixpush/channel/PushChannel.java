/*
 * Base for a push channel of one numeric type, which counts as usable only when PushConfigs
 * enables its type and the subclass reports it available, supported and prepared.
 */
package com.netease.nimlib.mixpush.channel;

import android.content.Context;

import com.netease.nimlib.mixpush.PushConfigs;

public abstract class PushChannel {

    protected int type;

    public PushChannel(int type) {
        this.type = type;
    }

    protected abstract boolean isAvailable(Context context);

    protected abstract boolean isSupported();

    protected abstract boolean prepare(Context context);

    /**
     * The && chain short-circuits in this order, so prepare runs only after the other three checks
     * pass.
     */
    public final boolean isUsable(Context context) {
        // check global config
        return PushConfigs.isTypeEnabled(type) && isAvailable(context) && isSupported() && prepare(context);
    }
}
