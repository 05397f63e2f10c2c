package com.netease.nimlib.mixpush;

/**
 * A null or empty token makes the enable request fail.
 */
public interface TokenCallback {

    /**
     * 请求到Token之后的回调
     *
     * @param channel   多推通渠道
     * @param token     多推通Token
     */
    void onToken(String channel, String token);
}
