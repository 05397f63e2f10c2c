package com.netease.nim.uikit.x7.manager.dialogpriority;

/**
 * A dialog waiting in DialogPriorityManager: the dialog, its priority (higher shows first), and
 * whether it is ready to show and whether it is showing.
 */
public class DialogParam {

    private final DialogPriorityListener listener;
    private final int priority;
    private boolean prepareShow;
    private boolean showing;

    private DialogParam(Builder builder) {
        this.listener = builder.listener;
        this.priority = builder.priority;
        this.prepareShow = builder.prepareShow;
    }

    public DialogPriorityListener getListener() {
        return listener;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isPrepareShow() {
        return prepareShow;
    }

    public void setPrepareShow(boolean prepareShow) {
        this.prepareShow = prepareShow;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public static class Builder {

        private DialogPriorityListener listener;
        private int priority;
        /** A dialog added is ready to show. */
        private final boolean prepareShow = true;

        public Builder setListener(DialogPriorityListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public DialogParam build() {
            return new DialogParam(this);
        }
    }
}
