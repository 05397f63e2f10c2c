/*
 * Collects analytics events and posts each one as JSON on a background thread. init creates one
 * shared instance; before that, getInstance returns a sentinel that can never enable tracking.
 * track merges the registered super properties with the event's own properties, adds the event
 * name, the id and a timestamp, and logs the event according to the debug mode. It then hands the
 * event to BackgroundExecutor, which calls send for a single HTTP POST. Nothing is sent until
 * setTrackEnabled(true) is called on an initialised instance.
 */
package com.weldania.smsdk.sensors.minisdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * 埋点上报：公共属性 + 事件属性拼成一条事件，在后台线程 POST 到数据接收地址
 */
public class SensorsApi {
    private static final String TAG = "SensorsApi";

    /**
     * DEBUG_OFF sends without logging, DEBUG_ONLY logs each event and never sends it, and
     * DEBUG_AND_TRACK logs and sends.
     */
    public enum DebugMode {
        DEBUG_OFF, DEBUG_ONLY, DEBUG_AND_TRACK
    }

    private static volatile SensorsApi instance;
    /**
     * Returned by getInstance before init. It has a null context and URL, and setTrackEnabled
     * refuses to enable it, so track returns at once.
     */
    private static final SensorsApi NOT_INITIALIZED = new SensorsApi(null, null, DebugMode.DEBUG_OFF);

    private final Context context;
    private final String serverUrl;
    private final DebugMode debugMode;
    private final JSONObject superProperties = new JSONObject();
    private boolean trackEnabled = false;
    private String distinctId;
    private String loginId;

    private SensorsApi(Context context, String serverUrl, DebugMode debugMode) {
        // Keeps the application context rather than the one passed in. A null context stays null,
        // which the sentinel depends on.
        this.context = context == null ? null : context.getApplicationContext();
        this.serverUrl = serverUrl;
        this.debugMode = debugMode;
    }

    /**
     * Double-checked locking on the volatile instance. Only the first call creates the instance,
     * and later calls are ignored even when they pass a different URL or debug mode.
     */
    public static void init(Context context, String serverUrl, DebugMode debugMode) {
        if (instance == null) {
            synchronized (SensorsApi.class) {
                if (instance == null) {
                    instance = new SensorsApi(context, serverUrl, debugMode);
                }
            }
        }
    }

    /**
     * 未初始化时返回一个不上报的实例（track 不会开启）
     */
    public static SensorsApi getInstance() {
        SensorsApi current = instance;
        return current != null ? current : NOT_INITIALIZED;
    }

    public void setTrackEnabled(boolean enabled) {
        // Compares by identity with the sentinel, so enabling works only on an instance made by
        // init.
        trackEnabled = enabled && this != NOT_INITIALIZED;
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public void login(String loginId) {
        this.loginId = loginId;
    }

    /**
     * Adds or overwrites keys one by one. If a key fails, the error is logged and the keys after
     * it are not copied, while the keys copied before it stay.
     */
    public synchronized void registerSuperProperties(JSONObject properties) {
        try {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                superProperties.put(key, properties.get(key));
            }
        } catch (Exception e) {
            Log.e(TAG, "registerSuperProperties", e);
        }
    }

    /**
     * Super properties are copied first under the same lock that registerSuperProperties holds,
     * then event properties are put over them. For example, super {channel: "a"} with event
     * {channel: "b"} gives channel "b". A null properties map sends only the super properties.
     */
    public void track(String eventName, JSONObject properties) {
        if (!trackEnabled) {
            return;
        }
        final JSONObject event = new JSONObject();
        try {
            JSONObject all = new JSONObject();
            synchronized (this) {
                Iterator<String> keys = superProperties.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    all.put(key, superProperties.get(key));
                }
            }
            if (properties != null) {
                Iterator<String> keys = properties.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    all.put(key, properties.get(key));
                }
            }
            event.put("event", eventName);
            // The login id wins over the identify id whenever it is set. If neither is set,
            // JSONObject.put with a null value leaves distinct_id out.
            event.put("distinct_id", loginId != null ? loginId : distinctId);
            event.put("time", System.currentTimeMillis());
            event.put("properties", all);
        } catch (Exception e) {
            Log.e(TAG, "track", e);
            return;
        }
        if (debugMode != DebugMode.DEBUG_OFF) {
            Log.d(TAG, event.toString());
        }
        // Uses PermissionChecker to skip the network when the internet permission is missing; the
        // event was still logged above in either debug mode.
        if (debugMode == DebugMode.DEBUG_ONLY || !PermissionChecker.hasInternetPermission(context)) {
            return;
        }
        // The event object is not touched after this point, so serialising it on the worker thread
        // reads a finished object.
        BackgroundExecutor.getInstance().execute(() -> send(event.toString()));
    }

    /**
     * Makes one POST with 5-second connect and read timeouts. getResponseCode forces the request
     * to complete, but the response body is not read. Any failure is only logged, and the event is
     * dropped without a retry.
     */
    private void send(String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            connection.getResponseCode();
        } catch (Exception e) {
            Log.w(TAG, "send failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
