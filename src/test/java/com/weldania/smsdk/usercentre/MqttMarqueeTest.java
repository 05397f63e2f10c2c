package com.weldania.smsdk.usercentre;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.testing.PlatformServerRule;
import com.weldania.smsdk.utils.DateTimeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The MQTT marquee, in a class (so a JVM) of its own: the SDK's MQTT client is static and stays
 * from one test of its process to the next (a second test in the same JVM sees no marquee).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class MqttMarqueeTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void anMqttMarqueeShowsItsTextOverTheGameWhichGoesOn() throws Exception {
        GameHost host = new GameHost();
        host.game().init(PlatformServerRule.TEST_APPKEY);
        host.settle();
        host.game().login();
        host.settle();
        host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, "13900001608", "secret123");
        try {
            JsonObject lamp = new JsonObject();
            lamp.addProperty("msgtype", 3);
            lamp.addProperty("race_lamp_id", "16");
            lamp.addProperty("race_lamp_content", "今晚8点双倍经验");
            lamp.addProperty("race_lamp_times", "1");
            lamp.addProperty("end_time", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
            String mid = platform.server().midOf("13900001608");
            platform.server().publish(mid, lamp);
            for (int i = 0; i < 100 && !AppManager.getInstance().getPrefs().contains("lampJson16" + mid); i++) {
                Thread.sleep(100);
            }
            // the game goes on while the marquee scrolls (its frames asked for one after another)
            host.settle();
            assertTrue(host.texts().toString(), host.texts().contains("今晚8点双倍经验"));

            // the same lamp came on an earlier day (its content is stored): today it shows again
            JsonObject again = lamp.deepCopy();
            again.addProperty("race_lamp_id", "17");
            again.addProperty("race_lamp_content", "明天也有双倍经验");
            AppManager.getInstance().getPrefs().edit().putString("lampJson17" + mid, again.toString()).commit();
            platform.server().publish(mid, again);
            String today = "lampTime" + DateTimeUtil.formatMillis(System.currentTimeMillis(), "yy-MM-dd") + "17" + mid;
            for (int i = 0; i < 100 && !AppManager.getInstance().getPrefs().contains(today); i++) {
                Thread.sleep(100);
            }
            host.settle();
            assertTrue(host.texts().toString(), host.texts().contains("明天也有双倍经验"));
        } finally {
            host.close();
        }
    }
}
