/*
 * Holds one place where a coupon can be used: a game id and name, a gamekf_id and a server display
 * name. All four are strings, passed through getters and setters without checks.
 */
package com.weldania.smsdk.bean;

public class CouponUseScopeData {
    private String gid;
    private String game_name;
    /**
     * Stored as given; no method here relates gamekf_id to gid.
     */
    private String gamekf_id;
    private String server_show_name;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGamekf_id() {
        return gamekf_id;
    }

    public void setGamekf_id(String gamekf_id) {
        this.gamekf_id = gamekf_id;
    }

    public String getServer_show_name() {
        return server_show_name;
    }

    public void setServer_show_name(String server_show_name) {
        this.server_show_name = server_show_name;
    }
}
