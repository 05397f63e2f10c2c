/*
 * Event carrying one boolean login flag in a public field.
 */
package com.netease.nim.uikit.x7.bean.eventbus;

public class SendLoginRefreshEvent {
    public boolean login;
    public SendLoginRefreshEvent(boolean login){
        this.login=login;
    }
}
