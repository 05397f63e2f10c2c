/*
 * Sends a login response JSON with error code -8000 to LoginActivityHelper and checks which dialog
 * is shown last. Each test gets a fresh activity and helper.
 */
package com.weldania.smsdk.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.myview.LoginLoseEfficacyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The login result code -8000 (session lost elsewhere) opens the lost-session dialog instead of
 * an error toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class LoginResponseCodesTest {
    private LoginActivityHelper helper;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new LoginActivityHelper(activity);
    }

    @Test
    public void lostSessionCodesOpenTheLostSessionDialog() {
        helper.handleLoginResponse("{\"errorno\":-8000,\"errormsg\":\"账号已在其他设备登录\"}", "player1", "secret1", "login");
        // Running the main looper's pending work lets anything the helper posted there, such as
        // showing the dialog, finish before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog gives null when no dialog was shown, and instanceof is false for null,
        // so the test also fails when nothing appears.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginLoseEfficacyDialog);
    }
}
