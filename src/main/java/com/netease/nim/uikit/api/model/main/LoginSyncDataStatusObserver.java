package com.netease.nim.uikit.api.model.main;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the data sync after an IM login is done, and who waits for it.
 */
public class LoginSyncDataStatusObserver {

    private static final LoginSyncDataStatusObserver instance = new LoginSyncDataStatusObserver();

    private LoginSyncStatus syncStatus = LoginSyncStatus.NO_BEGIN;

    private final List<Observer<Void>> observers = new ArrayList<>();

    private final Observer<LoginSyncStatus> loginSyncStatusObserver = new Observer<LoginSyncStatus>() {
        @Override
        public void onEvent(LoginSyncStatus status) {
            List<Observer<Void>> waiting;
            synchronized (LoginSyncDataStatusObserver.this) {
                syncStatus = status;
                if (status != LoginSyncStatus.SYNC_COMPLETED) {
                    return;
                }
                waiting = new ArrayList<>(observers);
                observers.clear();
            }
            for (Observer<Void> observer : waiting) {
                observer.onEvent(null);
            }
        }
    };

    public static LoginSyncDataStatusObserver getInstance() {
        return instance;
    }

    /** Follows the IM client's sync status (from login on). */
    public void registerLoginSyncDataStatus(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(loginSyncStatusObserver, register);
    }

    /**
     * The observer is told once, when the sync completes. Returns true and tells nothing when the
     * sync is already done or has not begun.
     */
    public synchronized boolean observeSyncDataCompletedEvent(Observer<Void> observer) {
        if (syncStatus == LoginSyncStatus.NO_BEGIN || syncStatus == LoginSyncStatus.SYNC_COMPLETED) {
            return true;
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
        return false;
    }
}
