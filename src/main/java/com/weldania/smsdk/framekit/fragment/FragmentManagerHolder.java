/*
 * Picks the fragment manager that matches the activity type and starts transactions on it,
 * returning them inside a FragmentTransactionWrapper. Exactly one of the two fields is set by the
 * constructor: the support manager for a FragmentActivity, the platform manager for any other
 * Activity.
 */
package com.weldania.smsdk.framekit.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.support.v4.app.FragmentActivity;

public class FragmentManagerHolder {

    private FragmentManager fragmentManager;
    private android.support.v4.app.FragmentManager supportFragmentManager;

    /**
     * A null activity fails the instanceof test and then throws NullPointerException in the else
     * branch.
     */
    public FragmentManagerHolder(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentActivity supportActivity = (FragmentActivity) activity;
            supportFragmentManager = supportActivity.getSupportFragmentManager();
        } else {
            fragmentManager = activity.getFragmentManager();
        }
    }

    /**
     * The wrapper is handed back uncommitted, so committing it is the caller's job; the lint
     * warning about an uncommitted transaction is silenced for that reason.
     */
    @SuppressLint("CommitTransaction")
    public FragmentTransactionWrapper beginTransaction() {
        // A null platform manager means the constructor took the support branch, so the support
        // manager is non-null here.
        if (fragmentManager != null) {
            return new FragmentTransactionWrapper(fragmentManager.beginTransaction());
        }
        return new FragmentTransactionWrapper(supportFragmentManager.beginTransaction());
    }
}
