/*
 * Delivers an initial value to an observer that has just registered, on the thread of the handler
 * given at construction. The two AuthServiceObserver keys get their current values from
 * SessionInfo. Any other key is asked of the signalling plugin, and nothing is posted when that
 * plugin is absent or returns null.
 */
package com.netease.nimlib.event2;

import android.os.Handler;

import com.netease.nimlib.SessionInfo;
import com.netease.nimlib.plugin.interact.ISignallingInteract;
import com.netease.nimlib.plugin.interact.InteractPlugins;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

/**
 * Observer分发器
 */

final class ObserverDispatcher {
    private Handler handler;
    private ISignallingInteract signallingInteract;

    ObserverDispatcher(Handler handler) {
        this.handler = handler;
        // The plugin lookup runs once here and may yield null, which notifyInitial checks before
        // each query.
        signallingInteract = InteractPlugins.getInstance().get(ISignallingInteract.class);
    }

    /**
     * 通知指定Observer一个事件
     */
    private void postEvent(final Observer observer, final Object param) {
        // onEvent runs later on the handler's thread, so the registering call returns before the
        // observer sees the value.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                //noinspection unchecked
                observer.onEvent(param);
            }
        });
    }

    /**
     * 通知上次变更
     */
    final void notifyInitial(String key, Observer observer) {
        Object param;

        // Keys follow the Transaction format "InterfaceSimpleName/methodName", e.g.
        // "AuthServiceObserver/observeOnlineStatus".
        if (key.equals(AuthServiceObserver.class.getSimpleName() + "/observeOnlineStatus")) {
            // 同步数据给注册observeOnlineStatus的调用者
            param = SessionInfo.onlineStatus();
            // Unlike the signalling branch, the value is posted without a null check.
            postEvent(observer, param);
        } else if (key.equals(AuthServiceObserver.class.getSimpleName() + "/observeOtherClients")) {
            // 同步数据给注册observeOtherClients的调用者
            param = SessionInfo.otherClients();
            postEvent(observer, param);
        } else if ((param = (signallingInteract == null ? null : signallingInteract.query(key))) != null) {
            // 通知上次查询结果
            postEvent(observer, param);
        }
    }

}
