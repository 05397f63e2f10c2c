package com.netease.nim.uikit.api.model.contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands friend and black list changes to the registered observers.
 */
public class ContactChangedObservable {

    private final List<ContactChangedObserver> observers = new ArrayList<>();

    public synchronized void registerObserver(ContactChangedObserver observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    public synchronized void notifyAddedOrUpdated(List<String> accounts) {
        for (ContactChangedObserver o : new ArrayList<>(observers)) {
            o.onAddedOrUpdatedFriends(accounts);
        }
    }

    public synchronized void notifyDelete(List<String> accounts) {
        for (ContactChangedObserver o : new ArrayList<>(observers)) {
            o.onDeletedFriends(accounts);
        }
    }
}
