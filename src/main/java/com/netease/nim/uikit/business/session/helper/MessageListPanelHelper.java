/*
 * Keeps one shared list of observers and tells each of them which account's chat was cleared.
 * Registering, unregistering and copying the list are synchronized on the instance, and the
 * callbacks run outside the lock.
 */
package com.netease.nim.uikit.business.session.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the open message lists that a chat's history was cleared elsewhere (e.g. in the history
 * screen), so they empty themselves.
 */
public class MessageListPanelHelper {

    public interface LocalMessageObserver {
        void onClearMessages(String account);
    }

    private static final MessageListPanelHelper instance = new MessageListPanelHelper();

    private final List<LocalMessageObserver> observers = new ArrayList<>();

    public static MessageListPanelHelper getInstance() {
        return instance;
    }

    public synchronized void registerObserver(LocalMessageObserver observer, boolean register) {
        if (register) {
            // A repeated registration is ignored, so an observer is called at most once per clear.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    public void notifyClearMessages(String account) {
        List<LocalMessageObserver> copy;
        synchronized (this) {
            // Iterating a snapshot lets an observer register or unregister inside its callback
            // without disturbing this loop.
            copy = new ArrayList<>(observers);
        }
        for (LocalMessageObserver observer : copy) {
            observer.onClearMessages(account);
        }
    }
}
