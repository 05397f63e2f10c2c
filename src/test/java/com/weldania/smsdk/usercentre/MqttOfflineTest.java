package com.weldania.smsdk.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weldania.smsdk.activity.X7sdkOfflineActivity;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The offline push when the account logs in on another device, in a class (so a JVM) of its own:
 * the SDK's MQTT client is static and stays from one test of its process to the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class MqttOfflineTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void aLoginOnAnotherDeviceShowsTheOfflineScreen() throws Exception {
        GameHost host = new GameHost();
        host.game().init(PlatformServerRule.TEST_APPKEY);
        host.settle();
        host.game().login();
        host.settle();
        host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, "13900002401", "secret123");
        try {
            // the other device logs in with the password, as its SDK's account login sends it
            HttpURLConnection other = (HttpURLConnection) new URL(platform.server().url() + "/login_register/login").openConnection();
            other.setDoOutput(true);
            try (OutputStream out = other.getOutputStream()) {
                out.write(("user_from=" + PlatformServerRule.TEST_APPKEY + "&logindata=13900002401&loginpass=secret123").getBytes());
            }
            try (InputStream in = other.getInputStream()) {
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"errorno\":0"));
            }
            // the push arrives on the MQTT client's thread, which starts the offline screen
            for (int i = 0; i < 100 && !(host.top() instanceof X7sdkOfflineActivity); i++) {
                Thread.sleep(100);
                host.settle();
            }
            assertEquals(X7sdkOfflineActivity.class, host.top().getClass());
            assertTrue(host.texts().toString(), host.texts().contains("您的账号已在其他设备登录"));
        } finally {
            host.close();
        }
    }
}
