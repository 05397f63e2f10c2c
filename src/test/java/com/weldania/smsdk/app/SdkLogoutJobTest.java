/*
 * Checks that logout ends the session on the test platform server and calls the login listener's
 * onLogoutSuccess. Init and login are called on a bare activity, with listeners that write marks
 * into a shared list. An account is then registered through the SDK's own client, and its reply is
 * stored as the session's user info. The logged-in flag is set before logout is called. The
 * server's request log must show the /login_out call answered with errorno 0. Each step waits for
 * its mark, because the SDK works asynchronously across the main looper and HTTP threads.
 */
package com.weldania.smsdk.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.abstrat.SMInitListener;
import com.weldania.smsdk.abstrat.SMLoginListener;
import com.weldania.smsdk.bean.SMUserInfo;
import com.weldania.smsdk.bean.UserBaseInfoBean;
import com.weldania.smsdk.testing.PlatformServerRule;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.RequestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

/**
 * The game's logout: with a signed-in account the SDK closes the session on the stand-in
 * platform and tells the game's login listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class SdkLogoutJobTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    /**
     * A CopyOnWriteArrayList because listener and HTTP callbacks may add marks while the test
     * thread polls it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    private void waitFor(String call) throws InterruptedException {
        // Gives up after 200 rounds of 25 ms, about 5 seconds, and returns without failing; the
        // assertions that follow report a missing mark.
        for (int i = 0; i < 200 && !calls.contains(call); i++) {
            // Idling the main looper runs callbacks that are posted to it, which this paused
            // Robolectric looper would otherwise hold back.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void logoutClosesTheSessionOnTheServerAndTellsTheGame() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SMPlatformManager sdk = SMPlatformManager.getInstance();
        sdk.init(game, PlatformServerRule.TEST_APPKEY, new SMInitListener() {
            @Override
            public void onSuccess() {
                calls.add("init");
            }

            @Override
            public void onFail(String msg) {
            }
        });
        waitFor("init");
        sdk.login(game, new SMLoginListener() {
            @Override
            public void onLoginSuccess(SMUserInfo info) {
            }

            @Override
            public void onLoginFailed(String msg) {
            }

            @Override
            public void onLoginCancell(String msg) {
            }

            @Override
            public void onLogoutSuccess() {
                calls.add("logout");
            }
        });
        // the account the player signs in with, through the SDK's own register request
        SdkApiClient.getInstance().registerByUsername(game, AppManager.getInstance().getPrefs(), "player1", "secret1",
                new RequestHelper(), new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String response) {
                        // Logout needs a signed-in account, so the register reply becomes the
                        // session's user info.
                        UserSessionData.userBaseInfo = JsonParser.fromJson(response, UserBaseInfoBean.class);
                        calls.add("registered");
                    }
                });
        waitFor("registered");
        // Registration does not set the logged-in flag; it is set here so that logout finds a
        // signed-in account.
        AppManager.getInstance().setLoggedIn(true);

        sdk.logout();
        waitFor("logout");

        assertTrue(calls.contains("logout"));
        boolean closed = false;
        for (String line : platform.server().log()) {
            // The |= keeps closed true once any log line shows /login_out answered with errorno 0,
            // whatever lines come after it.
            closed |= line.contains("/login_out/index -> {\"errorno\":0");
        }
        assertTrue(closed);
    }
}
