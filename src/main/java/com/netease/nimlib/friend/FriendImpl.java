/*
 * Friend record created either locally with default codes or from a protocol field set.
 * Relationship and source are stored as raw codes and turned into enums only when read.
 * setRawExtension keeps the raw extension string and its parsed map in step, and is the only place
 * that sets the map.
 */
package com.netease.nimlib.friend;

import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.sdk.friend.constant.FriendRelationship;
import com.netease.nimlib.sdk.friend.constant.FriendSource;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.Map;

public final class FriendImpl implements Friend {

    private String account;
    private String alias;
    private Integer relationship;
    private Integer status;
    private Byte source;
    private Long bindTime;
    private Long createTime;
    private Long updateTime;
    private String rawExtension;
    private Map<String, Object> extension;
    private String serverExtension;

    /**
     * A new local friend gets relationship 1, status 1 and source 0, with alias, times and
     * extensions left null.
     */
    public static FriendImpl create(String account) {
        FriendImpl friend = new FriendImpl();
        friend.setAccount(account);
        friend.setRelationship(1);
        friend.setStatus(1);
        friend.setSource((byte) 0);
        return friend;
    }

    /**
     * Reads tags 4 to 13 without has checks, so each field receives whatever the field set returns
     * for its tag.
     */
    public static FriendImpl fromProto(ProtoFieldSet fieldSet) {
        FriendImpl friend = new FriendImpl();
        friend.setAccount(fieldSet.getString(4));
        friend.setRelationship(fieldSet.getInt(5));
        friend.setStatus(fieldSet.getInt(6));
        // The cast keeps only the low 8 bits of the source, so 257 would become 1.
        friend.setSource((byte) fieldSet.getInt(7));
        friend.setAlias(fieldSet.getString(8));
        friend.setBindTime(fieldSet.getLong(9));
        // Goes through setRawExtension so the extension map is parsed along with the raw string.
        friend.setRawExtension(fieldSet.getString(10));
        friend.setCreateTime(fieldSet.getLong(11));
        friend.setUpdateTime(fieldSet.getLong(12));
        friend.setServerExtension(fieldSet.getString(13));
        return friend;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setRelationship(Integer relationship) {
        this.relationship = relationship;
    }

    public FriendRelationship getRelationship() {
        // Converts the stored code on each call; getRelationshipCode returns the raw value
        // instead.
        return FriendRelationship.RelationshipOfValue(relationship);
    }

    public Integer getRelationshipCode() {
        return relationship;
    }


    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }

    public void setSource(Byte source) {
        this.source = source;
    }

    public FriendSource getSource() {
        // Unboxing requires source to be set, as create and fromProto both do.
        return FriendSource.friendSourceOfValue(source.byteValue());
    }

    public void setBindTime(Long bindTime) {
        this.bindTime = bindTime;
    }

    public Long getBindTime() {
        return bindTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setRawExtension(String rawExtension) {
        this.rawExtension = rawExtension;
        // The map is derived from the string here and nowhere else, so changing the extension
        // means calling this setter.
        this.extension = ExtensionConverter.toMap(rawExtension);
    }

    public String getRawExtension() {
        return rawExtension;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }
}
