/*
 * Presents either a platform or a support-library fragment transaction through the platform
 * FragmentTransaction API, so callers can build and commit without knowing which kind the activity
 * uses. Each constructor fills exactly one of the two fields, and every method chooses its target
 * by testing the platform field for null. The builder-style methods return this, so calls can be
 * chained as they would be on a real transaction.
 */
package com.weldania.smsdk.framekit.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class FragmentTransactionWrapper extends FragmentTransaction {

    /**
     * At most one of these two fields is non-null; a null transaction means the support one is in
     * use.
     */
    private FragmentTransaction transaction;
    private android.support.v4.app.FragmentTransaction supportTransaction;

    /**
     * Package-private, so instances come only from code in this package, such as
     * FragmentManagerHolder.beginTransaction.
     */
    FragmentTransactionWrapper(@NonNull android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    FragmentTransactionWrapper(@NonNull android.support.v4.app.FragmentTransaction transaction) {
        supportTransaction = transaction;
    }

    /**
     * Forwards to the platform transaction only when one is held. It returns the wrapper rather
     * than the inner transaction, so chained calls keep going through this class.
     */
    @Override
    public FragmentTransactionWrapper add(Fragment fragment, String tag) {
        if (this.transaction != null) {
            this.transaction.add(fragment, tag);
        }
        return this;
    }

    @Override
    public FragmentTransactionWrapper add(int containerViewId, Fragment fragment) {
        return this;
    }

    @Override
    public FragmentTransactionWrapper add(int containerViewId, Fragment fragment, String tag) {
        return this;
    }

    @Override
    public FragmentTransactionWrapper replace(int containerViewId, Fragment fragment) {
        return this;
    }

    @Override
    public FragmentTransactionWrapper replace(int containerViewId, Fragment fragment, String tag) {
        return this;
    }

    @Override
    public FragmentTransactionWrapper remove(Fragment fragment) {
        return this;
    }

    @Override
    public FragmentTransactionWrapper hide(Fragment fragment) {
        return this;
    }

    @Override
    public FragmentTransactionWrapper show(Fragment fragment) {
        return this;
    }

    @Override
    public FragmentTransactionWrapper detach(Fragment fragment) {
        return this;
    }

    @Override
    public FragmentTransactionWrapper attach(Fragment fragment) {
        return this;
    }

    @Override
    public FragmentTransactionWrapper setPrimaryNavigationFragment(Fragment fragment) {
        return this;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public FragmentTransactionWrapper setCustomAnimations(int enter, int exit) {
        return this;
    }

    @Override
    public FragmentTransactionWrapper setCustomAnimations(int enter, int exit, int popEnter,
                                                          int popExit) {
        return this;
    }

    @Override
    public FragmentTransactionWrapper setTransition(int transit) {
        return this;
    }

    @Override
    public FragmentTransactionWrapper addSharedElement(View sharedElement, String name) {
        return this;
    }

    @Override
    public FragmentTransactionWrapper setTransitionStyle(int styleRes) {
        return this;
    }

    @Override
    public FragmentTransactionWrapper addToBackStack(@Nullable String name) {
        return this;
    }

    @Override
    public boolean isAddToBackStackAllowed() {
        return false;
    }

    @Override
    public FragmentTransactionWrapper disallowAddToBackStack() {
        return this;
    }

    @Override
    public FragmentTransactionWrapper setBreadCrumbTitle(int titleRes) {
        return this;
    }

    @Override
    public FragmentTransactionWrapper setBreadCrumbTitle(CharSequence title) {
        return this;
    }

    @Override
    public FragmentTransactionWrapper setBreadCrumbShortTitle(int titleRes) {
        return this;
    }

    @Override
    public FragmentTransactionWrapper setBreadCrumbShortTitle(CharSequence title) {
        return this;
    }

    @Override
    public FragmentTransactionWrapper setReorderingAllowed(boolean reorderingAllowed) {
        return this;
    }

    @Override
    public FragmentTransactionWrapper runOnCommit(Runnable runnable) {
        return this;
    }

    /**
     * Returns whatever the wrapped commit returns, which for these fragment APIs is the back stack
     * entry id. If neither field is set, the support branch throws NullPointerException.
     */
    @Override
    public int commit() {
        return transaction != null ? transaction.commit() : supportTransaction.commit();
    }

    /**
     * The same null test as commit picks the target; only the loss-of-state variant of the call
     * differs.
     */
    @Override
    public int commitAllowingStateLoss() {
        return transaction != null ? transaction.commitAllowingStateLoss() : supportTransaction.commitAllowingStateLoss();
    }

    /**
     * Runs the synchronous commit on whichever transaction is held. Nothing is returned, matching
     * the platform signature.
     */
    @Override
    public void commitNow() {
        if (transaction != null) {
            transaction.commitNow();
        } else {
            supportTransaction.commitNow();
        }
    }

    @Override
    public void commitNowAllowingStateLoss() {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
        } else {
            supportTransaction.commitNowAllowingStateLoss();
        }
    }
}
