/*
 * Container view that holds a frame's content, either inflated from a layout resource or supplied
 * as a ready View, and each set call replaces whatever was there before. When
 * FrameManager.debugLayoutEnabled is set, it paints a foreground overlay on top of the content.
 * The overlay draws crossed diagonals and a labelled box with the frame's class name, and its
 * paints are built lazily on the first debug draw.
 */
package com.weldania.smsdk.framekit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

@SuppressLint("ViewConstructor")
class FrameContentLayout extends FrameLayout {

    private Frame frame;
    private View contentView;

    private Paint strokePaint;

    private Paint textPaint;

    private Paint fillPaint;

    private static final String contentName = "FrameContent";

    FrameContentLayout(@NonNull Context context, Frame frame) {
        super(context);
        // Focusable even in touch mode so the layout can hold focus, which key events need to
        // reach this view.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.frame = frame;
    }

    // Debug overlay: crossed diagonals plus the frame's class name centred on a light box
    private void drawDebugOverlay(Canvas canvas) {
        canvas.save();
        float viewWidth = getMeasuredWidth();
        float viewHeight = getMeasuredHeight();
        String typeName = frame != null ? frame.getClass().getSimpleName() : "unknown";
        canvas.drawLine(0, 0, viewWidth, viewHeight, strokePaint);
        canvas.drawLine(viewWidth, 0, 0, viewHeight, strokePaint);
        float textWidth = textPaint.measureText(typeName);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Centres the label vertically: with top -40 and bottom 10 the height is 50 and textBaseY
        // is 25 - 10 = 15. The baseline then sits at H/2 + 15, so the glyphs span H/2 - 25 to H/2
        // + 25, matching the box.
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        float textBaseY = textHeight / 2 - fontMetrics.bottom;
        // The box is 20 px wider than the text, leaving 10 px of padding on each side.
        float left = (viewWidth - textWidth - 20) / 2;
        float top = (viewHeight - textHeight) / 2;
        float right = left + textWidth + 20;
        float bottom = top + textHeight;
        canvas.drawRect(left, top, right, bottom, fillPaint);
        canvas.drawText(typeName, viewWidth / 2, textBaseY + viewHeight / 2, textPaint);
        canvas.restore();
    }

    void setContentLayout(@LayoutRes int layoutId) {
        this.removeAllViews();
        // Inflating against this parent without attaching lets the XML root's layout params be
        // generated for a FrameLayout; addView then attaches it.
        contentView = LayoutInflater.from(this.getContext()).inflate(layoutId, this, false);
        addView(contentView);
        if (FrameManager.debugLayoutEnabled) {
            // ViewGroups skip their own draw pass by default, so this is what lets
            // onDrawForeground run. The debug flag is only checked when content is set, so turning
            // it on later has no effect on this view until new content arrives.
            setWillNotDraw(false);
        }
    }

    void setContentView(View view, FrameLayout.LayoutParams params) {
        removeAllViews();
        contentView = view;
        this.addView(contentView, params);
        if (FrameManager.debugLayoutEnabled) {
            setWillNotDraw(false);
        }
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);

        if (FrameManager.debugLayoutEnabled) {
            // Paints are created once on the first debug draw and then reused on every later
            // frame.
            if (strokePaint == null) {
                strokePaint = new Paint();
                strokePaint.setStrokeWidth(2);
                strokePaint.setColor(Color.parseColor("#169bd5"));
                strokePaint.setStyle(Paint.Style.STROKE);
            }

            if (fillPaint == null) {
                fillPaint = new Paint();
                fillPaint.setColor(Color.parseColor("#ccffffff"));
                fillPaint.setStyle(Paint.Style.FILL);
            }

            if (textPaint == null) {
                textPaint = new Paint();
                textPaint.setStrokeWidth(1);
                textPaint.setTextSize(45);
                textPaint.setTextAlign(Paint.Align.CENTER);
            }

            drawDebugOverlay(canvas);
        }
    }
}
