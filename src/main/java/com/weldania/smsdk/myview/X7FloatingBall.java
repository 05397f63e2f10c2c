/*
 * Lets child views of this layout receive taps, but takes over the gesture once the finger has
 * moved far enough, so a drag goes to this view's own touch handling instead of a child. The press
 * position is stored on down, compared on each move and cleared on up.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.weldania.smsdk.utils.AppUtils2;

public class X7FloatingBall extends RelativeLayout {

    /**
     * Raw screen coordinates of the current press; -1 means no press is being tracked.
     */
    private int downRawX = -1;
    private int downRawY = -1;

    public X7FloatingBall(Context context) {
        super(context);
    }

    public X7FloatingBall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X7FloatingBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时的位置
                downRawX = (int) ev.getRawX();
                downRawY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动了
                int currentRawX = (int) ev.getRawX();
                int currentRawY = (int) ev.getRawY();
                // Either axis alone can pass the 5 dp limit: if dp2px(5) gives 10 px, a press at
                // y=200 moving to y=211 is intercepted, and one moving to y=209 is not.
                if (Math.abs(currentRawX - downRawX) > AppUtils2.dp2px(5)
                        || Math.abs(currentRawY - downRawY) > AppUtils2.dp2px(5)) {
                    // 达到移动阈值
                    return true; // 拦截事件，不分发给子view
                }
                break;
            case MotionEvent.ACTION_UP:
                // 手指抬起，清除状态
                downRawX = -1;
                downRawY = -1;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
