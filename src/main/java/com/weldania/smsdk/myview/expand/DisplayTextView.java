/*
 * A TextView that, on each draw, works out its text height as line height times line count and,
 * when a listener is set and enabled, posts that height and the line count to the listener through
 * a Handler. It reports once after each change of position, and again for the same position
 * whenever the line count changes. The setter methods set the flag, the optional listener and the
 * position before setting the text, and the redraws that follow trigger the reports.
 */
package com.weldania.smsdk.myview.expand;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 需要拦截高度的textView
 */

public class DisplayTextView extends TextView {
    /**
     * Shared with the posted runnables, which read the value from the latest draw when they run,
     * not the value at posting time.
     */
    int height;//高度
    TextViewLister listener;
    /**
     * -1 means no line count has been recorded yet for the current position.
     */
    int previousLine = -1;//上一次行数
    int position = 0;//当前item
    int previousPosition = -1;//之前的item
    boolean hasListener = false;//是否有回调
    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates the
     * view.
     */
    Handler handler=new Handler();


    public DisplayTextView(Context context) {
        this(context, null);
    }

    public DisplayTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisplayTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setTextContent(String str, String spStr) {
        setText(str);
    }

    /**
     * 设置是否有需要拦截的高度，关于文本
     */
    public void setMyText(boolean hasList, String str, TextViewLister listener) {
        this.hasListener = hasList;
        // A null listener keeps the one set earlier, so passing null does not unregister it.
        if (listener != null) {
            this.listener = listener;
        }
        setText(str);
    }

    /**
     * 设置是否有需要拦截的高度，关于文本
     */
    public void setMyText1(boolean hasList, int pos, String str, String spStr, TextViewLister listener) {
        this.hasListener = hasList;
        // If pos differs from previousPosition, the next draw reports even when the line count is
        // unchanged.
        this.position = pos;
        if (listener != null) {
            this.listener = listener;
        }
        setTextContent(str, spStr);

    }
    /**
     * Leaves the listener and position as they are and only changes the flag and the text.
     */
    public void setHasLisText(boolean hasList, String str, String spStr) {
        this.hasListener = hasList;
        setTextContent(str, spStr);

    }
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            int line = getLineCount();
            // For example, a line height of 40 px and 3 lines give 120.
            height = getLineHeight() * line;
            if (listener != null && height > 0 && hasListener) {
                // A new position resets previousLine to -1. The next draw then reports again and
                // records the line count.
                if (position != previousPosition) {//不同的item
                    previousPosition = position;
                    previousLine = -1;
                    // Posting defers the callback until after this draw, and the line count is
                    // read again at run time.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (height > 0&&getLineCount()>0) {
                                listener.setHeight(height, getLineCount());
                            }
                        }
                    });
                } else {
                    // Within the same position, a change from 2 to 3 lines reports once, and
                    // further draws at 3 lines post nothing.
                    if (line != previousLine) {
                        previousLine = line;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (height > 0&&getLineCount()>0) {
                                    listener.setHeight(height, getLineCount());
                                }
                            }
                        });
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the reporting logic, including when an exception was caught.
        super.onDraw(canvas);


    }
}
