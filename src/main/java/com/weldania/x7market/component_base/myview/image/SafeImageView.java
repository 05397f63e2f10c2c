package com.weldania.x7market.component_base.myview.image;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.weldania.base.utils.LogUtils;

/**
 * An ImageView whose drawing does not crash the app when its bitmap was recycled meanwhile: the
 * frame is skipped and the error logged.
 */
public class SafeImageView extends ImageView {

    public SafeImageView(Context context) {
        super(context);
    }

    public SafeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }
}
