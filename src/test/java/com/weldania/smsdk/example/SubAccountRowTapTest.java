package com.weldania.smsdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The player's tap on a sub-account's row, as the start makes it: a class of its own, the SDK's login state fresh. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class SubAccountRowTapTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void aTapOnTheSecondSubAccountsRowLogsThatSubAccountIn() throws Exception {
        GameHost.register(platform.server(), PlatformServerRule.TEST_APPKEY, "13900004801", "secret123");
        String second = platform.server().addSmallAccount(platform.server().midOf("13900004801"), PlatformServerRule.TEST_APPKEY, "二号");
        GameHost host = platform.loggedIn("13900004801");
        try {
            host.game().logout();
            host.settle();
            host.game().login();
            host.awaitSubAccounts();
            // the note panel lies over the second row until the player closes it
            assertFalse(host.tapText("二号"));
            assertTrue(host.tap("small_dialog_cancel"));
            host.settle();
            assertTrue(host.tapText("二号"));
            host.settle();
            assertEquals("login.onLoginSuccess " + host.game().tokenkey, host.game().callbacks.get(host.game().callbacks.size() - 1));
            assertEquals(second, platform.server().guidOf(host.game().tokenkey));
        } finally {
            host.close();
        }
    }
}
