/*
 * Single-method consumer that receives a JSONObject.
 */
package com.bytedance.applog;

import org.json.JSONObject;

public interface JsonCallback {
    void accept(JSONObject json);
}
