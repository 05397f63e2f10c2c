/*
 * A RangeSeekBar variant whose two constructors pass straight to the base class and whose only
 * change is that isVertical returns true, so the base class takes its vertical path.
 */
package com.weldania.smsdk.myview.progress;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RangeSeekBar running from the bottom (0) to the top (10).
 */
public class VerticalRangeSeekBar extends RangeSeekBar {

    public VerticalRangeSeekBar(Context context) {
        super(context);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isVertical() {
        return true;
    }
}
