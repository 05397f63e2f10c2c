/*
 * Receives OPPO push callbacks and lets the PushService base class handle each one first. It then
 * routes the callback either to the NIM channel dispatcher or to an app-supplied
 * OppoPushMessageService. That app handler comes from the static delegate field or, at most once
 * per process, from a reflective scan of the app's own services that answer the
 * com.coloros.mcs.action.RECEIVE_MCS_MESSAGE action. Data messages whose JSON content has nim
 * equal to "1" are handled as NIM notification clicks, and all other messages go to the app
 * handler.
 */
package com.netease.nimlib.mixpush.oppo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.SptDataMessage;
import com.netease.nimlib.mixpush.channel.ChannelDispatcher;
import com.netease.nimlib.sdk.mixpush.OppoPushMessageService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OPPO推送接收服务。
 */
public class OppoPushService extends PushService {
    // 代理，如果为空会反射查找
    public static OppoPushMessageService delegate;
    // 避免多次查找，反射
    public static boolean alreadySearch = false;

    /**
     * Returns the cached delegate if set; otherwise returns null when the context is null or a
     * scan has already run. Otherwise it scans, caches a new instance of the first matching class
     * in delegate and returns it.
     */
    private OppoPushMessageService searchService(Context context) {
        if (delegate != null) {
            return delegate;
        }

        if (context == null) {
            return null;
        }

        if (alreadySearch) {
            return null;
        }

        // Set before scanning so a failed or empty scan is not repeated; afterwards only a direct
        // assignment to delegate makes a handler available.
        alreadySearch = true;

        OppoPushMessageService service = null;
        Intent intent = new Intent("com.coloros.mcs.action.RECEIVE_MCS_MESSAGE");
        intent.setPackage(context.getPackageName());

        PackageManager packageManager = context.getPackageManager();

        try {
            List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(intent, 64);
            if (resolveInfos != null) {
                for (ResolveInfo resolveInfo : resolveInfos) {
                    // Only services declared in this app's own package are considered.
                    if (resolveInfo.serviceInfo != null && resolveInfo.serviceInfo.packageName.equals(context.getPackageName())) {
                        String name = resolveInfo.serviceInfo.name;
                        if (OppoPushMessageService.class.isAssignableFrom(Class.forName(name))) {
                            delegate = (OppoPushMessageService) Class.forName(name).newInstance();
                            return delegate;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when nothing matched or an exception was caught, so the result is null.
        return service;
    }


    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        OppoPushMessageService s = searchService(context);
        if (s != null) {
            s.processMessage(context, appMessage);
        }
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        super.processMessage(context, sptDataMessage);

        String PARAMS = sptDataMessage.getContent();
        String USE_CHAT = "0";
        JSONObject jsonObject = null;
        Map<String, String> payloads = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(PARAMS)) {
                jsonObject = new JSONObject(PARAMS);
            }
            if (jsonObject != null) {
                // getString throws when the nim key is missing. That skips the key copy below and
                // leaves payloads empty and USE_CHAT at "0", so the message falls through to the
                // app handler.
                USE_CHAT = jsonObject.getString("nim");

                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    payloads.put(key, jsonObject.getString(key));
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // For content {"nim":"1","a":"x"}, payloads becomes {nim=1, a=x} and goes to channel 10 as
        // a notification click; the app handler then never sees that message.
        if (TextUtils.equals(USE_CHAT, "1")) {
            ChannelDispatcher.forChannel(10).onNotificationClick(context, payloads);
        } else {
            OppoPushMessageService s = searchService(context);
            if (s != null) {
                s.processMessage(context, sptDataMessage);
            }
        }
    }
}
