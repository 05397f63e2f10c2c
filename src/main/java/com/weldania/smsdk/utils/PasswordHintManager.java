/*
 * Keeps one static password-rule hint. refreshPasswordHint first fills it from a cached server
 * reply or from the default string resource. It then asks the server for a new reply, which
 * replaces the hint on errorno 0 and is written back to the cache.
 */
package com.weldania.smsdk.utils;

import com.weldania.base.utils.SwitchCacheUtil;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.utils.http.SdkApiClient;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages password hint loading, defaulting, and server refresh.
 */
public class PasswordHintManager {

    private static String passwordHint;

    public static void refreshPasswordHint() {
        // The cached or default value is set synchronously before the request is sent; the server
        // value arrives later in the callback.
        loadCachedHint();
        fetchPasswordHint();
    }

    public static String getPasswordHint() {
        return passwordHint;
    }

    private static void useDefaultHint() {
        passwordHint = AppUtils2.getString(R.string.password_requirement);
    }

    private static void loadCachedHint() {
        String cached = SwitchCacheUtil.readFromDir("PasswordRequirement", "requirement");
        if (cached == null) {
            if (passwordHint == null) {
                useDefaultHint();
            }
            return;
        }
        try {
            JSONObject json = new JSONObject(cached);
            // The cached hint is used only when no hint is set yet, so a value from an earlier
            // refresh is kept; optString never yields null, so a reply lacking the key still
            // bypasses the default.
            if (json.optInt("errorno") == 0 && passwordHint == null) {
                passwordHint = json.optString("password_reg_hint");
            }
            if (passwordHint == null) {
                useDefaultHint();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            useDefaultHint();
        }
    }

    private static void fetchPasswordHint() {
        SdkApiClient.getInstance().getPasswordReg(new HttpCallback() {
            @Override
            public void onSuccess(Call call, String t) {
                try {
                    JSONObject json = new JSONObject(t);
                    if (json.optInt("errorno") == 0) {
                        // Overwrites any current hint, then caches the raw reply for the next
                        // refresh; a failed request or a non-zero errorno leaves both unchanged.
                        passwordHint = json.optString("password_reg_hint");
                        SwitchCacheUtil.saveToFile("PasswordRequirement", "requirement", t);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
