package com.weldania.smsdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.weldania.smsdk.app.SuspensionManager;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The player's touch on the float ball, as the start makes it: a class of its own, as the
 * SDK keeps its ball for the process and adds it to the window manager once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class FloatBallTouchTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void aTouchOnTheFloatBallOpensTheUserCentre() throws Exception {
        GameHost host = platform.loggedIn("13900004802");
        try {
            assertFalse(host.texts().toString(), host.texts().contains("代金券"));
            // a drag as far down as across lets the ball go back to the nearer (left) edge
            View ball = ReflectionHelpers.getField(SuspensionManager.getInstance(), "floatingBall");
            WindowManager.LayoutParams params = ReflectionHelpers.getField(SuspensionManager.getInstance(), "windowParams");
            int x = params.x + ball.getWidth() / 2, y = params.y + ball.getHeight() / 2;
            long t = SystemClock.uptimeMillis();
            ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 200, y + 200, 0));
            ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 200, y + 200, 0));
            assertEquals(0, params.x);
            host.settle();
            // the ball's own window over the game answers the touch
            assertTrue(host.tap("iv_floating_view"));
            host.settle();
            assertTrue(host.texts().toString(), host.texts().contains("代金券"));
        } finally {
            host.close();
        }
    }
}
