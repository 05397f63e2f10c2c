/*
 * Builds the end-of-list row as one centred TextView, and on each bind picks its text from the
 * status that LoadMoreView keeps. bind casts the given view to TextView, so it must receive the
 * view that createView made.
 */
package com.netease.nim.uikit.common.ui.recyclerview.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The x7 end-of-list row: one line of grey text telling the load state.
 */
public class X7LoadMoreView extends LoadMoreView {

    @Override
    public View createView(Context context) {
        TextView text = new TextView(context);
        // 12 dp turned into pixels: at density 2 this gives 24 px on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.parseColor("#999999"));
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    @Override
    public void bind(View view) {
        TextView text = (TextView) view;
        // Only LOADING, FAIL and END get text; STATUS_DEFAULT and any other value clear it, so the
        // row shows only its padding.
        switch (getStatus()) {
            case STATUS_LOADING:
                text.setText("加载中…");
                break;
            case STATUS_FAIL:
                text.setText("加载失败，点击重试");
                break;
            case STATUS_END:
                text.setText("没有更多了");
                break;
            default:
                text.setText("");
                break;
        }
    }
}
