package com.weldania.smsdk;

/**
 * 平台服务地址设置：所有接口域名都取自系统属性 smsdk.server（默认本机 http://127.0.0.1:18080）。
 * The real hosts are not written anywhere; every request passes route() before it is sent, so a
 * URL the code builds with another host also goes to this address.
 */
public class ServerConfig {

    public static final String SERVER_PROPERTY = "smsdk.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:18080";

    /** 平台接口根地址（类加载时的设置值） */
    public static String BASE_URL = server();

    /** 当前设置的地址，不带结尾的 "/" */
    public static String server() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER).trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    /** 设置地址的 host:port，例如 "127.0.0.1:18080" */
    public static String authority() {
        String server = server();
        int start = server.indexOf("://");
        return start < 0 ? server : server.substring(start + 3);
    }

    /**
     * Replaces the scheme and host of an http(s) URL by the setting, keeping path and query:
     * "https://store.gameplatform.example/v1/x?a=1" becomes "http://127.0.0.1:18080/v1/x?a=1".
     * Anything else (null, relative) is returned as it is.
     */
    public static String route(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = hostStart;
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        return server() + url.substring(pathStart);
    }
}
