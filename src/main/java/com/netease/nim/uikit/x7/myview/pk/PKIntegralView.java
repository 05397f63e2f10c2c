/*
 * Compound row that inflates its layout into itself and hands out its name, content and state text
 * views so callers can fill them directly.
 */
package com.netease.nim.uikit.x7.myview.pk;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;

public class PKIntegralView extends LinearLayout {


    TextView nameTv;
    TextView contentTv;
    TextView stateTv;

    public PKIntegralView(Context context) {
        super(context);
        initView();
    }

    public PKIntegralView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {

        // Passing this as the root attaches the inflated children to this layout, so the lookups
        // below search its own subtree.
        View view = View.inflate(getContext(), R.layout.myview_im_pk_integral_ll, this);
        nameTv = view.findViewById(R.id.myView_im_integral_name_tv);
        contentTv = view.findViewById(R.id.myView_im_integral_content_tv);
        stateTv = view.findViewById(R.id.myView_im_integral_content_state_tv);
    }

    /**
     * The getters return the live child views, so changes made through them show at once.
     */
    public TextView getNameTv() {
        return nameTv;
    }

    public TextView getContentTv() {
        return contentTv;
    }
    public TextView getStateTv(){
        return stateTv;
    }
}
