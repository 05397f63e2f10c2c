package com.netease.nim.uikit.autosize;

/**
 * A screen whose orientation changes while it is open. After a change it adapts its sizes again;
 * this build scales no screen density per orientation, so by default there is nothing to redo.
 */
public interface MutableOrientationAdapt {

    default void adaptOrientationChanged() {
    }
}
