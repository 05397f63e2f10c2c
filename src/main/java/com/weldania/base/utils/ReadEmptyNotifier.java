/*
 * Runnable posted to the main handler that gives a FileReadTask's callback an empty string.
 */
package com.weldania.base.utils;

class ReadEmptyNotifier implements Runnable {
    final FileReadTask task;

    ReadEmptyNotifier(FileReadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onResult("");
    }
}
