/*
 * Inflates a fixed layout into itself during construction and exposes its hint text view and image
 * view so that callers can change them.
 */
package com.netease.nim.uikit.x7.myview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;

public class NoDataView extends LinearLayout {

    /**
     * Looked up once in intiView; each stays null if the inflated layout lacks that id.
     */
    private TextView noDataHint_tv;
    private ImageView x7Tiger_iv;


    public NoDataView(Context context) {
        super(context);
        intiView(context);
    }

    public NoDataView(Context context,   @Nullable AttributeSet attrs) {
        super(context, attrs);
        intiView(context);
    }

    public NoDataView(Context context,   @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intiView(context);

    }




    private void intiView(Context context){
        // Attaching to this view as root means the returned view is this LinearLayout itself, so
        // the lookups search the inflated children.
        View view = View.inflate(context, R.layout.im_layout_nodata_hint_ll, this);
        noDataHint_tv = view.findViewById(R.id.layout_noData_hint_text_tv);
        x7Tiger_iv = view.findViewById(R.id.layout_noData_x7Tiger_iv);
    }


    public TextView getNoDataHint_tv() {
        return noDataHint_tv;
    }

    public ImageView getX7Tiger_iv() {
        return x7Tiger_iv;
    }




}
