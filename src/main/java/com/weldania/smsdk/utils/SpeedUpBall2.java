/*
 * Shows one shared, draggable floating ball as an application panel window attached to an
 * activity's window token. On first use, show inflates the layout, gets the WindowManager and
 * builds the layout params. On every call it removes any previous attachment and re-adds the view
 * under the given activity's token; hide removes it. Dragging moves the window with the finger,
 * and a release snaps it toward an edge through updatePosition. A tap may show the accelerate
 * notice dialog when a preference flag is set. All state lives in the lazily created singleton, so
 * every activity shares one view and one set of params.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.myview.AccelerateNoticeDialog;
import com.weldania.smsdk.myview.BaseShowAndDissMisDialog;

import java.lang.ref.WeakReference;

public class SpeedUpBall2 {
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    /**
     * 屏幕高
     */
    private int screenHeight = DisplayUtil.getScreenHeight();
    /**
     * 屏幕宽
     */
    private int screenWidth = DisplayUtil.getScreenWidth();
    View rootView;
    ImageView ballImage;
    /**
     * Half the ball's height, used as the offset from the finger to the window's top-left corner.
     */
    int halfSize;

    private static SpeedUpBall2 instance;

    public static SpeedUpBall2 getInstance() {
        if (instance == null) {
            instance = new SpeedUpBall2();
        }
        return instance;
    }

    /**
     * 悬浮球展开为布局
     */
    private void inflateView(Context context) {
        // Inflated with the application context and no parent, so the view does not hold on to the
        // first activity.
        rootView = LayoutInflater.from(context.getApplicationContext())
                .inflate(R.layout.x7_speed_up, null);
        ballImage = (ImageView) rootView.findViewById(R.id.iv_speed_up);
    }

    /**
     * 设置布局参数
     */
    private void initLayoutParams() {
        // This runs before the view is added, so its height is still 0 and halfSize starts at 0;
        // the move handler recomputes it.
        halfSize = ballImage.getHeight() / 2;
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // TYPE_APPLICATION_PANEL needs the token of an existing app window, which show takes from
        // the activity's decor view.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Initial position: x equals the full screen width, and y is half the screen height.
        layoutParams.x = screenWidth;
        layoutParams.y = screenHeight / 2;
    }

    /**
     * 实现可以拖动的悬浮球
     */
    private void setTouchListener(Activity showingActivity) {
        // Held weakly, so the shared ball does not keep a finished activity.
        final WeakReference<Activity> activityRef = new WeakReference<>(showingActivity);
        try {
            ballImage.setOnTouchListener(new View.OnTouchListener() {
                // Raw screen coordinates of the press, kept across the events of one gesture.
                private int downX, downY;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = (int) event.getRawX();
                            downY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:// 移动
                            halfSize = ballImage.getHeight() / 2;
                            int moveX = (int) event.getRawX();
                            int moveY = (int) event.getRawY();
                            // Each axis moves only once it is at least 5dp from the press point,
                            // so small jitter leaves the ball still. If 5dp is 15px and the press
                            // was at x=300, a move to 310 keeps x, while a move to 320 sets x to
                            // 320 - halfSize.
                            if (Math.abs(moveX - downX) >= AppUtils2.dp2px(5)) {
                                layoutParams.x = moveX - halfSize;
                            }
                            if (Math.abs(moveY - downY) >= AppUtils2.dp2px(5)) {
                                layoutParams.y = moveY - halfSize;
                            }
                            // Nothing has moved at all, so the window update is skipped.
                            if (moveX == downX && moveY == downY) {
                                return true;
                            }
                            // 更新布局参数
                            windowManager.updateViewLayout(rootView,
                                    layoutParams);
                            break;
                        case MotionEvent.ACTION_UP:
                            int upX = (int) event.getRawX();
                            int upY = (int) event.getRawY();
                            int xDistance = Math.abs(upX - downX);
                            int yDistance = Math.abs(upY - downY);
                            // It counts as a drag when either axis exceeds 5dp. Otherwise it is
                            // handled as a tap and may open the notice.
                            if (xDistance > AppUtils2.dp2px(5)
                                    || yDistance > AppUtils2.dp2px(5)) {
                                // The snap uses the release point offset by halfSize, the same
                                // offset used during the drag.
                                updatePosition(upX - halfSize, upY - halfSize);
                            } else {
                                // 点击
                                final Activity activity = activityRef.get();
                                // The activity has already been collected, so the tap does
                                // nothing.
                                if (activity == null) {
                                    break;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //展示公告
                                        if (AppUtils2.getSharedPreferences().getBoolean("is_show_speed_notice" , false)){
                                            ((BaseShowAndDissMisDialog) new AccelerateNoticeDialog(activity, R.style.X7SpeedBallDialog)).show();
                                        }
                                    }
                                });
                            }
                            break;
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            LogUtils.e("加速球：" + e.toString());
        }
    }

    /**
     * 根据触摸层的点击位置设置悬浮球的坐标
     */
    final void updatePosition(int upLX, int upLY) {
        float left;
        int top;
        int width = ballImage.getHeight();
        // In portrait, x snaps to 0 or to the screen width, depending on which half of the screen
        // the release was in. y is kept at 0 or above and at least 200px above the bottom. For
        // example, on a 1080x1920 screen with a 100px ball and a release at (700, 1700): x becomes
        // 1080, and because 1800 > 1720, y becomes 1620.
        if (screenHeight > screenWidth) {
            left = (upLX > screenWidth / 2 ? screenWidth : 0);
            if (upLY < 0) {
                top = 0;
            } else if (upLY + width > screenHeight - 200) {
                top = screenHeight - 200 - width;
            } else {
                // Otherwise y keeps the value the drag already set.
                top = layoutParams.y;
            }
            layoutParams.x = (int) left;
            layoutParams.y = top;
        } else {
            // In landscape only y changes, snapping to the top or the bottom, and x stays where
            // the drag left it. With a height of 1080 and a 100px ball, a release at y=400 gives 0
            // and one at y=700 gives 980.
            top = upLY < screenHeight / 2 ? 0 : screenHeight - width;
            layoutParams.y = top;
        }
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    /**
     * 显示
     */
    public void show(Activity activity) {
        try {
            if (null == ballImage) {
                this.inflateView(activity);
            }
            if (null == windowManager) {
                windowManager = (WindowManager) activity.getApplicationContext()
                        .getSystemService(Context.WINDOW_SERVICE);
            }
            if (null == layoutParams) {
                this.initLayoutParams();
            }
            try {
                // Removing first keeps the view from being added twice when show is called again;
                // if the view is not attached, the exception is just logged.
                windowManager.removeView(rootView);
            } catch (Exception e) {
                try {LogUtils.e(LogUtils.getExceptionInfo(e));} catch (Exception ex) {LogUtils.e(LogUtils.getExceptionInfo(ex));return;}
            }
            IBinder iBinder = activity.getWindow().getDecorView()
                    .getWindowToken();
            // The activity's window is not attached yet, so nothing is shown on this call.
            if (iBinder == null) {
                return;
            }
            // Both branches add the view; the first also stores the new token, which differs when
            // another activity shows the ball.
            if (layoutParams.token != iBinder) {
                layoutParams.token = iBinder;
                if (layoutParams.token == null) {
                    return;
                }
                windowManager.addView(rootView, layoutParams);
            } else {
                windowManager.addView(rootView, layoutParams);
            }
            rootView.setVisibility(View.VISIBLE);
            // The listener is reset on every show, so taps use the most recent activity.
            this.setTouchListener(activity);
        } catch (Exception e) {
            try {LogUtils.e(LogUtils.getExceptionInfo(e));} catch (Exception ex) {LogUtils.e(LogUtils.getExceptionInfo(ex));return;}
        }
    }

    /**
     * 隐藏
     */
    public void hide(Activity activity) {
        if (null != windowManager && null != rootView) {
            try {
                // If the view is not attached, removeView throws; the exception is logged and the
                // visibility is left unchanged.
                windowManager.removeView(rootView);
                rootView.setVisibility(View.GONE);
            } catch (Exception e) {
                LogUtils.e(LogUtils.getExceptionInfo(e));
            }
        }
    }
}
