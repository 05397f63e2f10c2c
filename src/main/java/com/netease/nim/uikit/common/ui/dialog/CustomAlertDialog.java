/*
 * Collects action labels and their callbacks in two parallel lists, then shows them as a plain
 * AlertDialog item list, where the tapped index picks the callback. Items must be added with
 * addItem before show, and clearData empties both lists together so their indices keep matching.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing actions; a tap runs the action and closes the dialog.
 */
public class CustomAlertDialog {

    public interface onSeparateItemClickListener {
        void onClick();
    }

    private final Context context;
    private final List<String> labels = new ArrayList<>();
    private final List<onSeparateItemClickListener> actions = new ArrayList<>();

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public void addItem(String label, onSeparateItemClickListener action) {
        labels.add(label);
        actions.add(action);
    }

    public void clearData() {
        labels.clear();
        actions.clear();
    }

    /** Shows the actions; nothing is shown when there are none. */
    public void show() {
        if (labels.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // which is the tapped row's index in the labels array, and it equals the
                        // action's index because addItem appends to both lists at once;
                        // AlertDialog closes itself after an item tap.
                        actions.get(which).onClick();
                    }
                })
                .show();
    }
}
