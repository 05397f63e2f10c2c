// Stand-in for the NetEase IM SDK (NIM): TeamService over the in-memory server's teams (com.netease.nimlib.team.db.TeamStore)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.local;

import com.netease.nimlib.event2.TeamEventSender;
import com.netease.nimlib.event2.TransactionFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.netease.nimlib.event2.EventCenter;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.team.TeamReceiptStore;
import com.netease.nimlib.team.db.Team2;
import com.netease.nimlib.team.db.TeamDbHelper;
import com.netease.nimlib.team.db.TeamMember2;
import com.netease.nimlib.team.db.TeamStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves team calls from the in-memory server and TeamStore while holding the server's lock. A
 * call checks, as it needs them, a logged-in account, then that the team exists, then the caller's
 * membership or manager role, and fails with that check's code at the first one missed. Changes
 * are written through TeamDbHelper, and other members are told by a team notification or team
 * update.
 */
final class TeamServiceImpl implements TeamService {
    private final ImServer server = ImServer.get();

    private static <T> InvocationFuture<T> result(int code, T value) {
        return code == 200 ? TransactionFuture.success(value) : TransactionFuture.<T>failed(code);
    }

    @Override
    public InvocationFuture<Team> searchTeam(String tid) {
        synchronized (server) {
            if (server.currentAccount() == null) {
                return TransactionFuture.failed(408);
            }
            Team2 team = TeamStore.queryTeam(tid);
            return team == null ? TransactionFuture.<Team>failed(803) : TransactionFuture.<Team>success(server.teamView(team));
        }
    }

    @Override
    public InvocationFuture<Team> applyJoinTeam(String tid, String postscript) {
        synchronized (server) {
            String me = server.currentAccount();
            if (me == null) {
                return TransactionFuture.failed(408);
            }
            int code = server.applyJoinTeam(me, tid, postscript);
            return code == 200 ? TransactionFuture.<Team>success(server.teamView(TeamStore.queryTeam(tid)))
                    : TransactionFuture.<Team>failed(code);
        }
    }

    @Override
    public InvocationFuture<Void> passApply(String tid, String account) {
        synchronized (server) {
            String me = server.currentAccount();
            return me == null ? TransactionFuture.<Void>failed(408) : result(server.answerApply(me, tid, account, true, null), (Void) null);
        }
    }

    @Override
    public InvocationFuture<Void> rejectApply(String tid, String account, String reason) {
        synchronized (server) {
            String me = server.currentAccount();
            return me == null ? TransactionFuture.<Void>failed(408) : result(server.answerApply(me, tid, account, false, reason), (Void) null);
        }
    }

    @Override
    public InvocationFuture<Void> removeMember(String tid, String account) {
        synchronized (server) {
            String me = server.currentAccount();
            if (me == null) {
                return TransactionFuture.failed(408);
            }
            // A caller can't remove itself here; quitTeam reaches the same server.removeMember
            // with the caller as both actor and target.
            if (me.equals(account)) {
                return TransactionFuture.failed(414);
            }
            return result(server.removeMember(me, tid, account), (Void) null);
        }
    }

    @Override
    public InvocationFuture<Void> quitTeam(String tid) {
        synchronized (server) {
            String me = server.currentAccount();
            return me == null ? TransactionFuture.<Void>failed(408) : result(server.removeMember(me, tid, me), (Void) null);
        }
    }

    @Override
    public InvocationFuture<List<Team>> queryTeamList() {
        return TransactionFuture.success(queryTeamListBlock());
    }

    @Override
    public List<Team> queryTeamListBlock() {
        synchronized (server) {
            List<Team> out = new ArrayList<>();
            String me = server.currentAccount();
            if (me != null) {
                for (Team2 t : TeamStore.queryTeams()) {
                    if (server.isMember(t.getId(), me)) {
                        out.add(server.teamView(t));
                    }
                }
            }
            return out;
        }
    }

    @Override
    public InvocationFuture<Team> queryTeam(String tid) {
        Team team = queryTeamBlock(tid);
        return team == null ? TransactionFuture.<Team>failed(803) : TransactionFuture.success(team);
    }

