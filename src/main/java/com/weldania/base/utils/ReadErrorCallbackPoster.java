/*
 * Runnable posted after a NamedFileReadTask failure; it gives the task's callback an empty string.
 */
package com.weldania.base.utils;

class ReadErrorCallbackPoster implements Runnable {
    final NamedFileReadTask task;

    ReadErrorCallbackPoster(NamedFileReadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onResult("");
    }
}
