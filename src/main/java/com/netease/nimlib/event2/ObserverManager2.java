/*
 * Keeps observers per transaction key and delivers events to them. registerObserver only handles
 * calls whose method or declaring interface carries Subscribe2 and whose arguments are exactly
 * (Observer, Boolean). True adds the observer once and then asks the dispatcher for an initial
 * notification; false removes it. dispatch copies the key's list and calls each observer on the
 * calling thread with the transaction's first argument.
 */
package com.netease.nimlib.event2;

import android.os.Handler;

import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Observer注册管理器
 */

public final class ObserverManager2 {
    /**
     * Lookups go through the concurrent map. Creating a list is guarded by the map's monitor, and
     * each list is guarded by its own monitor.
     */
    private final Map<String, List<Observer>> observersByKey = new ConcurrentHashMap<>();

    private final ObserverDispatcher dispatcher;

    ObserverManager2(Handler handler) {
        dispatcher = new ObserverDispatcher(handler);
    }

    private static void logChange(boolean add, String key) {
        Logger.log("ObserverManager " + (add ? "add " : "remove ") + key);
    }

    /** 注册事件 */
    @SuppressWarnings("unchecked")
    public final boolean registerObserver(Transaction transaction) {
        // The marker may sit on the interface or on the single method.
        boolean isSubscribe2 = transaction.getMethod().getDeclaringClass().getAnnotation(Subscribe2.class) != null || transaction.getMethod().getAnnotation(Subscribe2.class) != null;
        if (!isSubscribe2) {
            return false;
        }

        Object[] args = transaction.getArgs();
        // Returning false means the transaction is not an observer registration. For example,
        // three arguments or a non-Boolean second argument are rejected here.
        if (args == null || args.length != 2 || !(args[0] instanceof Observer) || !(args[1] instanceof Boolean)) {
            return false;
        }

        Observer observer = (Observer) args[0];
        boolean register = (boolean) args[1];
        if (register) {
            String key = transaction.getKey();
            List<Observer> observers;
            // Get and put happen under one lock. Otherwise two threads could each put a fresh list
            // for the same key and one registration would be lost.
            synchronized (observersByKey) {
                observers = observersByKey.get(key);
                if (observers == null) {
                    observers = new ArrayList<>();
                    observersByKey.put(key, observers);
                }
            }

            // 注册
            List<Observer> finalObservers = observers;
            synchronized (observers) {
                // Duplicates are ignored, so registering twice still gives one callback per event.
                // The initial notification below is posted on every registration, though.
                if (!finalObservers.contains(observer)) {
                    observers.add(observer);
                    logChange(true, key);
                }
            }

            // 立即执行注册回调
            dispatcher.notifyInitial(transaction.getKey(), observer);
        } else {
            String key = transaction.getKey();
            List<Observer> observers = observersByKey.get(key);
            if (observers != null) {
                synchronized (observers) {
                    observers.remove(observer);
                }
                // Removal is logged even if the observer was not in the list. The list stays in
                // the map when empty, so dispatch still returns true for that key.
                logChange(false, key);
            }
        }
        return true;
    }

    /** 分发事件 */
    final boolean dispatch(Transaction transaction) {
        String key = transaction.getKey();

        List<Observer> observers = observersByKey.get(key);
        if (observers != null) {
            List<Observer> clones;
            synchronized (observers) {
                // 复制一份，避免posting过程中，有新注册
                clones = new ArrayList<>(observers);
            }

            // Callbacks run outside the lock on the copy, so an observer can unregister itself
            // during delivery.
            for (Observer observer : clones) {
                // Only the first argument is delivered, so the transaction must carry at least
                // one.
                observer.onEvent(transaction.getArgs()[0]);
            }
            return true;
        }
        // False only when no observer has ever registered for this key.
        return false;
    }

}
