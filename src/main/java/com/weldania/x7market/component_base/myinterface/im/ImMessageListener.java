/*
 * Listener for IM traffic. Custom live messages arrive as X7LiveCustomMessageBean and raw messages
 * as the nimlib IMMessage. Keyboard changes are reported as a height and a top Y coordinate.
 */
package com.weldania.x7market.component_base.myinterface.im;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.x7market.component_base.bean.im.X7LiveCustomMessageBean;

public interface ImMessageListener {

    void onLiveMessage(X7LiveCustomMessageBean message);

    void onMessage(IMMessage message);

    void onKeyboardHeightChanged(int keyboardHeight, int topOfKeyboardY);
}
