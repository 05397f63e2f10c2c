/*
 * Maps one value in 0..10 to a point on a track inset by the thumb radius at each end, for both
 * drawing and touch. positionOf turns a value into pixels and valueAt turns a touch back into a
 * clamped value. Both use trackLength, so the thumb is drawn under the finger. isVertical is
 * protected, so a subclass can return true to flip the axis and put 0 at the bottom. Every touch
 * sets progress through setProgress and reports it to the listener as both the left and right
 * value.
 */
package com.weldania.smsdk.myview.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with one thumb over the range 0..10, drawn as a track, a filled part up to the
 * thumb, the thumb and an optional tick (setKedu). Horizontal; VerticalRangeSeekBar runs from
 * bottom (0) to top (10).
 */
public class RangeSeekBar extends View {
    private static final float MIN = 0f;
    private static final float MAX = 10f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 8 dp in pixels. It also sets the inset at each end of the track, the line width (half of it)
     * and the tick size (a third of it).
     */
    private final float thumbRadius;
    private float progress = MIN;
    /**
     * -1 means no tick is set; onDraw draws a tick only for values within 0..10.
     */
    private float kedu = -1f;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    protected boolean isVertical() {
        return false;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** Values outside 0..10 are clamped. */
    public void setProgress(float value) {
        progress = Math.max(MIN, Math.min(MAX, value));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /** Marks a tick at the given value, e.g. the best speed. */
    public void setKedu(String value) {
        try {
            // A non-numeric string clears the tick instead of throwing.
            kedu = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            kedu = -1f;
        }
        invalidate();
    }

    private float trackLength() {
        // Both ends lose one thumb radius, so the whole thumb stays inside the view at 0 and at
        // 10. For example, a 216 px wide view with a 16 px radius leaves a 184 px track.
        return (isVertical() ? getHeight() : getWidth()) - 2 * thumbRadius;
    }

    /** Position of a value along the track, from the start edge. */
    private float positionOf(float value) {
        float pos = thumbRadius + trackLength() * (value - MIN) / (MAX - MIN);
        // Vertical positions are measured up from the bottom edge, so 0 sits at the bottom and 10
        // at the top.
        return isVertical() ? getHeight() - pos : pos;
    }

    private float valueAt(MotionEvent event) {
        float along = isVertical() ? getHeight() - event.getY() : event.getX();
        float length = trackLength();
        // Before layout, or in a view too small for the thumb, a touch leaves progress unchanged.
        if (length <= 0) {
            return progress;
        }
        // For example, with radius 16 and length 184, x = 108 gives (108-16)/184*10 = 5. Touches
        // past either end clamp to 0 or 10.
        float v = MIN + (along - thumbRadius) / length * (MAX - MIN);
        return Math.max(MIN, Math.min(MAX, v));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag once it has started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                setProgress(valueAt(event));
                if (listener != null) {
                    listener.onRangeChanged(this, progress, progress, true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(valueAt(event));
                if (listener != null) {
                    listener.onRangeChanged(this, progress, progress, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release position is applied too, so the final value is where the finger
                // lifted.
                setProgress(valueAt(event));
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true, progress, progress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // cross is the centre line across the track: half the width for a vertical bar and half
        // the height otherwise.
        float cross = (isVertical() ? getWidth() : getHeight()) / 2f;
        float start = positionOf(MIN);
        float end = positionOf(MAX);
        float thumb = positionOf(progress);
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        drawLine(canvas, start, end, cross);
        paint.setColor(Color.parseColor("#FF8A00"));
        // The filled part runs from the 0 end to the thumb and is drawn over the grey track, so
        // the drawing order matters.
        drawLine(canvas, start, thumb, cross);
        if (kedu >= MIN && kedu <= MAX) {
            paint.setColor(Color.parseColor("#2196F3"));
            float k = positionOf(kedu);
            if (isVertical()) {
                canvas.drawCircle(cross, k, thumbRadius / 3, paint);
            } else {
                canvas.drawCircle(k, cross, thumbRadius / 3, paint);
            }
        }
        // The thumb is drawn last, so it covers both the track and the tick.
        paint.setColor(Color.WHITE);
        if (isVertical()) {
            canvas.drawCircle(cross, thumb, thumbRadius, paint);
        } else {
            canvas.drawCircle(thumb, cross, thumbRadius, paint);
        }
    }

    private void drawLine(Canvas canvas, float from, float to, float cross) {
        if (isVertical()) {
            canvas.drawLine(cross, from, cross, to, paint);
        } else {
            canvas.drawLine(from, cross, to, cross, paint);
        }
    }
}
