/*
 * Runnable posted to the main handler that gives a NamedFileReadTask's callback an empty string.
 */
package com.weldania.base.utils;

class ReadEmptyCallbackPoster implements Runnable {
    final NamedFileReadTask task;

    ReadEmptyCallbackPoster(NamedFileReadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onResult("");
    }
}
