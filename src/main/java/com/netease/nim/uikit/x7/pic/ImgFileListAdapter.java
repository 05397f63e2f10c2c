/*
 * Lists picture folders, with each row built in code: a 64 dp cropped thumbnail, the folder name
 * filling the remaining width, then the picture count. Rows are recycled through a holder on the
 * view's tag. Each bind reads the three map keys and loads the thumbnail through GlideImageLoader.
 * setDataRefresh replaces the whole list and redraws.
 */
package com.netease.nim.uikit.x7.pic;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;

import java.util.List;
import java.util.Map;

/**
 * The picture folders: each row shows the folder's first picture, its name and its picture count
 * (the map keys "imgpath", "filename" and "filecount").
 */
public class ImgFileListAdapter extends BaseAdapter {

    private final Activity activity;
    private List<Map<String, ?>> data;

    public ImgFileListAdapter(Activity activity, List<Map<String, ?>> data) {
        this.activity = activity;
        this.data = data;
    }

    public void setDataRefresh(List<Map<String, ?>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty. getItem and getView do not check for null, but with a count
        // of 0 the list never calls them.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row;
        if (convertView == null) {
            row = new Row();
            // Sizes are given in dp and converted with density; at density 2 the padding is 16 px
            // and the thumbnail 128 px.
            float density = activity.getResources().getDisplayMetrics().density;
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (8 * density);
            layout.setPadding(pad, pad, pad, pad);
            // AbsListView params, because the row's parent is the list view.
            layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.image = new ImageView(activity);
            row.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = (int) (64 * density);
            layout.addView(row.image, new LinearLayout.LayoutParams(size, size));
            row.name = new TextView(activity);
            row.name.setPadding(pad, 0, pad, 0);
            // A width of 0 with weight 1 lets the name take whatever space the thumbnail and the
            // count leave.
            layout.addView(row.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.count = new TextView(activity);
            layout.addView(row.count);
            // The holder rides on the tag, so a recycled row skips building and finding its views.
            layout.setTag(row);
            convertView = layout;
        } else {
            row = (Row) convertView.getTag();
        }
        Map<String, ?> item = data.get(position);
        // String.valueOf turns a missing key into the text "null" instead of throwing.
        row.name.setText(String.valueOf(item.get("filename")));
        row.count.setText(String.valueOf(item.get("filecount")));
        // Loaded on every bind, so a recycled row shows the new folder's picture.
        GlideImageLoader.loadUrl(activity, String.valueOf(item.get("imgpath")), row.image);
        return convertView;
    }

    private static class Row {
        ImageView image;
        TextView name;
        TextView count;
    }
}
