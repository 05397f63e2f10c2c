/*
 * Implements Action by returning its stored fields as they are. When the class loads, a static
 * block picks one VersionImpl for the running SDK level. That choice is kept in a static field
 * shared by every instance.
 */
package com.netease.nimlib.notification.action;

import android.os.Build;
import android.os.Bundle;

import java.util.Set;

public final class ActionImpl extends ActionContainer.Action {
    /**
     * Set once in the static block and never reassigned in this class.
     */
    private static VersionImpl impl;
    /**
     * A single shared marker object with no behaviour; it is compared by identity, since the
     * anonymous class defines nothing.
     */
    public static final ActionContainer.Action.ActionMarker EMPTY_MARKER = new ActionContainer.Action.ActionMarker() {
    };
    private boolean allowFreeFormInput;
    private Set<String> allowedDataTypes;
    private CharSequence[] choices;
    private CharSequence label;
    private String resultKey;
    private Bundle extras;

    // Picks the implementation matching the running API level.
    static {
        // The checks run from the highest level down so each device gets the newest branch it
        // meets. For example, SDK 18 fails the 20 check and gets Api16Impl, while anything below
        // 16 falls to BaseImpl.
        if (Build.VERSION.SDK_INT >= 20) {
            impl = new Api20Impl();
        } else if (Build.VERSION.SDK_INT >= 16) {
            impl = new Api16Impl();
        } else {
            impl = new BaseImpl();
        }
    }

    @Override
    public final String getResultKey() {
        return this.resultKey;
    }

    @Override
    public final CharSequence getLabel() {
        return this.label;
    }

    @Override
    public final CharSequence[] getChoices() {
        return this.choices;
    }

    @Override
    public final Set<String> getAllowedDataTypes() {
        return this.allowedDataTypes;
    }

    @Override
    public final boolean getAllowFreeFormInput() {
        return this.allowFreeFormInput;
    }

    @Override
    public final Bundle getExtras() {
        return this.extras;
    }

    /**
     * Declares no methods; the three nested classes below only tell the API level ranges apart
     * through their type.
     */
    interface VersionImpl {
    }

    static final class BaseImpl implements VersionImpl {
    }

    static final class Api16Impl implements VersionImpl {
    }

    static final class Api20Impl implements VersionImpl {
    }
}
