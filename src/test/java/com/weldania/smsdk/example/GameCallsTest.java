package com.weldania.smsdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;

/** The example game's calls with a player logged in, as the start command makes them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class GameCallsTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    private GameHost loggedIn(String phone) throws IOException {
        GameHost host = new GameHost();
        host.game().init(PlatformServerRule.TEST_APPKEY);
        host.settle();
        host.game().login();
        host.settle();
        host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, phone, "secret123");
        // the game's server side: the sub-account of the player's token
        host.game().guid = platform.server().guidOf(host.game().tokenkey);
        return host;
    }

    @Test
    public void theRequestsAfterALoginAreAnsweredFromTheServersState() throws Exception {
        GameHost host = loggedIn("13900000082");
        try {
            // the work-order check goes 5 s after the login
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            host.settle();
            String log = platform.server().log().toString();
            for (String path : new String[]{"/account_recovery_guide/isShowCouponGuide", "/game_collection/game_duration_report",
                    "/im_group/getMidQiyuFinishWorkorder", "/sdk_ad/getUserSdkAd", "/together_play_im_group/get_is_manager_in_group"}) {
                assertTrue(path, log.contains(path + " -> {\"errorno\""));
            }
            assertNotNull(platform.server().lastDurationOf(host.game().guid));
        } finally {
            host.close();
        }
    }

    @Test
    public void roleInfoReachesTheServerAsTheSubAccountsLastRole() throws Exception {
        GameHost host = loggedIn("13900000081");
        try {
            host.game().roleInfo();
            host.settle();
            Map<String, String> role = platform.server().roleOf(host.game().guid);
            assertEquals("Hero", role.get("roleName"));
            assertEquals("10", role.get("roleLevel"));
            assertEquals("1000", role.get("roleCE"));
        } finally {
            host.close();
        }
    }
}
