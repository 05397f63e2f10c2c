/*
 * Serializable set of string fields that describe where a special notice leads: a jump type with a
 * jump id, a gid and gameType, and two extra ids. Each field is reached only through its plain
 * getter and setter.
 */
package com.netease.nim.uikit.x7.bean;

import java.io.Serializable;

/**
 * Only the Serializable marker is present and no serialVersionUID is declared, so adding, removing
 * or renaming fields changes the default serial form of instances.
 */
public class SpecialNoticeJumpBean implements Serializable {

    private String jump_type;

    private String gid;

    private String gameType;

    private String jump_id;

    private String extra_id_1;

    private String extra_id_2;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getExtra_id_1() {
        return extra_id_1;
    }

    public void setExtra_id_1(String extra_id_1) {
        this.extra_id_1 = extra_id_1;
    }

    public String getExtra_id_2() {
        return extra_id_2;
    }

    public void setExtra_id_2(String extra_id_2) {
        this.extra_id_2 = extra_id_2;
    }

    public String getJump_id() {
        return jump_id;
    }

    public void setJump_id(String jump_id) {
        this.jump_id = jump_id;
    }

    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

}
