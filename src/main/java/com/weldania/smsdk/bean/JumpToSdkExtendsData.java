/*
 * Holds a group id, a group tid and an integer jump type, read and written through plain
 * accessors; the jump type is 0 until setJumType is called.
 */
package com.weldania.smsdk.bean;

public class JumpToSdkExtendsData {
    private String groupTid;
    private int jumType;
    private String groupId;

    public String getGroupTid() {
        return groupTid;
    }

    public void setGroupTid(String groupTid) {
        this.groupTid = groupTid;
    }

    public int getJumType() {
        return jumType;
    }

    public void setJumType(int jumType) {
        this.jumType = jumType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
