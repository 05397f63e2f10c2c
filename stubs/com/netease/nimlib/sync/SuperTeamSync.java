// Stand-in for the NetEase IM SDK (NIM): the SDK's sync book: sync times, synced settings and tokens of the current account (internal com.netease.nimlib.sync.SuperTeamSync)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sync;

import java.util.HashMap;
import java.util.Map;

public final class SuperTeamSync {
    private static final Map<String, Object> values = new HashMap<>();

    private SuperTeamSync() {
    }

    private static synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    private static synchronized long getLong(String key) {
        Object v = values.get(key);
        return v instanceof Long ? (Long) v : 0L;
    }

    private static synchronized Object get(String key) {
        return values.get(key);
    }

    /** The last sync time of a team's data (0: sync it all again). */
    public static void setSyncTime(String teamId, long time) {
        put("team_sync/" + teamId, time);
    }

    public static long getSyncTime(String teamId) {
        return getLong("team_sync/" + teamId);
    }

    public static void saveMemberTimestamp(String superTeamId, long time) {
        put("member_time/" + superTeamId, time);
    }

    /** Super-team sync times that came with a packet, each field "teamId:time". */
    public static void syncSuperTeam(com.netease.nimlib.net.protocol.model.ProtoFieldSet info) {
        if (info == null) {
            return;
        }
        for (int i = 0; i < info.size(); i++) {
            String v = info.getStringAt(i);
            int colon = v == null ? -1 : v.lastIndexOf(':');
            if (colon > 0) {
                try {
                    saveMemberTimestamp(v.substring(0, colon), Long.parseLong(v.substring(colon + 1)));
                } catch (NumberFormatException e) {
                    // not a sync time
                }
            }
        }
    }

    /** the push do-not-disturb settings (made on first use) */
    public static synchronized com.netease.nimlib.biz.PushNoDisturbConfig getNoDisturbConfig() {
        Object c = values.get("no_disturb");
        if (c == null) {
            c = new com.netease.nimlib.biz.PushNoDisturbConfig();
            values.put("no_disturb", c);
        }
        return (com.netease.nimlib.biz.PushNoDisturbConfig) c;
    }

    public static void saveMixPushToken(String data) {
        put("mixpush_token", data);
    }

    public static String getMixPushToken() {
        return (String) get("mixpush_token");
    }

    public static void setMixPushEnabled(boolean enabled) {
        put("mixpush_enabled", enabled);
    }

    public static boolean isMixPushEnabled() {
        Object v = get("mixpush_enabled");
        return v == null || (Boolean) v;
    }

    public static void setBroadcastIds(String json) {
        put("broadcast_ids", json);
    }

    public static String getBroadcastIds() {
        return (String) get("broadcast_ids");
    }

    public static void setBroadcastTime(long time) {
        put("broadcast_time", time);
    }

    public static long getBroadcastTime() {
        return getLong("broadcast_time");
    }

    public static void saveConfig(com.netease.nimlib.biz.SyncConfig config) {
        put("config", config);
    }

    public static com.netease.nimlib.biz.SyncConfig getConfig() {
        return (com.netease.nimlib.biz.SyncConfig) get("config");
    }

    public static void saveConfigTime(long time) {
        put("config_time", time);
    }

    public static long getConfigTime() {
        return getLong("config_time");
    }

    public static void savePullDataTime(long time) {
        put("pull_time", time);
    }

    public static long getPullDataTime() {
        return getLong("pull_time");
    }

    public static void saveRelationTime(long time) {
        put("relation_time", time);
    }

    public static void saveSwitchTime(long time) {
        put("switch_time", time);
    }

    public static void saveUserInfoTime(long time) {
        put("user_info_time", time);
    }

    public static void setReceiptSyncTime(long time) {
        put("receipt_time", time);
    }

    public static void setRobotSyncTime(long time) {
        put("robot_time", time);
    }

    public static void saveEventSwitch(boolean enabled) {
        put("event_switch", enabled);
    }

    public static void saveMuteSwitch(boolean enabled) {
        put("mute_switch", enabled);
    }
}
