/*
 * Keeps a list of companion text views that mirror this view's visibility, text and text size.
 * addView copies the current values once, and the overrides pass each later change on.
 */
package com.netease.nim.uikit.business.session.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;

public class BlessingTextView extends AppCompatTextView {

    public ArrayList<TextView> viewList;

    public BlessingTextView(Context context) {
        super(context);
    }

    public BlessingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        for (TextView view : viewList) {
            view.setVisibility(visibility);
        }
    }

    /**
     * TextView's one-argument setTextSize goes through this overload, so size changes in sp units
     * reach the companions as well.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        for (TextView view : viewList) {
            view.setTextSize(unit, size);
        }
    }

    /**
     * The setText overloads route through this method, so every text change is passed on to the
     * companions.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (viewList == null) viewList = new ArrayList<>();
        if (viewList.size() > 0) {
            for (TextView textView : viewList) {
                textView.setText(text, type);
            }
        }
    }

    public void addView(TextView view) {
        if (viewList == null) viewList = new ArrayList<>();
        view.setVisibility(getVisibility());
        view.setText(getText());
        // getTextSize returns pixels, so the pixel unit keeps the size exact; for example, 14sp at
        // a 2x density is copied as 28px.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        viewList.add(view);
    }

}
