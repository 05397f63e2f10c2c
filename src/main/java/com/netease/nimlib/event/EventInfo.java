/*
 * Event model that is filled either by copying a caller's Event or by reading numbered tags from a
 * protocol field set. parse assigns only the fields whose tags are present, so absent tags keep
 * earlier values. Tag 14 carries a JSON object of per-client settings, which is also expanded into
 * a map keyed by client type number.
 */
package com.netease.nimlib.event;

import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.sdk.event.model.Event;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventInfo extends Event {

    /**
     * Copies type, value, expiry, config and both flags; the event id is not copied and can be set
     * later through setEventId.
     */
    public EventInfo(Event event) {
        super(event.getEventType(), event.getEventValue(), event.getExpiry());
        super.setConfig(event.getConfig());
        super.setSyncSelfEnable(event.isSyncSelfEnable());
        super.setBroadcastOnlineOnly(event.isBroadcastOnlineOnly());
    }

    public EventInfo(ProtoFieldSet fieldSet) {
        parse(fieldSet);
    }

    /**
     * Tags 1 to 5, 10, 103, 12, 13 and 14 map to type, value, id, config, expiry, publish time,
     * publisher account, client type, the NIM config and the multi-client config.
     */
    public final void parse(ProtoFieldSet fieldSet) {
        if (fieldSet.has(1)) {
            this.eventType = fieldSet.getInt(1);
        }
        if (fieldSet.has(2)) {
            this.eventValue = fieldSet.getInt(2);
        }
        if (fieldSet.has(3)) {
            this.eventId = fieldSet.getString(3);
        }
        if (fieldSet.has(4)) {
            this.config = fieldSet.getString(4);
        }
        if (fieldSet.has(5)) {
            this.expiry = fieldSet.getLong(5);
        }
        if (fieldSet.has(10)) {
            this.publishTime = fieldSet.getLong(10);
        }
        if (fieldSet.has(103)) {
            this.publisherAccount = fieldSet.getString(103);
        }
        if (fieldSet.has(12)) {
            this.publisherClientType = fieldSet.getInt(12);
        }
        if (fieldSet.has(13)) {
            this.nimConfig = fieldSet.getString(13);
        }
        if (fieldSet.has(14)) {
            multiClientConfig = fieldSet.getString(14);
            if (multiClientConfig != null) {
                // A new map replaces the old one each time tag 14 is present; if the JSON fails to
                // parse partway, the map keeps the entries added before the failure.
                multiClientConfigMap = new HashMap<>();
                try {
                    JSONObject json = new JSONObject(multiClientConfig);
                    Iterator<?> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = json.getString(key);
                        if (value != null) {
                            // Each key is read as an integer, so {"1":"a"} yields the entry 1 ->
                            // "a".
                            multiClientConfigMap.put(Integer.valueOf(key), value);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
