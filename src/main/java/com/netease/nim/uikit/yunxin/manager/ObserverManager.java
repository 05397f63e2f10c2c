/*
 * Keeps one process-wide list of login observers and passes login and logout events on to them.
 * Observers are added or removed under the instance lock; a null observer is rejected and an equal
 * observer is never added twice. Each notify method posts a Runnable to a Handler, so the
 * observers run later, in the order they were added, on the thread whose Looper was current when
 * the singleton was created, not on the caller's thread.
 */
package com.netease.nim.uikit.yunxin.manager;

import android.os.Handler;
import android.os.Message;

import com.netease.nim.uikit.yunxin.observer.ILoginObserver;
import com.weldania.base.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class ObserverManager {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ObserverManager mObserverManager;

    public static ObserverManager getInstance() {
        if (mObserverManager == null) {
            synchronized (ObserverManager.class) {
                if (mObserverManager == null) {
                    mObserverManager = new ObserverManager();
                }
            }
        }
        return mObserverManager;
    }

    public List<ILoginObserver> mObservers = new LinkedList<>();

    public void addLoginObserver(ILoginObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        } else {
            synchronized (this) {
                // contains uses equals, so an observer that is already registered gets only one
                // callback per event.
                if (!mObservers.contains(observer))
                    mObservers.add(observer);
            }
        }
    }

    public synchronized void delLoginObserver(ILoginObserver observer) {
        mObservers.remove(observer);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance.
     * Runnables queued by post run directly and never pass through handleMessage, which handles no
     * message codes.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    public void notifyLoginSucceed(final String loginInfo) {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The list is read when the Runnable runs, not when notify is called, so
                    // observers added or removed in between are included or skipped accordingly.
                    ListIterator<ILoginObserver> i = mObservers.listIterator();
                    while (i.hasNext()) {
                        ILoginObserver observerIml = i.next();
                        observerIml.onNotifyLoginSucceed(loginInfo);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.stackTraceOf(e));
        }
    }

    public void notifyLogOutSucceed() {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ListIterator<ILoginObserver> i = mObservers.listIterator();
                    while (i.hasNext()) {
                        ILoginObserver observerIml = i.next();
                        observerIml.onNotifyLogOutSucceed();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.stackTraceOf(e));
        }
    }

}
