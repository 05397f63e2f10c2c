/*
 * Turns broadcast packets into BroadcastMessage events and keeps a persisted JSON array of
 * broadcast ids in SuperTeamSync, so that a broadcast already seen is not raised again. A single
 * pushed broadcast is raised, and its id is appended to the stored array if it is absent. An
 * AckRequest carrying the response attachment is then sent through PushProcessClient. A broadcast
 * list raises only the entries whose id is not in the stored set, advances the stored broadcast
 * time, prunes the set and sends one SyncRequest listing the raised ids. Both paths read and
 * rewrite the same stored string.
 */
package com.netease.nimlib.protocol.handler.message;

import android.text.TextUtils;

import com.netease.nimlib.protocol.handler.BaseHandler;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.protocol.response.sync.BroadcastListResponse;
import com.netease.nimlib.protocol.response.message.BroadcastResponse;
import com.netease.nimlib.sync.SuperTeamSync;
import com.netease.nimlib.protocol.request.sync.SyncRequest;
import com.netease.nimlib.event2.TeamEventSender;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.protocol.request.sync.AckRequest;
import com.netease.nimlib.protocol.option.RequestOptions;
import com.netease.nimlib.ipc.PushProcessClient;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

/**
 * 广播消息处理器
 */

public final class BroadcastHandler extends BaseHandler {

    /**
     * Reads the stored id array into a set. An empty or unparsable string yields an empty set, and
     * repeated ids in the array collapse into one.
     */
    private static HashSet<Long> getBroadcastIds() {
        HashSet<Long> ids = new HashSet<>();
        String idsJson = SuperTeamSync.getBroadcastIds();
        JSONArray array;
        if (!TextUtils.isEmpty(idsJson) && (array = JsonUtils.parseArray(idsJson)) != null) {
            for (int i = 0; i < array.length(); i++) {
                ids.add(JsonUtils.getLong(array, i));
            }
        }

        return ids;
    }

    /**
     * Writes back only ids strictly greater than expire. For example, ids {5, 9, 12} with expire 9
     * store [12]. A null set leaves the stored value untouched.
     */
    private static void saveBroadcastIds(HashSet<Long> ids, long expire) {
        if (ids != null) {
            JSONArray jsonArray = new JSONArray();
            for (long id : ids) {
                if (id > expire) {
                    jsonArray.put(id);
                }
            }
            SuperTeamSync.setBroadcastIds(jsonArray.toString());
        }
    }

    /**
     * Reads the id from field 1, the sender from field 2, the time from field 4 and the content
     * from field 5. Long.parseLong throws NumberFormatException if field 1 or 4 is null or not
     * numeric.
     */
    private static BroadcastMessage parseBroadcast(ProtoFieldSet fields) {
        if (fields == null) {
            return null;
        }

        BroadcastMessage broadcast = new BroadcastMessage();
        broadcast.setId(Long.parseLong(fields.getString(1)));
        broadcast.setFromAccount(fields.getString(2));
        broadcast.setTime(Long.parseLong(fields.getString(4)));
        broadcast.setContent(fields.getString(5));

        return broadcast;
    }

    @Override
    public final void handle(Response response) {
        if (response instanceof BroadcastResponse) {
            ProtoFieldSet fieldSet = ((BroadcastResponse) response).getBroadcast();
            BroadcastMessage broadcast = parseBroadcast(fieldSet);

            if (broadcast != null) {
                long id = broadcast.getId();
                // The event is sent before the id is recorded, and the ack is sent last.
                TeamEventSender.sendEvent(broadcast);
                JSONArray array = null;

                String content = SuperTeamSync.getBroadcastIds();
                // The array is assigned only when the stored string is non-empty and parses. The
                // linear scan keeps the array free of repeated ids.
                if (!TextUtils.isEmpty(content) && (array = JsonUtils.parseArray(content)) != null) {
                    // 避免重复存相同id
                    boolean contains = false;
                    for (int i = 0; i < array.length(); i++) {
                        if (id == JsonUtils.getLong(array, i)) {
                            contains = true;
                            break;
                        }
                    }

                    if (!contains) {
                        array.put(id);
                    }
                }

                // Covers an empty or unparsable stored string. The stored value is replaced by an
                // array holding just this id.
                if (array == null) {
                    array = new JSONArray();
                    array.put(id);
                }

                SuperTeamSync.setBroadcastIds(array.toString());

                // The ack echoes the push's attachment and names the broadcast id.
                AckRequest ack = new AckRequest();
                ack.setAttachment(response.getAttachment());
                ack.setBroadcastId(broadcast.getId());
                PushProcessClient.getInstance().send(ack, RequestOptions.DEFAULT);
            }

        } else if (response instanceof BroadcastListResponse) {
            BroadcastListResponse listResponse = (BroadcastListResponse) response;
            List<ProtoFieldSet> fieldSets = listResponse.getBroadcasts();
            long time = SuperTeamSync.getBroadcastTime();

            // A null or empty list returns before touching storage or sending any sync request.
            if (fieldSets == null || fieldSets.isEmpty()) {
                return;
            }

            HashSet<Long> ids = getBroadcastIds();
            List<Long> sendList = new ArrayList<>();
            for (ProtoFieldSet fieldSet : fieldSets) {
                BroadcastMessage broadcast = parseBroadcast(fieldSet);

                if (broadcast != null) {
                    long maxTime = broadcast.getId();
                    if (maxTime > time) {
                        time = maxTime;
                    }

                    // Ids already stored are removed from the set instead of being raised again.
                    // The saved set then holds only stored ids that did not come back in this
                    // list.
                    if (!ids.contains(broadcast.getId())) {
                        TeamEventSender.sendEvent(broadcast);
                        sendList.add(broadcast.getId());
                    } else {
                        // 本地已存在，直接删除缓存数据
                        ids.remove(broadcast.getId());
                    }
                }
            }

            SuperTeamSync.setBroadcastTime(time);
            // saveBroadcastIds keeps only the leftover ids greater than the newly stored time.
            saveBroadcastIds(ids, time);

            // The sync request is sent even when sendList is empty, for example when every listed
            // broadcast was already stored.
            SyncRequest sync = new SyncRequest();
            sync.setMsgType((byte) 7);
            sync.setOperType((byte) 17);
            sync.setIds(sendList);
            PushProcessClient.getInstance().send(sync, RequestOptions.DEFAULT);
        }
    }
}
