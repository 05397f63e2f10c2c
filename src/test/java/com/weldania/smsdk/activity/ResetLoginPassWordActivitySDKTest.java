/*
 * Checks that the reset-password screen, opened as for a phone registration, stores the account
 * where the user-data store finds its password. After SDK init against the rule's server, the
 * activity is built from an intent with the "from" and "phonenum" extras. saveLoginInfo is then
 * called directly, skipping the screen's inputs. The store is read back under the Base64 form of
 * the phone number.
 */
package com.weldania.smsdk.activity;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.weldania.smsdk.abstrat.SMInitListener;
import com.weldania.smsdk.app.SMPlatformManager;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.db.dao.UserDataDao;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reset screen's phone registration keeps the account as the account list reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class ResetLoginPassWordActivitySDKTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void aRegisteredPhoneIsSavedUnderItsNameWithItsPassword() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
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
        // The same bounded wait for init as elsewhere, but its outcome is not asserted, so a
        // failed init shows up only in the final check.
        for (int i = 0; i < 200 && initResult[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Intent intent = new Intent(game, ResetLoginPassWordActivitySDK.class)
                .putExtra("from", "phoneRegister").putExtra("phonenum", "13900000041");
        ResetLoginPassWordActivitySDK reset = Robolectric.buildActivity(ResetLoginPassWordActivitySDK.class, intent).setup().get();
        // The third argument is left empty; only the name and the password are checked.
        reset.saveLoginInfo("13900000041", "secret123", "");

        // Base64.DEFAULT ends the encoding with a newline, so the lookup key is built with the
        // same flag to match the stored name exactly.
        String name = Base64.encodeToString("13900000041".getBytes(), Base64.DEFAULT);
        assertEquals("secret123", new UserDataDao(reset).getPassword(name));
    }
}
