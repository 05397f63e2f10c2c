/*
 * Exposes device identity values taken from CloudGameManager: whether its file was loaded, the two
 * user agents, and idfa and uuid read out of its head JSON. Nothing is cached. Each call asks
 * CloudGameManager again, and the two ids reparse the JSON every time.
 */
package com.weldania.base.manager;

import com.weldania.base.utils.LogUtils;

import org.json.JSONObject;

/**
 * 云设备上由参数文件给定的设备标识：启用时 User-Agent 与 x7sy-dev 里的 idfa、uuid 用这里的值。
 * 只在 CloudGameManager 从参数配置文件加载过时启用；idfa、uuid 取自该文件请求头信息（headJsonEncoding）里的同名字段。
 */
public class DeviceOverrideManager {

    private static volatile DeviceOverrideManager instance;

    public static DeviceOverrideManager getInstance() {
        if (instance == null) {
            synchronized (DeviceOverrideManager.class) {
                if (instance == null) {
                    instance = new DeviceOverrideManager();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return CloudGameManager.getInstance().isLoadedFromFile();
    }

    public String getUserAgent() {
        return CloudGameManager.getInstance().getUserAgent();
    }

    public String getThirdPartyUserAgent() {
        return CloudGameManager.getInstance().getFixedUserAgent();
    }

    public String getIdfa() {
        return readHeadField("idfa");
    }

    public String getUuid() {
        return readHeadField("uuid");
    }

    /**
     * 请求头信息为空或不是 JSON 时返回 ""
     */
    private String readHeadField(String key) {
        String headJson = CloudGameManager.getInstance().getHeadJson();
        if (headJson == null || headJson.length() == 0) {
            return "";
        }
        try {
            // optString returns an empty string for a missing key, so a missing field and a parse
            // failure both give the caller an empty string.
            return new JSONObject(headJson).optString(key);
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
            return "";
        }
    }
}
