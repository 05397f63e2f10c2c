/*
 * TextView that paints a rounded rectangle behind its text, either as an outline or filled. The
 * color and style come from XML attributes or later setters. onDraw builds the paint lazily,
 * rebuilds the inset rectangle when layout has changed, draws the shape, and then lets the text
 * draw over it.
 */
package com.weldania.x7market.component_base.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.weldania.x7market.component_base.R;

/**
 * 带边框的TextView
 */

public class TextViewBorder extends AppCompatTextView {
    /**
     * Stroke width in pixels, also used as the inset of the border rectangle on every side.
     */
    private static final int DEFAULT_STROKE_WIDTH = 2;
    private int borderColor;
    private RectF borderRect;
    private Paint paint;
    private int radius = 5;
    private int style = 0;
    /**
     * Starts true, then mirrors onLayout's changed flag so onDraw knows whether to rebuild
     * borderRect.
     */
    boolean sizeChanged = true;

    public TextViewBorder(Context context) {
        this(context, null);
    }

    public TextViewBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read once; recycle in the finally block releases the TypedArray even if a
        // read throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.x7base_TextViewBorder, 0, 0);

        try {
            borderColor = ta.getColor(R.styleable.x7base_TextViewBorder_borderColor, 0xFFFF0000);
            // styleIndex 0 gives an outline, and any other value gives FILL_AND_STROKE, as decided
            // in initPaint.
            style = ta.getInteger(R.styleable.x7base_TextViewBorder_styleIndex, 0);
        } finally {
            ta.recycle();
        }
    }

    public TextViewBorder(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is not passed on; this constructor delegates to the two-argument one.
        this(context, attrs);
    }


    private void initPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
            paint.setAntiAlias(true);
        }
        // The style is reapplied on every draw, so a setStyle change shows on the next invalidate
        // without rebuilding the paint.
        if (style == 0)
            paint.setStyle(Paint.Style.STROKE);
        else
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        sizeChanged = changed;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        initPaint();
        // With empty text the method returns early, so neither the border nor super.onDraw's text
        // is drawn.
        if (getText().toString().length() == 0) return;
        paint.setColor(borderColor);
        if (borderRect == null || sizeChanged) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Example: a 100x40 view gives a rect from (2,2) to (98,38), which keeps the 2px
            // stroke inside the bounds.
            borderRect = new RectF(DEFAULT_STROKE_WIDTH, DEFAULT_STROKE_WIDTH, width - DEFAULT_STROKE_WIDTH, height - DEFAULT_STROKE_WIDTH);
        }
        // Drawing the shape before super.onDraw puts the text on top of a filled background.
        canvas.drawRoundRect(borderRect, radius, radius, paint);
        super.onDraw(canvas);
    }

    public int getBordderColor() {
        return borderColor;
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setRadio(int radius) {
        // The radius is used for both the x and y corner radii in drawRoundRect; the default is 5.
        this.radius = radius;
        invalidate();
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    public void setStyleAndColor(int style, int color) {
        this.style = style;
        this.borderColor = color;
        // Unlike the single-value setters, this one also requests a new layout pass before
        // redrawing.
        requestLayout();
        invalidate();
    }
}