    /** A team the current account is or was in; null for others. */
    @Override
    public Team queryTeamBlock(String tid) {
        synchronized (server) {
            String me = server.storeAccount();
            Team2 t = TeamStore.queryTeam(tid);
            if (me == null || t == null || TeamStore.queryTeamMember(tid, me) == null) {
                return null;
            }
            return server.teamView(t);
        }
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(String tid) {
        synchronized (server) {
            String me = server.currentAccount();
            if (me == null) {
                return TransactionFuture.failed(408);
            }
            if (TeamStore.queryTeam(tid) == null) {
                return TransactionFuture.failed(803);
            }
            if (!server.isMember(tid, me)) {
                return TransactionFuture.failed(804);
            }
            return TransactionFuture.<List<TeamMember>>success(new ArrayList<TeamMember>(TeamStore.queryTeamMembers(tid)));
        }
    }

    @Override
    public InvocationFuture<TeamMember> queryTeamMember(String tid, String account) {
        TeamMember m = queryTeamMemberBlock(tid, account);
        return m == null ? TransactionFuture.<TeamMember>failed(804) : TransactionFuture.success(m);
    }

    @Override
    public TeamMember queryTeamMemberBlock(String tid, String account) {
        synchronized (server) {
            // Needs no logged-in account, and gives null for a member row whose isInTeam is false.
            TeamMember2 m = TeamStore.queryTeamMember(tid, account);
            return m != null && m.isInTeam() ? m : null;
        }
    }

    @Override
    public InvocationFuture<Void> muteTeam(String tid, TeamMessageNotifyTypeEnum notifyType) {
        synchronized (server) {
            String me = server.currentAccount();
            if (me == null) {
                return TransactionFuture.failed(408);
            }
            TeamMember2 m = TeamStore.queryTeamMember(tid, me);
            if (m == null || !m.isInTeam()) {
                return TransactionFuture.failed(804);
            }
            m.setTeamFlag(notifyType.getValue());
            TeamDbHelper.saveTeamMember(m);
            // the server tells the member's clients the team's new notify setting
            TeamEventSender.notifyTeamUpdated(TeamStore.queryTeam(tid));
            return TransactionFuture.success(null);
        }
    }

    @Override
    public InvocationFuture<Void> muteTeamMember(String tid, String account, boolean mute) {
        synchronized (server) {
            String me = server.currentAccount();
            if (me == null) {
                return TransactionFuture.failed(408);
            }
            if (!server.isManager(tid, me)) {
                return TransactionFuture.failed(802);
            }
            TeamMember2 m = TeamStore.queryTeamMember(tid, account);
            if (m == null || !m.isInTeam()) {
                return TransactionFuture.failed(804);
            }
            TeamDbHelper.setTeamMemberMute(tid, account, mute);
            ArrayList<String> targets = new ArrayList<>();
            targets.add(account);
            MuteMemberAttachment a = new MuteMemberAttachment(targets, mute);
            a.setType(NotificationType.MuteTeamMember);
            server.teamNotification(tid, me, a);
            return TransactionFuture.success(null);
        }
    }

    @Override
    public InvocationFuture<Void> updateTeam(String tid, TeamFieldEnum field, Serializable value) {
        synchronized (server) {
            String me = server.currentAccount();
            if (me == null) {
                return TransactionFuture.failed(408);
            }
            Team2 team = TeamStore.queryTeam(tid);
            if (team == null) {
                return TransactionFuture.failed(803);
            }
            if (!server.isManager(tid, me)) {
                return TransactionFuture.failed(802);
            }
            // the field's tag is its TeamFieldEnum value, as TeamDbHelper.applyTeamUpdate reads it
            String text;
            // Enum values are stored by their getValue number and any other value by
            // String.valueOf, e.g. an Integer 5 becomes "5". A null value or the undefined field
            // fails with 414 only after these enum checks.
            if (value instanceof VerifyTypeEnum) {
                text = String.valueOf(((VerifyTypeEnum) value).getValue());
            } else if (value instanceof TeamAllMuteModeEnum) {
                text = String.valueOf(((TeamAllMuteModeEnum) value).getValue());
            } else if (field == TeamFieldEnum.undefined || value == null) {
                return TransactionFuture.failed(414);
            } else {
                text = String.valueOf(value);
            }
            ProtoFieldSet update = new ProtoFieldSet();
            update.put(field.getValue(), text);
            TeamDbHelper.applyTeamUpdate(tid, update);
            Map<TeamFieldEnum, Object> fields = new HashMap<>();
            fields.put(field, value);
            UpdateTeamAttachment a = new UpdateTeamAttachment(fields);
            a.setType(NotificationType.UpdateTeam);
            server.teamNotification(tid, me, a);
            return TransactionFuture.success(null);
        }
    }

    @Override
    public InvocationFuture<Void> updateMyMemberExtension(String tid, Map<String, Object> extension) {
        synchronized (server) {
            String me = server.currentAccount();
            if (me == null) {
                return TransactionFuture.failed(408);
            }
            TeamMember2 m = TeamStore.queryTeamMember(tid, me);
            if (m == null || !m.isInTeam()) {
                return TransactionFuture.failed(804);
            }
            m.setCustomExtension(JsonMaps.toJson(extension));
            TeamDbHelper.saveTeamMember(m);
            return TransactionFuture.success(null);
        }
    }

    /** The kept read receipts of the messages go to the receipt observers again. */
    @Override
    public void refreshTeamMessageReceipt(List<IMMessage> messages) {
        List<TeamMessageReceipt> receipts = new ArrayList<>();
        for (IMMessage m : messages) {
            TeamMessageReceipt r = TeamReceiptStore.getInstance().get(m.getUuid());
            if (r != null) {
                receipts.add(r);
            }
        }
        if (!receipts.isEmpty()) {
            EventCenter.post("MsgServiceObserve/observeTeamMessageReceipt", receipts);
        }
    }
}
