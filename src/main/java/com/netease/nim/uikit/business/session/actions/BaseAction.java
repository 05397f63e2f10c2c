package com.netease.nim.uikit.business.session.actions;

import android.content.Intent;

import com.netease.nim.uikit.business.session.module.Container;

import java.io.Serializable;

/**
 * One action of a chat's input panel ("more" menu). The panel tells each action its position and
 * its chat, and hands it the results of the screens it started.
 */
public class BaseAction implements Serializable {

    private transient Container container;

    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    /** The result of a screen this action started (its own request code, 0 to 255). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
