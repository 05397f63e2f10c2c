/*
 * Builds one android.app.RemoteInput for each Action, in the same order, copying its result key,
 * label, choices, free-form flag and extras.
 */
package com.netease.nimlib.notification.action;

import android.app.RemoteInput;

final class RemoteInputConverter {
    RemoteInputConverter() {
    }

    static RemoteInput[] toRemoteInputs(ActionContainer.Action[] inputs) {
        // A null array gives null, while an empty array gives an empty RemoteInput array.
        if (inputs == null) {
            return null;
        }
        RemoteInput[] remoteInputs = new RemoteInput[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            ActionContainer.Action remoteInput = inputs[i];
            // RemoteInput.Builder exists from API level 20 onward, so callers must not reach this
            // method on older devices.
            RemoteInput.Builder builder = new RemoteInput.Builder(remoteInput.getResultKey()).setLabel(remoteInput.getLabel()).setChoices(remoteInput.getChoices()).setAllowFreeFormInput(remoteInput.getAllowFreeFormInput());
            builder.addExtras(remoteInput.getExtras());
            remoteInputs[i] = builder.build();
        }
        return remoteInputs;
    }
}
