/*
 * Draws outlined text by pairing this view with a second TextView that is never added to the
 * hierarchy and whose paint strokes the glyphs in the stroke color. Each layout-params change,
 * measure and layout pass is mirrored onto that copy. The copy is drawn first and the normal
 * filled text on top of it.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;

public class StrokeTextView extends AppCompatTextView {
    /**
     * Built with the same attrs and defStyle, so it picks up the same text size and typeface as
     * this view.
     */
    private TextView outLineTextView = null;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        outLineTextView = new TextView(context, attrs, defStyle);
        init(attrs);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outLineTextView.setLayoutParams(params);
    }


    @Override
    protected void onMeasure(int w, int h) {
        super.onMeasure(w, h);
        CharSequence outText = outLineTextView.getText();
        // The text is copied only when it differs, and postInvalidate schedules a redraw with the
        // new outline. The copy is then measured with the same specs.
        if (outText == null || !outText.equals(getText())) {
            outLineTextView.setText(getText());
            postInvalidate();
        }
        outLineTextView.measure(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The copy gets the same bounds, so both texts line up.
        outLineTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: the fill is drawn over the outline and covers the inner half of the
        // stroke, so only the outer edge shows.
        outLineTextView.draw(canvas);
        super.onDraw(canvas);
    }

    public void init(AttributeSet attrs) {
        try {
            TypedArray textAttr = this.getContext().obtainStyledAttributes(attrs, R.styleable.StrokeTextView);

            // Without XML values, the stroke uses the default hex color and a width of 2 pixels.
            int strokeColor = textAttr.getColor(R.styleable.StrokeTextView_stroke_color, Color.parseColor("#9d7227"));
            float strokeWidth = textAttr.getDimension(R.styleable.StrokeTextView_stroke_width, 2);
            textAttr.recycle();

            TextPaint outPaint = outLineTextView.getPaint();
            outPaint.setStrokeWidth(strokeWidth);
            outPaint.setStyle(Paint.Style.STROKE);
            outLineTextView.setTextColor(strokeColor);
            // Gravity is copied so the outline stays aligned with the fill.
            outLineTextView.setGravity(this.getGravity());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.report(LogUtils.getStackTrace(e));
        }
    }
}
