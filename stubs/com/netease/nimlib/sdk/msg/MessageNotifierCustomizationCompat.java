// Stand-in for the NetEase IM SDK (NIM): notice texts as CharSequence (MessageNotifierCustomizationCompat)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MessageNotifierCustomizationCompat implements MessageNotifierCustomization {
    public abstract CharSequence makeNotifyContentChars(String nick, IMMessage message);

    public abstract CharSequence makeTickerChars(String nick, IMMessage message);

    @Override
    public String makeNotifyContent(String nick, IMMessage message) {
        CharSequence s = makeNotifyContentChars(nick, message);
        return s == null ? null : s.toString();
    }

    @Override
    public String makeTicker(String nick, IMMessage message) {
        CharSequence s = makeTickerChars(nick, message);
        return s == null ? null : s.toString();
    }
}
