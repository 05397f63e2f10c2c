/*
 * Listener for text edits: an addition reports the content, start and length, and a deletion
 * reports the start and length.
 */
package com.weldania.x7market.component_base.myinterface.im.textinput;

public interface TextChangeListener {
    void onTextAdd(String content, int start, int length);

    void onTextDelete(int start, int length);
}
