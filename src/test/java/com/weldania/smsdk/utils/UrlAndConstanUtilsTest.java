package com.weldania.smsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The natives load from the project's classes, and a push from the platform reaches the topic
 * MqttUtils subscribes to, at the broker address the native gives.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlAndConstanUtilsTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void platformPushReachesTheSdkTopicOnTheNativeBrokerAddress() throws Exception {
        assertFalse(EmulatorDetectUtil.isEmulator());

        // the same URI and topic as MqttUtils.connect builds
        MqttClient client = new MqttClient(UrlAndConstanUtils.gMU(false), "sdk-test", new MemoryPersistence());
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        client.connect();
        client.subscribe(UrlAndConstanUtils.mO(false) + "/GID_android/game_sdk/42", (topic, message) -> received.add(new String(message.getPayload(), "UTF-8")));
        JsonObject push = new JsonObject();
        push.addProperty("msgtype", "2");
        platform.server().publish("42", push);

        assertEquals("{\"msgtype\":\"2\"}", received.poll(5, TimeUnit.SECONDS));
        client.disconnect();
    }
}
