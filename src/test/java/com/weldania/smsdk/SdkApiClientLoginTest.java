/*
 * Starts the SDK from a Robolectric activity, then registers an account and logs in twice through
 * SdkApiClient against the platform served by PlatformServerRule. Every answer, including the init
 * result, goes into one queue and is read by nextAnswer. Order matters: init must succeed before
 * registering, and registering before the first login.
 */
package com.weldania.smsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.abstrat.SMInitListener;
import com.weldania.smsdk.app.SMPlatformManager;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.testing.PlatformServerRule;
import com.weldania.smsdk.utils.RequestHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import okhttp3.Call;

/**
 * Login by account and password through the SDK's own request code, with the server setting at
 * the test's local platform: a registered account gets a token, a wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class SdkApiClientLoginTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    /**
     * Capacity 4 is enough because each step reads its answer before the next request; add throws
     * IllegalStateException if the queue is ever full.
     */
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);

    /**
     * Only onSuccess is overridden; the refused login below is still expected here, as a success
     * whose body carries the errorno.
     */
    private final HttpCallback toAnswers = new HttpCallback() {
        @Override
        public void onSuccess(Call call, String response) {
            answers.add(response);
        }
    };

    /** Waits for the next answer, running the main looper the callbacks are posted to. */
    private JSONObject nextAnswer() throws Exception {
        // Up to 400 rounds of 25 ms, about ten seconds; if no answer has come by then, remove
        // throws NoSuchElementException and the test fails.
        for (int i = 0; i < 400 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return new JSONObject(answers.remove());
    }

    @Test
    public void registeredAccountLogsInWithATokenAndAWrongPasswordIsRefused() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Init's own success or failure is written as a JSON answer into the same queue, so one
        // reader serves every step.
        SMPlatformManager.getInstance().init(game, PlatformServerRule.TEST_APPKEY, new SMInitListener() {
            @Override
            public void onSuccess() {
                answers.add("{\"init\":\"ok\"}");
            }

            @Override
            public void onFail(String msg) {
                answers.add("{\"init\":\"" + msg + "\"}");
            }
        });
        // A failure message from onFail would be stored under init and fail this check, showing
        // that message.
        assertEquals("ok", nextAnswer().getString("init"));

        SdkApiClient api = SdkApiClient.getInstance();
        api.registerByUsername(game, game.getSharedPreferences("test", Context.MODE_PRIVATE), "player01", "secret01", new RequestHelper(), toAnswers);
        assertEquals(0, nextAnswer().getInt("errorno"));

        api.login(game, "player01", "secret01", false, new RequestHelper(), toAnswers);
        JSONObject loggedIn = nextAnswer();
        assertEquals(0, loggedIn.getInt("errorno"));
        // Any non-empty tokenkey passes; its value is not checked.
        assertFalse(loggedIn.getString("tokenkey").isEmpty());

        api.login(game, "player01", "wrong-pass", false, new RequestHelper(), toAnswers);
        // -1 is the errorno the test platform is expected to give for a wrong password.
        assertEquals(-1, nextAnswer().getInt("errorno"));
    }
}
