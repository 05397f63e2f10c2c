package com.weldania.smsdk.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one row layout: each row is inflated once, its views are looked up through
 * the row's ViewHolder, and bindView fills it for the row's item.
 */
public abstract class AccountListAdapterInterface<T> extends BaseAdapter {
    protected final Context context;
    private final int layoutId;
    private List<T> dataSource = new ArrayList<>();

    public AccountListAdapterInterface(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /** Replaces the rows; null means no rows. */
    public void setData(List<T> data) {
        dataSource = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /** Adds rows after the present ones; null adds none. */
    public void appendItems(List<T> data) {
        if (data != null) {
            List<T> all = new ArrayList<>(dataSource);
            all.addAll(data);
            dataSource = all;
        }
        notifyDataSetChanged();
    }

    public List<T> getDataSource() {
        return dataSource;
    }

    protected String getString(int resId) {
        return context.getResources().getString(resId);
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public T getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, getItem(position), position);
        return convertView;
    }

    public abstract void bindView(ViewHolder holder, T item, int position);

    /** The views of one row, looked up once by id. */
    public static class ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();
        private final View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = convertView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (V) view;
        }

        public View getConvertView() {
            return convertView;
        }
    }
}
