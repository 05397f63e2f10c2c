/*
 * Turns an array of Actions into an array of Bundles of the same length and order. Each bundle
 * holds the action's result key, label, choices, free-form flag and extras under fixed keys, and
 * its allowed data types as a string list.
 */
package com.netease.nimlib.notification.action;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Set;

final class ActionBundles {
    ActionBundles() {
    }

    static Bundle[] toBundles(ActionContainer.Action[] actions) {
        // A null array gives null, while an empty array gives an empty Bundle array.
        if (actions == null) {
            return null;
        }
        Bundle[] bundles = new Bundle[actions.length];
        for (int i = 0; i < actions.length; i++) {
            ActionContainer.Action action = actions[i];
            Bundle bundle = new Bundle();
            bundle.putString("resultKey", action.getResultKey());
            bundle.putCharSequence("label", action.getLabel());
            bundle.putCharSequenceArray("choices", action.getChoices());
            bundle.putBoolean("allowFreeFormInput", action.getAllowFreeFormInput());
            bundle.putBundle("extras", action.getExtras());
            Set<String> allowedDataTypes = action.getAllowedDataTypes();
            // The allowedDataTypes key is left out when the set is null or empty, so a reader must
            // treat a missing key as meaning no types.
            if (allowedDataTypes != null && !allowedDataTypes.isEmpty()) {
                ArrayList<String> typesArray = new ArrayList<>(allowedDataTypes.size());
                // The set is copied into a list because a Bundle has no set type for strings; the
                // list follows the set's iteration order.
                for (String type : allowedDataTypes) {
                    typesArray.add(type);
                }
                bundle.putStringArrayList("allowedDataTypes", typesArray);
            }
            bundles[i] = bundle;
        }
        return bundles;
    }
}
