package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.module.Container;

import java.io.Serializable;

/**
 * One action of a chat's input panel ("more" menu). The panel tells each action its position and
 * its chat, and hands it the results of the screens it started.
 */
public abstract class BaseAction implements Serializable {

    private transient Container container;

    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    public Activity getActivity() {
        return container.activity;
    }

    /** The action was tapped. */
    public abstract void onClick();

    /** The result of a screen this action started (its own request code, 0 to 255). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
