/*
 * Gives the IM module one shared entry point to its CC proxies. callMarket, callSDK and callLive
 * return proxies held by a lazily built singleton, so repeated calls get the same objects.
 */
package com.netease.nim.uikit.x7.cc;

/**
 * X7 云信模块调用各组件的 CC代理入口
 */
public class XIMCCUtil {

    /**
     * volatile, so the double-checked locking below publishes a fully built instance to other
     * threads.
     */
    private static volatile XIMCCUtil instance;

    private XIMCCUtil() { }

    private static XIMCCUtil getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (XIMCCUtil.class) {
                if (instance == null) {
                    instance = new XIMCCUtil();
                }
            }
        }
        return instance;
    }

    public static MarketCCProxy callMarket() {
        return getInstance().mMarketCCProxy;
    }

    private MarketCCProxy mMarketCCProxy = new MarketCCProxy();

    public static SDKCCProxy callSDK() {
        return getInstance().mSDKCCProxy;
    }

    private SDKCCProxy mSDKCCProxy = new SDKCCProxy();

    public static LiveCCProxy callLive() {
        return getInstance().liveCCProxy;
    }

    private LiveCCProxy liveCCProxy = new LiveCCProxy();

}
