/*
 * Drives the SDK's account login screen under Robolectric against the platform server the rule
 * provides. A bare game activity initialises the SDK with TEST_APPKEY and the test waits for the
 * init callback. It then asks the navigator to open login and builds the login activity from the
 * intent that was started. An account name with an empty password is submitted, and the latest
 * toast must equal the screen's own login-error string.
 */
package com.weldania.smsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.SMInitListener;
import com.weldania.smsdk.app.SMPlatformManager;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.testing.PlatformServerRule;
import com.weldania.smsdk.utils.SdkNavigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Account login: after the game's init, the login screen the SDK opens refuses an empty account
 * or password with the code's own message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class LoginActivitySDKTest {

    /**
     * Gives the test the platform server the SDK talks to; TEST_APPKEY is the app key passed to
     * init below.
     */
    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void emptyPasswordIsRefusedWithTheLoginHint() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the anonymous listener record the outcome: null while pending,
        // "ok" on success, otherwise the failure message, which the assertion then prints.
        final String[] initResult = new String[1];
        SMPlatformManager.getInstance().init(game, PlatformServerRule.TEST_APPKEY, new SMInitListener() {
            @Override
            public void onSuccess() {
                initResult[0] = "ok";
            }

            @Override
            public void onFail(String msg) {
                initResult[0] = msg;
            }
        });
        // Runs queued main-looper work and waits up to 200 rounds of 25 ms, about 5 seconds in
        // all, stopping as soon as either callback fills the slot.
        for (int i = 0; i < 200 && initResult[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("ok", initResult[0]);

        SdkNavigator.getInstance().openLogin(game);
        // Robolectric records the started intent instead of launching it, so the login activity is
        // built from that intent to keep whatever extras the navigator put on it.
        Intent opened = shadowOf(game).getNextStartedActivity();
        LoginActivitySDK login = Robolectric.buildActivity(LoginActivitySDK.class, opened).setup().get();
        ((EditText) login.findViewById(R.id.et_login_username)).setText("player01");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("");
        login.findViewById(R.id.btn_login).performClick();
        // Flushes the work the click posted, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(login.getString(R.string.x7_login_error_hint), ShadowToast.getTextOfLatestToast());
    }
}
