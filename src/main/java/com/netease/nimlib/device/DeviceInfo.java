/*
 * Writes the Build product, device, manufacturer, brand and model fields into a JSON object and
 * returns it as a string.
 */
package com.netease.nimlib.device;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {
    public static String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("PRODUCT", Build.PRODUCT);
            json.put("DEVICE", Build.DEVICE);
            json.put("MANUFACTURER", Build.MANUFACTURER);
            json.put("BRAND", Build.BRAND);
            json.put("MODEL", Build.MODEL);
        } catch (JSONException e) {
            // The error is printed and the method still returns, so any fields put before the
            // failure are kept in the output.
            e.printStackTrace();
        }
        return json.toString();
    }
}
