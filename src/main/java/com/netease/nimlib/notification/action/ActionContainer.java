/*
 * Declares the abstract Action contract: getters for a result key, label, choices, extras, allowed
 * data types and a free-form flag. ActionImpl implements them, and the bundle and RemoteInput
 * converters read them.
 */
package com.netease.nimlib.notification.action;

import android.os.Bundle;

import java.util.Set;

@Deprecated
final class ActionContainer {

    public static abstract class Action {
        protected abstract boolean getAllowFreeFormInput();

        protected abstract Set<String> getAllowedDataTypes();

        protected abstract CharSequence[] getChoices();

        protected abstract CharSequence getLabel();

        protected abstract Bundle getExtras();

        protected abstract String getResultKey();

        /**
         * Declares no methods; ActionImpl exposes one anonymous instance of it as EMPTY_MARKER.
         */
        public interface ActionMarker {
        }
    }
}
