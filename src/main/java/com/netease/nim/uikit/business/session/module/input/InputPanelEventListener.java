package com.netease.nim.uikit.business.session.module.input;

/**
 * Taps on the chat's input bar that the hosting screen handles.
 */
public interface InputPanelEventListener {

    void onPickEmojiIconClicked();

    void onPickPictureIconClicked();

    void onCustomerServiceClicked();

    void onMessageEditTouched();

    void onSendMsgBtnClicked();
}
