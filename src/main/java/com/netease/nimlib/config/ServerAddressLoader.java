/*
 * Reads a JSON server configuration from the app's "server.conf" asset, copies its fields into a
 * new ServerAddresses, and keeps its app key in a static field. getServerAddresses runs the whole
 * sequence each time it is called: load the text, parse it, assign the fields, then validate them
 * with checkAddresses. A missing or empty asset gives null rather than an exception. A failed
 * validation throws IllegalArgumentException.
 */
package com.netease.nimlib.config;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.network.nos.util.UrlFormatChecker;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.util.JsonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器地址配置加载器
 */
public final class ServerAddressLoader {

    /**
     * Set only as a side effect of fetchServerAddresses. It stays null until a configuration has
     * been read that contains "appkey".
     */
    private static String appKey;

    /**
     * Nothing is cached, so each call re-reads the asset and re-assigns appKey.
     */
    public static ServerAddresses getServerAddresses() {
        return fetchServerAddresses();
    }

    public static String getAppKey() {
        return appKey;
    }

    /**
     * Returns the asset's lines joined with no separators, or null when the file is absent or
     * empty.
     */
    private static String loadServerConfig() {
        AssetManager am = AccountInfo.getContext().getAssets();
        BufferedReader bf = null;
        StringBuffer sb = null;

        try {
            // Lists only the root of the assets, so a "server.conf" inside a subfolder is not
            // found.
            List<String> fileList = Arrays.asList(am.list(""));
            if (!fileList.contains("server.conf")) {
                return null;
            }

            InputStream is = am.open("server.conf");
            bf = new BufferedReader(new InputStreamReader(is));
            String line = null;
            sb = new StringBuffer();
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            if (TextUtils.isEmpty(sb)) {
                return null;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {

                }
            }
        }

        // If an IOException occurs after the buffer exists, the text read so far is returned; if
        // it occurs earlier, the result is null.
        return sb == null ? null : sb.toString();
    }


    private static ServerAddresses fetchServerAddresses() {

        ServerAddresses addresses = new ServerAddresses();
        // 读取 assets 中的本地服务器配置
        String config = loadServerConfig();
        // An absent or empty asset makes the whole lookup return null, and checkAddresses is not
        // run.
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        JSONObject json = JsonUtils.parse(config);
        // A missing or wrongly typed key stops the assignments at that key. Later fields,
        // including appKey, keep whatever values a new ServerAddresses holds, and checkAddresses
        // then decides whether the result is accepted.
        try {
            addresses.publicKey = json.getString("module");
            addresses.publicKeyVersion = json.getInt("version");
            addresses.lbs = json.getString("lbs");
            addresses.defaultLink = json.getString("link");
            addresses.nosUploadLbs = json.getString("nos_lbs");
            addresses.nosUploadDefaultLink = json.getString("nos_uploader");
            addresses.nosUpload = json.getString("nos_uploader_host");
            addresses.nosSupportHttps = json.getBoolean("https_enabled");
            addresses.nosDownloadUrlFormat = json.getString("nos_downloader");
            addresses.nosDownload = json.getString("nos_accelerate_host");
            addresses.nosAccess = json.getString("nos_accelerate");
            addresses.ntServerAddress = json.getString("nt_server");
            appKey = json.getString("appkey");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        checkAddresses(addresses);

        return addresses;
    }

    /**
     * Throws on the first failing check, in this order: lbs, nosUploadLbs, defaultLink,
     * nosUploadDefaultLink, then the download format's presence and its shape. publicKey,
     * nosDownload, nosAccess and ntServerAddress are not checked.
     */
    public static void checkAddresses(ServerAddresses serverAddresses) {
        if (TextUtils.isEmpty(serverAddresses.lbs)) {
            throw new IllegalArgumentException("ServerAddresses lbs is null");
        }

        if (TextUtils.isEmpty(serverAddresses.nosUploadLbs)) {
            throw new IllegalArgumentException("ServerAddresses nosUploadLbs is null");
        }

        if (TextUtils.isEmpty(serverAddresses.defaultLink)) {
            throw new IllegalArgumentException("ServerAddresses  defaultLink is null");
        }

        if (TextUtils.isEmpty(serverAddresses.nosUploadDefaultLink)) {
            throw new IllegalArgumentException("ServerAddresses nosUploadDefaultLink is null");
        }

        if (TextUtils.isEmpty(serverAddresses.nosDownloadUrlFormat)) {
            throw new IllegalArgumentException("ServerAddresses nosDownloadUrlFormat is null");
        }

        if (!UrlFormatChecker.isValidFormat(serverAddresses.nosDownloadUrlFormat)) {
            throw new IllegalArgumentException("ServerAddresses nosDownloadUrlFormat is illegal");
        }

        // nosUpload is required only when HTTPS is enabled.
        if (serverAddresses.nosSupportHttps) {
            if (TextUtils.isEmpty(serverAddresses.nosUpload)) {
                throw new IllegalArgumentException("ServerAddresses nosSupportHttps is true , but  nosUpload is null");
            }
        }
    }
}
