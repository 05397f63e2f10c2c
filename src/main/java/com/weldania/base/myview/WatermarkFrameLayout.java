/*
 * A FrameLayout that paints a text watermark beneath its children, using a WatermarkDrawer
 * supplied through setWatermark. The drawer, text and padding rectangle are kept as given and read
 * on every onDraw. Nothing is painted until a drawer and non-empty text are both set.
 */
package com.weldania.base.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.weldania.base.utils.WatermarkDrawer;

/**
 * Describetion: 带水印的FrameLayout
 */

public class WatermarkFrameLayout extends FrameLayout {

    private WatermarkDrawer mWatermarkMaker;
    private String mWatermarkText;
    private Rect mWatermarkPaddingRect;

    public WatermarkFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public WatermarkFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WatermarkFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
    }

    /**
     * Stores the values without invalidating, so they appear on the next draw pass. The Rect
     * reaches the drawer as is, including null.
     */
    public void setWatermark(WatermarkDrawer mWatermarkMaker, String mWatermarkText, Rect mWatermarkPaddingRect) {
        this.mWatermarkMaker = mWatermarkMaker;
        this.mWatermarkText = mWatermarkText;
        this.mWatermarkPaddingRect = mWatermarkPaddingRect;
    }

    /**
     * Only defers to the superclass; the watermark belongs to the onDraw pass, not the foreground
     * pass.
     */
    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn after this layout's own background but before children, which dispatchDraw paints
        // later. A ViewGroup skips onDraw while willNotDraw is set, so init clears it.
        if (null != mWatermarkMaker && !TextUtils.isEmpty(mWatermarkText)) {
            mWatermarkMaker.drawWatermark(canvas, mWatermarkText, mWatermarkPaddingRect);
        }
    }
}
