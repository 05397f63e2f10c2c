package com.netease.nim.uikit.x7.myview.swipe;

/**
 * A SwipeLayout listener that ignores every event; subclasses take the ones they need.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onStartOpen(SwipeLayout layout) {
    }

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
