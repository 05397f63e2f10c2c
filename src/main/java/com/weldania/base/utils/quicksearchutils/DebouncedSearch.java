/*
 * Collapses a burst of search calls into one callback: each search call cancels the pending task
 * and reposts it on the handler's looper. When the task runs it sends a message, and handling that
 * message passes the latest query and its call time to the listener.
 */
package com.weldania.base.utils.quicksearchutils;

import android.os.Looper;
import android.os.Message;

import com.weldania.base.myview.CommonHandler;

public class DebouncedSearch implements CommonHandler.MessageHandler {
    private ResultListener listener;

    public interface ResultListener {
        void onResult(String query,long lastSearchTime);
    }

    private CommonHandler handler;
    private SearchRunnable searchTask = new SearchRunnable();

    private String query;

    private class SearchRunnable implements Runnable{
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    }
    private long lastSearchTime;
    private int delayMillis = 0;

    public DebouncedSearch(Looper looper) {
        handler = new CommonHandler(looper,this);
    }

    /**
     * The query field is read only when the message is handled, so a result carries the most
     * recent query, and lastSearchTime is the time of the last call.
     */
    public void search(String query){
        this.query = query;
        if (searchTask != null) {
            handler.removeCallbacks(searchTask);
        }
        lastSearchTime = System.currentTimeMillis();
        handler.postDelayed(searchTask, delayMillis);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (listener != null){
            listener.onResult(query,lastSearchTime);
        }
    }
}
