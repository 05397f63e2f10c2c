/*
 * Checks the example game's init and login results against the rule's server: each test makes a
 * new GameHost, calls init (and login) on its game, settles, then compares the game's recorded
 * callbacks list and the last toast. Callbacks are recorded as strings such as init.onSuccess, so
 * a whole run is checked with one list comparison.
 */
package com.weldania.smsdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.weldania.smsdk.R;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The game's init and a player's login, as the example game makes them through SMPlatformManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class ExampleGameTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void initWithARegisteredAppKeyReachesOnSuccessThroughTheServer() {
        GameHost host = new GameHost();
        host.game().init(PlatformServerRule.TEST_APPKEY);
        host.settle();
        // Exactly one entry proves init reported success once and nothing else.
        assertEquals("[init.onSuccess]", host.game().callbacks.toString());
        host.close();
    }

    @Test
    public void initWithAnEmptyAppKeyShowsTheCodesOwnMessage() {
        GameHost host = new GameHost();
        host.game().init("");
        host.settle();
        // An empty key reaches no callback at all; the player sees the SDK's appkey message as a
        // toast instead.
        assertTrue(host.game().callbacks.isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.x7_init_interface_failure_with_appkey),
                host.toast());
        host.close();
    }

    @Test
    public void initWithAnUnknownAppKeyFailsOnceWithTheSdksToast() {
        GameHost host = new GameHost();
        try {
            host.game().init("unknown_appkey");
            host.settle();
            // The server refuses the unknown key: the game gets one onFail with the server's
            // message, and the toast shows error code -2.
            assertEquals("[init.onFail SDK传给服务器的参数有误]", host.game().callbacks.toString());
            assertEquals("接口错误，错误码：-2", host.toast());
        } finally {
            host.close();
        }
    }

    @Test
    public void initAnsweredLateByABusyServerStillReachesOnSuccessWithinOneSettle() throws Exception {
        GameHost host = new GameHost();
        // the stand-in answers only after 3 s (its handlers wait for its lock), as on a busy machine
        Thread busy = new Thread(() -> {
            synchronized (platform.server()) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        busy.start();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            assertEquals("[init.onSuccess]", host.game().callbacks.toString());
        } finally {
            // Joined so the lock is released before the host closes and the next test uses the
            // server.
            busy.join();
            host.close();
        }
    }

    @Test
    public void aPlayersLoginOnTheSdkScreensReachesOnLoginSuccessWithTheServersToken() throws Exception {
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            host.game().login();
            host.settle();
            host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, "13900000001", "secret123");
            // The token delivered by the login is read back from the game, so the expected
            // callback entry is built from it.
            String token = host.game().tokenkey;
            assertEquals("[init.onSuccess, login.onLoginSuccess " + token + "]", host.game().callbacks.toString());
            // The server maps the token to a guid, showing it issued this token.
            assertNotNull(platform.server().guidOf(token));
        } finally {
            host.close();
        }
    }
}
