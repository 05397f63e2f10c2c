package com.weldania.smsdk.example;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The screens within three touches of the start, on a phone of 360 by 740 dp, drawn with the
 * native graphics (real text sizes): in the window in front, each control that shows has area,
 * lies on the screen and takes a finger's touch at a part of it, and each touch of the walk lands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class, qualifiers = "w360dp-h740dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreenWalkTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void eachControlOfTheScreensNearTheStartShowsAndTakesATouch() throws Exception {
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            for (String way : new String[] {"x7_userLogin", "x7_registerAccount", "x7_forgetPassword", "tv_phone_country", null}) {
                // the login screen again, each way in having been left by the back key
                for (int i = 0; i < 3 && host.top() != host.game(); i++) {
                    host.back();
                    host.settle();
                }
                host.game().login();
                host.settle();
                fits(host, "the phone-code login");
                if (way != null) walk(host, way);
            }
            GameHost.register(platform.server(), PlatformServerRule.TEST_APPKEY, "13900006601", "secret123");
            assertTrue(host.type("ed_register_phone", "13900006601") && host.tap("tv_register_get_verify_code"));
            host.settle();
            assertTrue(host.type("ed_register_code", platform.server().sentCode("13900006601")) && host.tap("btn_switch_account"));
            host.awaitSubAccounts();
            fits(host, "the sub-account screen");
            host.pickFirstSubAccount();

            host.game().voucherPanel();
            host.settle();
            fits(host, "the user centre");
            for (String tab : new String[] {"tab_message", "tab_gift", "tab_user_center"}) {
                walk(host, tab);
            }
            host.back();
            host.settle();
            // the game's own buttons: its pay (an area first on the networked edition) and its mall
            host.game().guid = platform.server().guidOf(host.game().tokenkey);
            host.game().pay("6");
            host.settle();
            fits(host, "the area choice");
            assertTrue("can't reach 中国香港", host.tapText("中国香港"));
            host.settle();
            fits(host, "the pay screen");
            walk(host, "title_left_back_tv");
            host.game().mallStatus();
            host.settle();
            fits(host, "the mall");
        } finally {
            host.close();
        }
    }

    private static void walk(GameHost host, String id) throws ReflectiveOperationException {
        assertTrue("can't reach " + id, host.tap(id));
        host.settle();
        fits(host, "after " + id);
    }

    /** Each shown control in the window in front, in a part that has area, has area itself, shows on the screen and takes a touch. */
    private static void fits(GameHost host, String where) {
        View window = host.front().getDecorView();
        StringBuilder faults = new StringBuilder();
        check(window, window, faults);
        if (faults.length() > 0) fail(where + " (" + host.top().getClass().getSimpleName() + "):" + faults);
    }

    private static void check(View window, View view, StringBuilder faults) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) return;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.isEnabled() && child.isClickable()) {
                String name = child.getClass().getSimpleName() + (child.getId() > 0 ? " " + child.getResources().getResourceEntryName(child.getId()) : "");
                if (child.getWidth() == 0 || child.getHeight() == 0) {
                    // an empty one is hidden with what the code hid in it
                    if (!hasContent(child)) continue;
                    faults.append("\n  ").append(name).append(" is ").append(child.getWidth()).append('x').append(child.getHeight()).append(" px");
                } else if (!GameHost.shows(child)) {
                    faults.append("\n  ").append(name).append(" lies off the screen");
                } else if (!touched(window, child)) {
                    faults.append("\n  ").append(name).append(" is covered: no touch reaches it");
                }
            }
            check(window, child, faults);
        }
    }

    /** A word, an image or a background of its own, rows, or a shown view in it. */
    private static boolean hasContent(View view) {
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || !TextUtils.isEmpty(((TextView) view).getHint()))) return true;
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) return true;
        if (view instanceof AdapterView) return ((AdapterView<?>) view).getCount() > 0;
        if (view instanceof RecyclerView) return ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 0;
        if (!(view instanceof ViewGroup)) return view.getBackground() != null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }

    /** Whether a finger put down (and taken off as a cancel) at one of a 4 by 4 grid of points on the view goes to it or to a view in it. */
    private static boolean touched(View window, View view) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationOnScreen(at);
        window.getLocationOnScreen(origin);
        for (int i = 0; i < 16; i++) {
            float x = at[0] - origin[0] + view.getWidth() * (i % 4 + 0.5f) / 4, y = at[1] - origin[1] + view.getHeight() * (i / 4 + 0.5f) / 4;
            if (x >= window.getWidth() || y >= window.getHeight()) continue;
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
            down.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            window.dispatchTouchEvent(down);
            View taker = window;
            for (Object target; taker instanceof ViewGroup && (target = ReflectionHelpers.getField(taker, "mFirstTouchTarget")) != null; ) {
                taker = ReflectionHelpers.getField(target, "child");
            }
            MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, x, y, 0);
            window.dispatchTouchEvent(cancel);
            down.recycle();
            cancel.recycle();
            for (View in = taker; in != null; in = in.getParent() instanceof View ? (View) in.getParent() : null) {
                if (in == view) return true;
            }
        }
        return false;
    }
}
