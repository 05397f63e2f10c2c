/*
 * Holds no fields; the class type alone identifies this event.
 */
package com.netease.nim.uikit.x7.bean.eventbus;

public class CloseTopNoticeBarEvent {
    public CloseTopNoticeBarEvent() {
    }
}
