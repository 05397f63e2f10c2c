// Stand-in for the NetEase IM SDK (NIM): team and chat-room notification kinds (NotificationType)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    undefined(-1), InviteMember(0), KickMember(1), LeaveTeam(2), UpdateTeam(3), DismissTeam(4),
    PassTeamApply(5), TransferOwner(6), AddTeamManager(7), RemoveTeamManager(8), AcceptInvite(9),
    MuteTeamMember(10),
    ChatRoomMemberIn(301), ChatRoomMemberExit(302), ChatRoomMemberBlackAdd(303),
    ChatRoomMemberBlackRemove(304), ChatRoomMemberMuteAdd(305), ChatRoomMemberMuteRemove(306),
    ChatRoomManagerAdd(307), ChatRoomManagerRemove(308), ChatRoomMemberKicked(309),
    ChatRoomMemberTempMuteAdd(310), ChatRoomMemberTempMuteRemove(311), ChatRoomInfoUpdated(312);

    private final int value;

    NotificationType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static NotificationType typeOfValue(int value) {
        for (NotificationType e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return undefined;
    }
}
