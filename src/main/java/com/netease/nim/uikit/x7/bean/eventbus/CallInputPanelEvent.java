/*
 * Event object carrying a single command string in a public field.
 */
package com.netease.nim.uikit.x7.bean.eventbus;

public class CallInputPanelEvent {
    public String command;

    public CallInputPanelEvent(String command) {
        this.command = command;
    }
}
