/*
 * Callback that delivers a target URL, a type and an id as three strings.
 */
package com.weldania.x7market.component_base.myinterface;

public interface InfoCallback {
    void onInfo(String targetUrl, String type, String id);
}
