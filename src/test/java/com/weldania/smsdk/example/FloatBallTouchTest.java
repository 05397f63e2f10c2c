package com.weldania.smsdk.example;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The player's touch on the float ball, as the start makes it (issue 48): a class of its own, as the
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
            // the ball's own window over the game answers the touch
            assertTrue(host.tap("iv_floating_view"));
            host.settle();
            assertTrue(host.texts().toString(), host.texts().contains("代金券"));
        } finally {
            host.close();
        }
    }
}
