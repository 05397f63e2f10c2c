/*
 * Abstract list adapter that keeps a caller-supplied list and its owning Activity and reports the
 * list size as the row count, leaving row views to subclasses.
 */
package com.weldania.x7market.component_base.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.BaseAdapter;

import com.weldania.base.utils.AppContextHolder;

import java.util.List;

public abstract class DataListAdapter<T> extends BaseAdapter {

    public static final String TAG = "MyBaseAdapter";
    /**
     * Static, so every adapter shares one reference, and each constructor call reassigns it from
     * AppContextHolder.
     */
    public static SharedPreferences sharedPreferences;
    private List<T> data;
    private Activity activity;

    public DataListAdapter(Activity context, List<T> mData) {
        this.activity = context;
        this.data = mData;
        sharedPreferences = AppContextHolder.getPreferences();
    }

    public Activity getActivity() {
        return activity;
    }

    public void setData(List<T> data) {
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of throwing.
        return data != null ? data.size() : 0;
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
