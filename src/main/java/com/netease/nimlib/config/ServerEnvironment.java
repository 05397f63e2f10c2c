/*
 * Reports which server stage the build is set to, using CurrentStage's constant, and inspects the
 * account's current server config for a public key or a test flag. The two config checks return
 * false when AccountInfo has no server config.
 */
package com.netease.nimlib.config;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;

/**
 * 服务器版本环境
 */
public final class ServerEnvironment {

    /**
     * Each stage bundles a short tag, a host:port link, an lbs URL and a pixel URL. These values
     * are fixed per constant.
     */
    enum Stage {
        TEST("t", "203.0.113.10:2000", "https://test.example/lbs/conf.jsp", "https://test.example/1.gif"),
        PRE_REL("p", "prerelease.example:8080", "https://test.example/lbsrc/conf.jsp", "https://test.example/1.gif"),
        REL("r", "link.example:8080", "https://lbs.example/lbs/conf.jsp", "https://stats.example/1.gif");

        String tag;
        String link;
        String lbsUrl;
        String pixelUrl;

        Stage(String tag, String link, String lbsUrl, String pixelUrl) {
            this.tag = tag;
            this.link = link;
            this.lbsUrl = lbsUrl;
            this.pixelUrl = pixelUrl;
        }
    }

    /**
     * 是否为测试服务器环境
     */
    public static boolean isTest() {
        return CurrentStage.currentStage == Stage.TEST;
    }

    /**
     * 是否为预发布环境
     */
    public static boolean isPreRelease() {
        return CurrentStage.currentStage == Stage.PRE_REL;
    }

    /**
     * 当前配置中是否有公钥
     */
    public static boolean hasPublicKey() {
        // The null check must run first, because the second getServerConfig call dereferences the
        // result.
        return AccountInfo.getServerConfig() != null && !TextUtils.isEmpty(AccountInfo.getServerConfig().publicKey);
    }


    /**
     * 当前配置是否标记为测试服务器
     */
    public static boolean isTestServer() {
        // Gives false when no config is loaded, even if the config's test flag would be set.
        return (AccountInfo.getServerConfig() != null) && AccountInfo.getServerConfig().test;
    }

}
