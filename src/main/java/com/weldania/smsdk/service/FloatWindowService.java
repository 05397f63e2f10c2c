/*
 * Moves the game page's content view into a draggable system overlay window while the service
 * runs. onCreate takes the view from FloatWindowManager, wraps it in a FloatWindowView and adds
 * that to the WindowManager. It then wires touch dragging, a delete button that removes the app's
 * tasks, and a zoom button that returns the view to the page's content root and relaunches the
 * activity. Both buttons end with stopSelf, and onDestroy removes the overlay. The static
 * isRunning flag is true from onCreate until onDestroy.
 */
package com.weldania.smsdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.weldania.smsdk.utils.floatwindow.FloatWindowManager;
import com.weldania.smsdk.utils.floatwindow.FloatWindowView;

/**
 * 游戏悬浮窗模式：把游戏页面的内容放进系统悬浮窗显示，可拖动、关闭或还原
 */
public class FloatWindowService extends Service {
    /**
     * Static and unsynchronised, so it reflects only the last onCreate or onDestroy of this
     * service in this process.
     */
    public static boolean isRunning = false;

    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private FloatWindowView floatWindowView;

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        floatWindowView = new FloatWindowView(this);
        // If no game view is available, the overlay is still shown, only without the game content.
        final View gameView = FloatWindowManager.getInstance().getContentChild();
        if (gameView != null) {
            floatWindowView.setFloatWindowGameView(gameView);
        }
        params = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is required from API 26, and TYPE_PHONE is used below that.
        // Either type needs the draw-over-other-apps permission, or addView fails.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input goes to the window behind, but touches on the overlay still
        // reach the listener below.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-start gravity makes params.x and params.y offsets from the screen's top-left corner,
        // which the drag code adds to.
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(floatWindowView, params);

        floatWindowView.setOnTouchListener(new View.OnTouchListener() {
            private float lastX, lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Moves the window by the pointer's change since the last event. For example,
                    // a down at raw (100, 200) followed by a move to (130, 190) adds 30 to x and
                    // -10 to y. Raw coordinates are used because the view itself moves during the
                    // drag.
                    params.x += (int) (event.getRawX() - lastX);
                    params.y += (int) (event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    windowManager.updateViewLayout(floatWindowView, params);
                }
                // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this
                // listener.
                return true;
            }
        });
        // 关闭：结束游戏的全部任务
        floatWindowView.getFloatWindowDeleteIv().setOnClickListener(v -> {
            // removeAllAppTasks runs only on API 21 and above; on older devices the button only
            // stops the service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                FloatWindowManager.getInstance().removeAllAppTasks();
            }
            stopSelf();
        });
        // 还原：把游戏内容放回原页面并回到前台
        floatWindowView.getFloatWindowZoomTv().setOnClickListener(v -> {
            ViewGroup root = FloatWindowManager.getInstance().getContentRoot();
            if (gameView != null && root != null) {
                // The view must leave the overlay container before it is added to root, because a
                // View can have only one parent and addView would throw otherwise.
                floatWindowView.getFloatWindowGameView().removeView(gameView);
                root.addView(gameView);
            }
            FloatWindowManager.getInstance().relaunchActivity();
            stopSelf();
        });
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        // The parent check skips removeView when the overlay was never attached or was already
        // removed.
        if (floatWindowView != null && floatWindowView.getParent() != null) {
            windowManager.removeView(floatWindowView);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
