package com.netease.nim.uikit.api.model.contact;

import java.util.ArrayList;
import java.util.List;

/**
 * The observers of friend and black list changes. The IM client stand-in of this build reports no
 * such changes, so they are kept but never called.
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
}
