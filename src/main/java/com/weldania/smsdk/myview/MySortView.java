/*
 * A vertical strip that splits its height evenly among sortItems and draws each label centred in
 * its slot. onTouchEvent maps the finger's y position to a slot, highlights it, tells the listener
 * and shows the label in the hint TextView. Lifting or cancelling the touch clears the highlight
 * and hides the hint. choose holds the highlighted index, or -1 when no slot is touched.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The quick index bar beside a sorted list: one letter per sort item, top to bottom. Touching a
 * letter tells the listener and shows the letter in the hint TextView until the touch ends.
 */
public class MySortView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] sortItems = new String[0];
    private int choose = -1;
    private TextView textView;
    private SortListChangeListener listener;

    public interface SortListChangeListener {
        void OnSortListChangeListener(String str);
    }

    public MySortView(Context context) {
        this(context, null);
    }

    public MySortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSortItem(String[] items) {
        // A null array is stored as empty, so onDraw draws nothing and touches go to the default
        // View handling.
        this.sortItems = items == null ? new String[0] : items;
        requestLayout();
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnSortListChangeListenner(SortListChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sortItems.length == 0) {
            return;
        }
        // Each item gets height/length pixels. For example, 260 px and 26 letters give 10 px
        // slots.
        float itemHeight = (float) getHeight() / sortItems.length;
        for (int i = 0; i < sortItems.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF8A00") : Color.parseColor("#666666"));
            // Adding a third of the text size to the slot centre moves the baseline down, so the
            // letter looks vertically centred in its slot.
            canvas.drawText(sortItems[i], getWidth() / 2f, itemHeight * i + itemHeight / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sortItems.length == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        // Uses the same slot mapping as onDraw. With 260 px and 26 items, y = 35 gives 35/260*26 =
        // 3.5, truncated to index 3. An index of length or more, as from a touch below the view,
        // is ignored by the range check below.
        int index = (int) (event.getY() / getHeight() * sortItems.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose && index >= 0 && index < sortItems.length) {
            choose = index;
            if (listener != null) {
                listener.OnSortListChangeListener(sortItems[index]);
            }
            if (textView != null) {
                textView.setText(sortItems[index]);
                textView.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returning true for every action keeps the following MOVE and UP events coming to this
        // view.
        return true;
    }
}
