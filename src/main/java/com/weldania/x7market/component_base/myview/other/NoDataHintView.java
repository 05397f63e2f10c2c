/*
 * Every constructor inflates a fixed layout holding a hint text and an image into this
 * LinearLayout. The two child views are handed out through getters, so callers set the message and
 * picture themselves.
 */
package com.weldania.x7market.component_base.myview.other;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.x7market.component_base.R;

/**
 * 无数据时候提示和图标
 */

public class NoDataHintView extends LinearLayout {
    private TextView hintText;
    private ImageView hintImage;

    public NoDataHintView(Context context) {
        super(context);
        initView();
    }

    public NoDataHintView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NoDataHintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated with the application context and attached to this view, so both
        // children are found among this view's children.
        View view = View.inflate(AppContextHolder.getContext(), R.layout.x7base_layout_nodata_hint_ll, this);
        hintText = view.findViewById(R.id.layout_noData_hint_text_tv);
        hintImage = view.findViewById(R.id.layout_noData_x7Tiger_iv);
    }

    public TextView getNoDataHint_tv() {
        return hintText;
    }

    public ImageView getX7Tiger_iv() {
        return hintImage;
    }
}
