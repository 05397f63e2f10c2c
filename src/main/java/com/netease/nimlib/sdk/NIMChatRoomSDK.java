/*
 * Static, non-instantiable entry point that returns the chat room service and its data observer,
 * each looked up from NIMClient by its interface class.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;

/**
 * 云信聊天室功能提供者
 */
public final class NIMChatRoomSDK {

    /**
     * Private, so the class is reached only through its static getters.
     */
    private NIMChatRoomSDK() {
    }

    /**
     * 获取聊天室数据同步服务
     *
     * @return ChatRoomServiceObserver 实例
     */
    public static ChatRoomServiceObserver getChatRoomServiceObserve() {
        return NIMClient.getService(ChatRoomServiceObserver.class);
    }

    /**
     * 获取聊天室服务
     *
     * @return ChatRoomService 实例
     */
    public static ChatRoomService getChatRoomService() {
        return NIMClient.getService(ChatRoomService.class);
    }

    /**
     * Only prints a fixed greeting and touches no service.
     */
    public static void main(String[] args) {
        System.out.println("Hello, NIM Android SDK!");
    }
}
