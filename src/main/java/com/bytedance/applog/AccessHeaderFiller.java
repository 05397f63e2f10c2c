/*
 * Header filler that writes the device's network access value, read from NetworkUtils, into a
 * request header JSON object.
 */
package com.bytedance.applog;

import android.annotation.SuppressLint;
import android.content.Context;

import org.json.JSONObject;

public class AccessHeaderFiller extends HeaderFiller {
    public final Context context;

    public AccessHeaderFiller(Context context) {
        super(true, true);
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean fillHeader(JSONObject header) {
        // Returns true whatever putSafely stored.
        SessionState.putSafely(header, "access", NetworkUtils.getAccess(context));
        return true;
    }
}
