/*
 * Exposes a PanelHostImpl's PanelManager through public methods, forwarding each host-level
 * lifecycle step to that manager. Several names differ on the manager side: dispatchPause calls
 * dispatchRestart, dispatchDestroyView calls dispatchInitialize, and dispatchDestroy calls
 * destroy.
 */
package com.weldania.smsdk.framekit.panel;

public class PanelHostHandle {
    /**
     * The only way to build a handle, since the constructor is private.
     */
    public static final PanelHostHandle wrap(PanelHostImpl panelHost) {
        return new PanelHostHandle(panelHost);
    }

    private final PanelHostImpl panelHost;

    private PanelHostHandle(PanelHostImpl panelHost) {
        this.panelHost = panelHost;
    }

    public PanelManager getPanelManager() {
        return panelHost.getPanelManager();
    }

    public void attachPanel(Panel panel) {
        // The same PanelHostImpl is passed both as the host and as the PanelHost used for view
        // lookups.
        panelHost.panelManager.attach(panelHost, panelHost, panel);
    }

    public Panel findPanel(String tag) {
        return panelHost.panelManager.findPanelByTagInActive(tag);
    }

    public void dispatchCreate() {
        panelHost.panelManager.dispatchCreate();
    }

    public void dispatchActivityCreated() {
        panelHost.panelManager.dispatchActivityCreated();
    }

    public void dispatchStart() {
        panelHost.panelManager.dispatchStart();
    }

    public void dispatchResume() {
        panelHost.panelManager.dispatchResume();
    }

    public void dispatchPause() {
        panelHost.panelManager.dispatchRestart();
    }

    public void dispatchStop() {
        panelHost.panelManager.dispatchStop();
    }

    public void dispatchDestroyView() {
        panelHost.panelManager.dispatchInitialize();
    }

    public void dispatchDestroy() {
        panelHost.panelManager.destroy();
    }
}
