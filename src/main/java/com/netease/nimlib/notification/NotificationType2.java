/*
 * Enumerates the kinds of status bar notification, each pairing a string name with a numeric type
 * ID; the MESSAGE name serves as the tag when message notifications are posted and cancelled.
 */
package com.netease.nimlib.notification;

public enum NotificationType2 {

    MESSAGE("MESSAGE", 1),
    ADD_BUDDY("ADD_BUDDY", 2);

    public final static NotificationType2[] VALUES = {
            MESSAGE,
            ADD_BUDDY,
    };

    public final static NotificationType2[] CACHED_VALUES = {
            MESSAGE,
            ADD_BUDDY
    };

    private String name;
    private int typeId;


    private NotificationType2(String name, int typeId) {
        this.name = name;
        this.typeId = typeId;
    }

    public final String getName() {
        return name;
    }

    public final int getTypeId() {
        return typeId;
    }

}
