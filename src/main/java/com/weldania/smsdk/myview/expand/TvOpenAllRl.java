/*
 * A RelativeLayout that inflates its own layout into itself at construction and holds two children
 * from it: a plain TextView and a DisplayTextView. Callers configure the DisplayTextView through
 * getContentTv to get height reports for the text.
 */
package com.weldania.smsdk.myview.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.smsdk.R;

public class TvOpenAllRl extends RelativeLayout {

    TextView down_souTv;
    DisplayTextView contentTv;

    public TvOpenAllRl(Context context) {
        super(context);
        initView(context);
    }

    public TvOpenAllRl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TvOpenAllRl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Every constructor calls this. The layout is inflated into this view. The getters return
     * children of that inflated layout.
     */
    private void initView(Context context) {
        // With this as the root, the layout is attached and the returned view is this layout, so
        // the lookups below search its own children.
        View view = View.inflate(context, R.layout.x7_sdk_myview_openall_rl, this);
        down_souTv = (TextView) view.findViewById(R.id.openAll_sousuoTv);
        // The cast throws ClassCastException if the view with this id is not a DisplayTextView.
        contentTv = (DisplayTextView) view.findViewById(R.id.openAll_content_tv);
    }

    public DisplayTextView getContentTv() {
        return contentTv;
    }

    public TextView getDownSouTv() {
        return down_souTv;
    }

}
