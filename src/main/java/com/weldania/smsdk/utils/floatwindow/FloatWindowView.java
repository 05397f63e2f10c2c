/*
 * Container view for the floating game window. It inflates a layout holding a game-view holder, a
 * delete icon and a zoom label, and exposes them so callers can insert the game view and wire the
 * controls. Touch interception leaves two corner regions to the child controls and claims every
 * other gesture for this view.
 */
package com.weldania.smsdk.utils.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.smsdk.R;

/**
 * 悬浮窗控制按钮view
 */
public class FloatWindowView extends LinearLayout {
    private ViewGroup gameViewContainer;
    private ImageView deleteIcon;
    private TextView zoomText;

    private View contentView;

    /**
     * Position of the last intercepted touch in this view's coordinates, truncated to int.
     */
    private int downX, downY;

    public FloatWindowView(Context context) {
        super(context);
        init(context);
    }

    public FloatWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflated with this view as root and attached, so contentView is this view itself and its
        // width and height define the corner regions below.
        contentView = LayoutInflater.from(context).inflate(R.layout.x7_layout_float_game_window, FloatWindowView.this);
        gameViewContainer = findViewById(R.id.float_window_game_view_rl);
        deleteIcon = findViewById(R.id.float_window_delete_iv);
        zoomText = findViewById(R.id.float_window_zoom_tv);
    }

    public ViewGroup getFloatWindowGameView() {
        return gameViewContainer;
    }

    /**
     * Adds to the holder without removing earlier children; addView throws if gameView already has
     * a parent.
     */
    public void setFloatWindowGameView(View gameView) {
        gameViewContainer.addView(gameView);
    }

    public ImageView getFloatWindowDeleteIv() {
        return deleteIcon;
    }

    public TextView getFloatWindowZoomTv() {
        return zoomText;
    }

    /**
     * Example: if dpToPx gives 40 for 20 dp on a 300 px wide view, the top-right region is x
     * 260–300, y 0–40. The bottom-left region is then x 0–60, y from height−90 to height−30.
     * Touches there go to the child controls; all others are intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        downX = (int) ev.getX();
        downY = (int) ev.getY();
        /* 落在右上角或左下角按钮区域的事件不拦截，其余事件拦截 */
        if ((downX >= (contentView.getWidth() - AppContextHolder.dpToPx(20))
                && downX <= contentView.getWidth()
                && downY >= 0
                && downY <= AppContextHolder.dpToPx(20))
                || (downX >= 0
                && downX <= AppContextHolder.dpToPx(30)
                && downY >= contentView.getHeight() - AppContextHolder.dpToPx(45)
                && downY <= contentView.getHeight() - AppContextHolder.dpToPx(15)))
        {
            return false;
        } else {
            return true;
        }
    }
}
