/*
 * Base list adapter that holds the Activity and the list passed at construction and counts that
 * list; getItem gives null and getItemId 0 for every position, and updateData does nothing unless
 * a subclass overrides it.
 */
package com.weldania.smsdk.adapter.topic;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private Activity activity;
    private List<T> items;
    /**
     * Static, so one instance is shared by every adapter; nothing in this class assigns it.
     */
    public static SharedPreferences preferences;


    public BaseListAdapter(Activity activity, List<T> list) {
        this.activity = activity;
        this.items = list;
    }


    public Activity getActivity() {
        return activity;
    }

    public void updateData(List<T> newData) {
        // 默认不做处理
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
