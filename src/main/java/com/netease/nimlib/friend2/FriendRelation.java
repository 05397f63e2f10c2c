/*
 * Mutable record of one account's relation state as loaded and saved by RelationDao; mute and
 * blacklist are ints, and only 1 reads as true.
 */
package com.netease.nimlib.friend2;

public final class FriendRelation {
    private String account;
    private int muted;
    private int blacklisted;
    private long createTime;
    private long updateTime;

    public FriendRelation() {
    }

    /**
     * The argument order puts updateTime before createTime, the reverse of the field order;
     * FriendActions passes zero for both.
     */
    public FriendRelation(String account, int muted, int blacklisted, long updateTime, long createTime) {
        this.account = account;
        this.muted = muted;
        this.blacklisted = blacklisted;
        this.updateTime = updateTime;
        this.createTime = createTime;
    }

    public String getAccount() {
        return account;
    }

    public boolean isMuted() {
        return muted == 1;
    }

    public boolean isBlacklisted() {
        return blacklisted == 1;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMuted(int muted) {
        this.muted = muted;
    }

    public void setBlacklisted(int blacklisted) {
        this.blacklisted = blacklisted;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

}
