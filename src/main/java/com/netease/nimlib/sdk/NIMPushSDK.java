/*
 * Non-instantiable static holder whose getter fetches the push service from NIMClient by its
 * interface class; main only prints a fixed greeting.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushService;

/**
 * 云信推送功能提供者
 */
public final class NIMPushSDK {

    private NIMPushSDK() {
    }

    /**
     * 获取消息推送服务
     *
     * @return MixPushService 实例
     */
    public static MixPushService getMixPushService() {
        return NIMClient.getService(MixPushService.class);
    }

    public static void main(String[] args) {
        System.out.println("Hello, NIM Android SDK!");
    }
}
