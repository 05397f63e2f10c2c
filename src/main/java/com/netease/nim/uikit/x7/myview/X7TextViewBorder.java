/*
 * A TextView that paints a rounded rectangle behind its text, either as an outline or as a filled
 * shape with an outline, in a configurable color. Color and style come from XML attributes at
 * construction, the paint is set up lazily in onDraw, and the rectangle is cached until a layout
 * pass reports a change.
 */
package com.netease.nim.uikit.x7.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.netease.nim.uikit.R;

/**
 * ================================================
 * 描述：textview带背景（边框）的
 * ================================================
 */
public class X7TextViewBorder extends TextView {

    private Paint borderPaint;
    private int borderCol;//边框颜色
    private int radio = 5;//弧度
    private int styleIndex = 0;//0:表示边框；1：表示填充带边框
    private RectF borderRect;//带弧度的矩形
    private final static int STROKE_WIDTH = 2;//边框的宽度

    /**
     * defStyle is not used; the call goes to the two-argument constructor, which reads the same
     * styled attributes.
     */
    public X7TextViewBorder(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public X7TextViewBorder(Context context) {
        this(context, null);
    }


    public X7TextViewBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.x7base_TextViewBorder, 0, 0);
        try {
            // Without the attribute the border color defaults to opaque red.
            borderCol = a.getColor(R.styleable.x7base_TextViewBorder_borderColor,0xffff0000);
            // The default here is 1, so a view declared without styleIndex is filled even though
            // the field starts at 0.
            styleIndex = a.getInteger(R.styleable.x7base_TextViewBorder_styleIndex,1);
        } finally {
            a.recycle();
        }
    }

    /**
     * Called on every draw, so a style changed through setStyle or setStyleAndColor is applied on
     * the next frame without rebuilding the paint.
     */
    private void initPaint() {
        if(borderPaint== null) {
            borderPaint = new Paint();
            borderPaint.setStrokeWidth(STROKE_WIDTH);//设置边框的宽度
            borderPaint.setAntiAlias(true);
        }
        if (styleIndex == 0){
            borderPaint.setStyle(Paint.Style.STROKE);//空心
        }else {
            borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);//充满
        }
    }

    /**
     * Starts true so the first draw always builds the rectangle. Later it holds the changed flag
     * of the most recent layout pass.
     */
    boolean mChanged = true;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mChanged = changed;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        initPaint();
        // With empty text the method returns before super.onDraw, so neither the border nor
        // anything from the base TextView is drawn.
        if (getText().toString().length() == 0) {
            return;
        }
        borderPaint.setColor(borderCol);

        if (borderRect == null || mChanged) {
            int xwidth = this.getMeasuredWidth();
            int ywidth = this.getMeasuredHeight();
            // Inset by the stroke width on every side so the stroke is not clipped at the edges; a
            // 100 by 40 view gets the rectangle (2, 2, 98, 38).
            borderRect = new RectF(STROKE_WIDTH, STROKE_WIDTH, xwidth - STROKE_WIDTH , ywidth - STROKE_WIDTH);
        }
        canvas.drawRoundRect(borderRect, radio, radio, borderPaint);

        // The background shape is drawn first, so the text painted by the superclass sits on top
        // of a filled style.
        super.onDraw(canvas);
    }

    /**
     * 返回当前区域的边框颜色
     */
    public int getBordderColor(){
        return borderCol;
    }

    /**
     * 设置边框颜色
     * @param colorId 边框颜色值
     */
    public void setBorderColor(int colorId){
        borderCol = colorId;
        invalidate();
    }

    /**
     * 设置边框的弧度
     * @param radio 边框的弧度
     */
    public void setRadio(int radio){
        this.radio = radio;
        invalidate();
    }

    /**
     * 设置边框的样式
     * @param styleInterger 0:表示边框；1：表示填充带边框
     */
    public void setStyle(int styleInterger){
        this.styleIndex = styleInterger;
        invalidate();
    }

    public void setStyleAndColor(int style,int color){
        this.styleIndex = style;
        this.borderCol = color;
        // requestLayout as well as invalidate, so a fresh layout pass runs before the redraw.
        requestLayout();
        invalidate();
    }


}
