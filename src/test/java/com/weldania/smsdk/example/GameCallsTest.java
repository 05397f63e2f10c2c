package com.weldania.smsdk.example;

import static org.junit.Assert.assertEquals;

import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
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
