/*
 * Runnable posted after a FileReadTask failure; it gives the task's callback an empty string.
 */
package com.weldania.base.utils;

class ReadErrorNotifier implements Runnable {
    final FileReadTask task;

    ReadErrorNotifier(FileReadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onResult("");
    }
}
