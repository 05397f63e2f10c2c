/*
 * Image view for message backgrounds that is locked to CENTER_CROP. The constructors set that
 * scale type through super, and the overridden setScaleType ignores any later request. onDraw
 * shifts the drawn image so that a picture taller than the view, for its width, shows its top edge
 * instead of its centre. Drawing errors are printed and logged.
 */
package com.netease.nim.uikit.business.session.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.weldania.base.utils.LogUtils;

public class MsgBkImageView extends AppCompatImageView {
    public MsgBkImageView(Context context) {
        super(context);
        init();
    }

    public MsgBkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MsgBkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private final void init() {
        super.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public final void setScaleType(ImageView.ScaleType scaleType) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                super.onDraw(canvas);
                return;
            }
            final int intrinsicWidth = drawable.getBounds().width();
            final int intrinsicHeight = drawable.getBounds().height();
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            float dy = 0;

            // Cross-multiplied aspect test: it is true when the image is at least as tall as the
            // view in proportion to its width, which is the case where CENTER_CROP scales by width
            // and centres vertically. Example: a 100x200 drawable in a 200x200 view gives scale 2
            // and dy = (200 - 400) / 2 = -100. The translate is then -(int)(-99.5) = 99, so the
            // canvas moves down 99 px, almost undoing the centring.
            if (intrinsicWidth * height <= width * intrinsicHeight) {
                float scale = (float) width / (float) intrinsicWidth;
                dy = (height - (intrinsicHeight * scale)) * 0.5f;
            }

            canvas.save();
            canvas.translate(0, -(int) (dy + 0.5f));
            super.onDraw(canvas);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.format(e));
        }
    }

}
