/*
 * Creates one dynamic proxy per interface, each backed by its own ProxyInvocationHandler, and
 * caches it so later calls for that interface return the same instance.
 */
package com.netease.nimlib.event2;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** 代理 */

public final class ProxyFactory {
    private final Map<Class<?>, Object> proxies = new HashMap<>();


    public ProxyFactory() {
    }

    /** 获取实例 */
    public final <T> T getProxy(Class<T> iInterface) {
        if (iInterface.isInterface()) {
            // The plain HashMap is only touched under this lock, which makes check-and-create
            // atomic.
            synchronized (proxies) {
                Object obj = proxies.get(iInterface);
                if (obj == null) {
                    obj = Proxy.newProxyInstance(iInterface.getClassLoader(), new Class<?>[]{iInterface}, new ProxyInvocationHandler());
                    proxies.put(iInterface, obj);
                }

                //noinspection unchecked
                return (T) obj;
            }
        } else {
            // Classes are rejected because java.lang.reflect.Proxy can only implement interfaces.
            throw new IllegalArgumentException("only accept interface: " + iInterface);
        }
    }

}
