/*
 * Holds a vendor push token with its type and name and stores it through SuperTeamSync as one
 * string: the type number, a plus sign, then a JSON object with name and token. save writes an
 * empty string for a null or invalid token, and load returns null for any stored string that fails
 * to parse.
 */
package com.netease.nimlib.mixpush.token;

import android.text.TextUtils;

import com.netease.nimlib.sync.SuperTeamSync;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vendor push token, stored as "type+{json}"
 */

public final class PushToken {
    private int type;
    private String token;
    private String tokenName;

    public PushToken(int type, String tokenName, String token) {
        this.type = type;
        this.token = token;
        this.tokenName = tokenName;
    }

    public static void save(PushToken pushToken) {
        String data = serialize(pushToken);
        SuperTeamSync.saveMixPushToken(data);
    }

    public static PushToken load() {
        String data = SuperTeamSync.getMixPushToken();
        return parse(data);
    }

    private static String serialize(PushToken pushToken) {
        // Type 0, or an empty name or token, makes the token invalid, so an empty string is stored
        // instead.
        if (pushToken == null || !pushToken.isValid()) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("name", pushToken.tokenName);
            json.put("token", pushToken.token);
        } catch (JSONException e) {
            return "";
        }
        // For type 5, name "n" and token "t" this gives 5+{"name":"n","token":"t"}.
        return pushToken.type + "+" + json.toString();
    }

    private static PushToken parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Only the first plus sign splits the string, so plus signs inside the JSON part are kept.
        int indexOfPlus = content.indexOf('+');
        if (indexOfPlus == -1) {
            return null;
        }

        int type = 0;
        try {
            // A prefix that is not an integer, such as "x+{...}", returns null.
            type = Integer.parseInt(content.substring(0, indexOfPlus));
        } catch (Throwable e) {
            return null;
        }

        // A string ending in the plus, such as "5+", has no JSON part, so null is returned.
        if (indexOfPlus + 1 == content.length()) {
            return null;
        }

        String data = content.substring(indexOfPlus + 1);
        try {
            JSONObject json = new JSONObject(data);
            // getString throws when a key is absent, which turns into a null result; the parsed
            // token is not checked with isValid.
            String name = json.getString("name");
            String token = json.getString("token");
            return new PushToken(type, name, token);
        } catch (JSONException e) {
            return null;
        }
    }

    public final boolean isValid() {
        return type != 0 && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenName);
    }

    public final String getToken() {
        return token;
    }

    public final int getType() {
        return type;
    }

    public final String getTokenName() {
        return tokenName;
    }

    @Override
    public final int hashCode() {
        // All invalid tokens share the hash -1.
        if (!isValid()) {
            return -1;
        }

        return token.hashCode() + tokenName.hashCode() + type;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        PushToken config = (PushToken) object;
        return this.type == config.type && this.token.equals(config.token) && this.tokenName.equals(config.tokenName);
    }

    @Override
    public final String toString() {
        return "type " + type + " tokenName " + tokenName + " token " + token;
    }
}
