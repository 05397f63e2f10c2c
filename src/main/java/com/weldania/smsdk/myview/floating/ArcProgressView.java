/*
 * Draws one stroked arc with round caps that starts at the top and sweeps clockwise by
 * currentAngle. The arc sits in the view bounds inset by half the stroke width, so the stroke
 * stays inside the view. onSizeChanged builds the bounding rectangle that onDraw uses. setProgress
 * maps a fraction to the angle, and setInnerStrokeWidth rebuilds the rectangle for a new stroke
 * width.
 */
package com.weldania.smsdk.myview.floating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.weldania.smsdk.R;
import com.weldania.smsdk.utils.AppUtils2;

public class ArcProgressView extends View {
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float width;
    private float height;
    private int currentAngle = 0;
    private RectF rectF;
    /**
     * Default stroke width is 3 dp, converted to pixels.
     */
    private int innerStrokeWidth = AppUtils2.dp2px(3);


    public ArcProgressView(Context context) {
        super(context);
        initPaint();
    }

    public ArcProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ArcProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void initPaint() {
        arcPaint.setColor(AppUtils2.getColor(R.color.color_12cdb0));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(innerStrokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // Integer division rounds the inset down: a 9 px stroke gives an inset of 4, not 4.5.
        rectF = new RectF(innerStrokeWidth / 2, innerStrokeWidth / 2, width - innerStrokeWidth / 2, height - innerStrokeWidth / 2);//左上右下的位置
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In Android's clockwise degrees, 270 is the 12 o'clock position, and a positive sweep
        // goes clockwise from there.
        canvas.drawArc(rectF, 270, currentAngle, false, arcPaint);
    }

    public void setProgress(double progress) {
        // For example, 0.25 gives 90 degrees, and 0.999 truncates to 359.
        int newAngle = (int) (1.0 * progress * 360);
        // A progress below 1/360 truncates to 0 and is ignored, so the arc keeps its previous
        // angle rather than going back to zero.
        if (newAngle == 0) {
            return;
        }
        // Values above 1 are ignored; exactly 1 gives a full 360 degree circle.
        if (progress > 1) {
            return;
        }
        currentAngle = newAngle;
        invalidate();
    }




    public void setInnerStrokeWidth(int innerStrokeWidth) {
        this.innerStrokeWidth = innerStrokeWidth;
        arcPaint.setStrokeWidth(innerStrokeWidth);
        // Uses the width and height from the last onSizeChanged; both are 0 before the first
        // layout.
        rectF = new RectF(innerStrokeWidth / 2, innerStrokeWidth / 2, width - innerStrokeWidth / 2, height - innerStrokeWidth / 2);
        invalidate();
    }

}
