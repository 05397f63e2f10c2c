/*
 * Concrete PanelHost tied to one Frame. It owns the top-level PanelManager, exposes the Frame, and
 * builds layout inflaters from the Frame's activity. Its own findViewById and hasView report no
 * view, returning null and false.
 */
package com.weldania.smsdk.framekit.panel;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.weldania.smsdk.framekit.Frame;

public class PanelHostImpl extends PanelHost {
    final PanelManager panelManager = new PanelManager();

    private final Frame host;
    private final Handler handler;

    public PanelHostImpl(Frame host) {
        // new Handler() binds to the calling thread's Looper, so this constructor needs a thread
        // that has one.
        this(host, new Handler());
    }

    public PanelHostImpl(Frame host, Handler handler) {
        this.host = host;
        this.handler = handler;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return null;
    }

    @Override
    public boolean hasView() {
        return false;
    }

    public PanelManager getPanelManager() {
        return panelManager;
    }

    public Frame getHost() {
        return host;
    }

    void attachPanel(Panel panel) {
    }

    @NonNull
    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(host.getActivity());
    }
}
