// Stand-in for the NetEase IM SDK (NIM): the NIM server and the client's local store, kept in memory on this machine. Accounts and tokens, teams and chat rooms are set up by the platform stand-in (or a test) through the public methods here
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.local;

import com.netease.nimlib.message.RecentSession;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SessionInfo;
import com.netease.nimlib.event2.EventCenter;
import com.netease.nimlib.event2.TeamEventSender;
import com.netease.nimlib.message.IMMessage2;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.team.db.Team2;
import com.netease.nimlib.team.db.TeamMember2;
import com.netease.nimlib.team.db.TeamStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImServer {
    private static final ImServer INSTANCE = new ImServer();

    public static ImServer get() {
        return INSTANCE;
    }

    /** One account on the server, with the local store its client keeps. */
    static final class Account {
        final String account;
        String token;
        String nick;
        String avatar;
        final List<IMMessage2> messages = new ArrayList<>();
        final Map<String, RecentSession> recents = new LinkedHashMap<>();
        final List<SystemMessage> systemMessages = new ArrayList<>();
        final Set<String> friends = new HashSet<>();

        Account(String account) {
            this.account = account;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    /** server-side history per session (team id, or "p2p:a|b") */
    private final Map<String, List<IMMessage2>> history = new HashMap<>();
    /** The accounts looking on in each team by its id (the platform's tourists): not members, they get its messages. */
    private final Map<String, Set<String>> lookersOn = new HashMap<>();
    private long lastTime;
    private long nextId = 1;
    private String chattingAccount = "none";
    /** The account last kicked out: the client's local store still holds its teams until the next login. */
    String kickedOut;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;

    private ImServer() {
    }

    // ---------------------------------------------------------------- set-up (platform side)

    /** Gives an account its token (a new account, or a new token for an old one). */
    public synchronized void registerAccount(String account, String token, String nick) {
        Account a = accounts.get(account);
        if (a == null) {
            a = new Account(account);
            accounts.put(account, a);
        }
        a.token = token;
        if (nick != null) {
            a.nick = nick;
        }
    }

    /** An account's profile: its nick and avatar. */
    public synchronized void setProfile(String account, String nick, String avatar) {
        Account a = accounts.get(account);
        if (a == null) {
            throw new IllegalArgumentException("no account " + account);
        }
        a.nick = nick;
        a.avatar = avatar;
    }

    public synchronized boolean hasAccount(String account) {
        return accounts.containsKey(account);
    }

    /** Creates a team, or updates its name, verify mode and size if it exists. */
    public synchronized Team2 createTeam(String tid, String name, String owner, VerifyTypeEnum verifyType, int memberLimit) {
        Team2 team = TeamStore.queryTeam(tid);
        boolean isNew = team == null;
        if (isNew) {
            team = new Team2();
            team.setId(tid);
            team.setCreateTime(now());
            team.setCreator(owner);
        }
        team.setName(name);
        team.setVerifyType(verifyType.getValue());
        if (memberLimit > 0) {
            team.setMemberLimit(memberLimit);
        }
        TeamStore.saveTeam(team);
        if (isNew && owner != null) {
            putMember(tid, owner, TeamMemberType.Owner, null);
        }
        return team;
    }

    /** Puts an account into a team (as the group info the platform gives says). */
    public synchronized void addTeamMember(String tid, String account, TeamMemberType type) {
        if (TeamStore.queryTeam(tid) == null) {
            throw new IllegalArgumentException("no team " + tid);
        }
        putMember(tid, account, type, null);
        if (account.equals(currentAccount())) {
            TeamEventSender.notifyTeamUpdated(TeamStore.queryTeam(tid));
        }
    }

    /**
     * An account looks on in a team (the platform's tourist): its store gets the team's history and,
     * until it stops, the team's messages; not a member, it can't send.
     */
    public synchronized void lookOn(String tid, String account) {
        Account a = accounts.get(account);
        Set<String> lookers = lookersOn.get(tid);
        if (lookers == null) {
            lookers = new HashSet<>();
            lookersOn.put(tid, lookers);
        }
        if (a == null || !lookers.add(account)) {
            return;
        }
        for (IMMessage2 msg : history(tid, SessionTypeEnum.Team, account)) {
            IMMessage2 copy = msg.copy();
            copy.setDirect(MsgDirectionEnum.In);
            copy.setStatus(MsgStatusEnum.success);
            store(a, copy, tid, false);
        }
    }

    /** The account no longer looks on in the team. */
    public synchronized void stopLookingOn(String tid, String account) {
        if (lookersOn.containsKey(tid)) {
            lookersOn.get(tid).remove(account);
        }
    }

    // ---------------------------------------------------------------- login state

    synchronized String currentAccount() {
        return SessionInfo.onlineStatus() == StatusCode.LOGINED ? AccountInfo.getCurrentAccount() : null;
    }

    /** The account whose teams the client's local store holds: the logged-in one, else the one kicked out. */
    synchronized String storeAccount() {
        return currentAccount() != null ? currentAccount() : kickedOut;
    }

    synchronized Account current() {
        String a = currentAccount();
        return a == null ? null : accounts.get(a);
    }

    /** The account whose store the client's local queries read: the logged-in one, else the one kicked out. */
    synchronized Account storeOwner() {
        String a = storeAccount();
        return a == null ? null : accounts.get(a);
    }

    /** @return 200, or the failure code */
    synchronized int checkLogin(String account, String token) {
        Account a = accounts.get(account);
        if (a == null || a.token == null || !a.token.equals(token)) {
            return 302;
        }
        return 200;
    }

    synchronized Account account(String account) {
        return accounts.get(account);
    }

    /** Puts the logged-in client off the server (another device took the account, or a ban). */
    public void kickOut(String account, StatusCode reason) {
        if (account.equals(currentAccount())) {
            MsgTable.ready(false);
            kickedOut = account;
            AccountInfo.setCurrentAccount(null);
            setStatus(reason);
        }
    }

    void setStatus(StatusCode code) {
        SessionInfo.setOnlineStatus(code);
        EventCenter.post("AuthServiceObserver/observeOnlineStatus", code);
    }

    public synchronized long now() {
        long t = System.currentTimeMillis();
        lastTime = t > lastTime ? t : lastTime + 1;
        return lastTime;
    }

    synchronized long nextId() {
        return nextId++;
    }

    // ---------------------------------------------------------------- teams

    private TeamMember2 putMember(String tid, String account, TeamMemberType type, String invitor) {
        TeamMember2 m = TeamStore.queryTeamMember(tid, account);
        if (m == null) {
            m = new TeamMember2();
            m.setTid(tid);
            m.setAccount(account);
        }
        m.setMemberType(type.getValue());
        m.setInTeam(true);
        m.setJoinTime(now());
        m.setInvitorAccid(invitor);
        TeamStore.saveTeamMembers(Collections.singletonList(m));
        return m;
    }

    /** The team as the current account sees it. */
    public synchronized Team2 teamView(Team2 team) {
        Team2 view = team.copy();
        String me = storeAccount();
        TeamMember2 m = me == null ? null : TeamStore.queryTeamMember(team.getId(), me);
        view.setMyTeam(m != null && m.isInTeam());
        Team2.setTeamFlag(view, m == null ? 0 : m.getTeamFlag());
        view.setMemberCount(TeamStore.queryTeamMembers(team.getId()).size());
        return view;
    }

    public synchronized boolean isMember(String tid, String account) {
        TeamMember2 m = TeamStore.queryTeamMember(tid, account);
        return m != null && m.isInTeam();
    }

    public synchronized boolean isManager(String tid, String account) {
        TeamMember2 m = TeamStore.queryTeamMember(tid, account);
        return m != null && m.isInTeam()
                && (m.getType() == TeamMemberType.Owner || m.getType() == TeamMemberType.Manager);
    }

    /** An account asks to join a team. @return 200 (joined), or the failure code (808: asked). */
    public synchronized int applyJoinTeam(String account, String tid, String postscript) {
        Team2 team = TeamStore.queryTeam(tid);
        if (team == null) {
            return 803;
        }
        if (isMember(tid, account)) {
            return 809;
        }
        if (TeamStore.queryTeamMembers(tid).size() >= team.getMemberLimit()) {
            return 801;
        }
        VerifyTypeEnum verify = team.getVerifyType();
        if (verify == VerifyTypeEnum.Private) {
            return 802;
        }
        if (verify == VerifyTypeEnum.Free) {
            joinTeam(tid, account, null, NotificationType.PassTeamApply);
            return 200;
        }
        for (TeamMember2 m : TeamStore.queryTeamMembers(tid)) {
            if (m.getType() == TeamMemberType.Owner || m.getType() == TeamMemberType.Manager) {
                SystemMessage sm = new SystemMessage();
                sm.setMessageId(nextId());
                sm.setType(SystemMessageType.ApplyJoinTeam);
                sm.setFromAccount(account);
                sm.setTargetId(tid);
                sm.setContent(postscript);
                sm.setTime(now());
                deliverSystemMessage(m.getAccount(), sm);
            }
        }
        return 808;
    }

    private void deliverSystemMessage(String to, SystemMessage sm) {
        Account a = accounts.get(to);
        if (a == null) {
            return;
        }
        a.systemMessages.add(sm);
        if (to.equals(currentAccount())) {
            EventCenter.post("SystemMessageObserver/observeReceiveSystemMsg", sm);
            EventCenter.post("SystemMessageObserver/observeUnreadCountChange", unreadSystemCount(a));
        }
    }

    int unreadSystemCount(Account a) {
        int n = 0;
        for (SystemMessage sm : a.systemMessages) {
            if (sm.isUnread()) {
                n++;
            }
        }
        return n;
    }

    private void joinTeam(String tid, String account, String operator, NotificationType how) {
        TeamMember2 m = putMember(tid, account, TeamMemberType.Normal, operator);
        Team2 team = TeamStore.queryTeam(tid);
        if (account.equals(currentAccount())) {
            TeamEventSender.notifyTeamUpdated(team);
        }
        if (isMember(tid, currentAccount())) {
            TeamEventSender.notifyTeamMemberUpdated(m);
        }
        teamNotification(tid, operator != null ? operator : account, how, account);
    }

    /** A manager's answer to an application. @return 200 or the failure code */
    synchronized int answerApply(String manager, String tid, String account, boolean pass, String reason) {
        if (TeamStore.queryTeam(tid) == null) {
            return 803;
        }
        if (!isManager(tid, manager)) {
            return 802;
        }
        SystemMessage apply = null;
        Account ma = accounts.get(manager);
        if (ma != null) {
            for (SystemMessage sm : ma.systemMessages) {
                if (sm.getType() == SystemMessageType.ApplyJoinTeam && tid.equals(sm.getTargetId())
                        && account.equals(sm.getFromAccount()) && sm.getStatus() == SystemMessageStatus.init) {
                    apply = sm;
                }
            }
        }
        if (apply == null) {
            return 404;
        }
        // every manager got the application: it is answered for all of them
        for (Account a : accounts.values()) {
            for (SystemMessage sm : a.systemMessages) {
                if (sm.getType() == SystemMessageType.ApplyJoinTeam && tid.equals(sm.getTargetId())
                        && account.equals(sm.getFromAccount()) && sm.getStatus() == SystemMessageStatus.init) {
                    sm.setStatus(pass ? SystemMessageStatus.passed : SystemMessageStatus.declined);
                }
            }
        }
        if (pass) {
            if (isMember(tid, account)) {
                return 809;
            }
            joinTeam(tid, account, manager, NotificationType.PassTeamApply);
        } else {
            SystemMessage sm = new SystemMessage();
            sm.setMessageId(nextId());
            sm.setType(SystemMessageType.RejectTeamApply);
            sm.setFromAccount(manager);
            sm.setTargetId(tid);
            sm.setContent(reason);
            sm.setTime(now());
            deliverSystemMessage(account, sm);
        }
        return 200;
    }

    /** Takes an account out of a team (kicked by operator, or left when operator is itself). */
    synchronized int removeMember(String operator, String tid, String account) {
        if (TeamStore.queryTeam(tid) == null) {
            return 803;
        }
        boolean self = operator.equals(account);
        if (!self && !isManager(tid, operator)) {
            return 802;
        }
        TeamMember2 m = TeamStore.queryTeamMember(tid, account);
        if (m == null || !m.isInTeam()) {
            return 804;
        }
        if (!self && m.getType() == TeamMemberType.Owner) {
            return 802;
        }
        teamNotification(tid, operator, self ? NotificationType.LeaveTeam : NotificationType.KickMember, account);
        m.setInTeam(false);
        TeamStore.saveTeamMembers(Collections.singletonList(m));
        String me = currentAccount();
        if (account.equals(me)) {
            TeamEventSender.notifyTeamRemoved(TeamStore.queryTeam(tid));
        } else if (isMember(tid, me)) {
            List<TeamMember2> removed = new ArrayList<>();
            removed.add(m);
            TeamEventSender.notifyTeamMembersRemoved(removed);
        }
        return 200;
    }

    /** A team notification message from operator about target, sent to every member. */
    synchronized void teamNotification(String tid, String operator, NotificationType type, String target) {
        ArrayList<String> targets = new ArrayList<>();
        targets.add(target);
        MemberChangeAttachment a = new MemberChangeAttachment(targets, null);
        a.setType(type);
        teamNotification(tid, operator, a);
    }

    synchronized void teamNotification(String tid, String operator, MsgAttachment attachment) {
        IMMessage2 msg = MessageFactory.create(tid, SessionTypeEnum.Team, MsgTypeEnum.notification);
        msg.setFromAccount(operator);
        msg.setAttachment(attachment);
        route(msg, false);
    }

    // ---------------------------------------------------------------- messages

    /** Who a message in me's store is with: the team, or the other side of a P2P talk. */
    static String contactOf(IMMessage2 m, String me) {
        if (m.getSessionType() == SessionTypeEnum.P2P && me.equals(m.getSessionId()) && m.getFromAccount() != null) {
            return m.getFromAccount();
        }
        return m.getSessionId();
    }

    static String sessionKey(String sessionId, SessionTypeEnum type) {
        return type.getValue() + ":" + sessionId;
    }

    private static String historyKey(IMMessage2 msg) {
        if (msg.getSessionType() == SessionTypeEnum.P2P) {
            String a = msg.getFromAccount(), b = msg.getSessionId();
            return "p2p:" + (a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a);
        }
        return sessionKey(msg.getSessionId(), msg.getSessionType());
    }

    /** @return 200, or why msg from its sender can't be sent */
    synchronized int checkSend(IMMessage2 msg) {
        String from = msg.getFromAccount();
        if (TextUtils.isEmpty(msg.getSessionId())) {
            return 414;
        }
        if (msg.getSessionType() == SessionTypeEnum.Team) {
            Team2 team = TeamStore.queryTeam(msg.getSessionId());
            if (team == null) {
                return 803;
            }
            TeamMember2 m = TeamStore.queryTeamMember(team.getId(), from);
            if (m == null || !m.isInTeam()) {
                return 804;
            }
            boolean manager = m.getType() == TeamMemberType.Owner || m.getType() == TeamMemberType.Manager;
            if (m.isMute() || (team.isAllMute() && !manager)) {
                return 802;
            }
        } else if (msg.getSessionType() == SessionTypeEnum.P2P) {
            if (!accounts.containsKey(msg.getSessionId())) {
                return 404;
            }
        } else {
            return 414;
        }
        return 200;
    }

    /** Sends a message another account writes (as its own client would). @return 200 or the failure code */
    public synchronized int sendMessageAs(String from, IMMessage message) {
        IMMessage2 msg = (IMMessage2) message;
        msg.setFromAccount(from);
        Account a = accounts.get(from);
        if (a != null && msg.getFromNick() == null) {
            msg.setFromNick(a.nick);
        }
        int code = checkSend(msg);
        if (code == 200) {
            msg.setTime(now());
            msg.setStatus(MsgStatusEnum.success);
            route(msg, true); // the account's own clients sync it too
            if (from.equals(currentAccount())) {
                EventCenter.post("MsgServiceObserve/observeReceiveMessage", new ArrayList<IMMessage>(Collections.singletonList(msg)));
            }
        }
        return code;
    }

    /**
     * The server takes a checked message: numbers it, keeps it in the session's history and puts a
     * copy in each receiver's store. The sender's own store gets msg itself when storeForSender.
     */
    synchronized void route(IMMessage2 msg, boolean storeForSender) {
        msg.setServerId(nextId());
        boolean keepHistory = msg.getConfig() == null || msg.getConfig().enableHistory;
        if (keepHistory) {
            List<IMMessage2> h = history.get(historyKey(msg));
            if (h == null) {
                h = new ArrayList<>();
                history.put(historyKey(msg), h);
            }
            h.add(msg);
        }
        List<String> receivers = new ArrayList<>();
        if (msg.getSessionType() == SessionTypeEnum.Team) {
            for (TeamMember2 m : TeamStore.queryTeamMembers(msg.getSessionId())) {
                receivers.add(m.getAccount());
            }
            if (lookersOn.containsKey(msg.getSessionId())) {
                receivers.addAll(lookersOn.get(msg.getSessionId()));
            }
        } else {
            receivers.add(msg.getSessionId());
            receivers.add(msg.getFromAccount());
        }
        String me = currentAccount();
        for (String r : receivers) {
            Account a = accounts.get(r);
            if (a == null) {
                continue;
            }
            boolean sender = r.equals(msg.getFromAccount());
            if (sender && msg.getMsgType() != MsgTypeEnum.notification) {
                if (storeForSender) {
                    store(a, msg, msg.getSessionId(), false);
                }
                continue;
            }
            IMMessage2 copy = msg.copy();
            copy.setDirect(sender ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
            copy.setStatus(MsgStatusEnum.success);
            String contact = msg.getSessionType() == SessionTypeEnum.P2P ? msg.getFromAccount() : msg.getSessionId();
            copy.setSessionId(sender ? msg.getSessionId() : contact); // a P2P message's session is the other side
            boolean countUnread = !sender && msg.getMsgType() != MsgTypeEnum.notification
                    && (msg.getConfig() == null || msg.getConfig().enableUnreadCount);
            RecentSession rc = store(a, copy, contact, countUnread);
            if (r.equals(me)) {
                List<IMMessage> list = new ArrayList<>();
                list.add(copy);
                EventCenter.post("MsgServiceObserve/observeReceiveMessage", list);
                postRecent(rc);
            }
        }
    }

    /** Keeps msg in a's store and moves the conversation to it. */
    RecentSession store(Account a, IMMessage2 msg, String contact, boolean countUnread) {
        boolean current = a.account.equals(currentAccount());
        for (Iterator<IMMessage2> it = a.messages.iterator(); it.hasNext(); ) {
            if (it.next().isTheSame(msg)) {
                it.remove();
                MsgTable.delete(a.account, current, msg.getUuid());
            }
        }
        a.messages.add(msg);
        msg.setMessageId(MsgTable.insert(a.account, current, msg, contact));
        String key = sessionKey(contact, msg.getSessionType());
        RecentSession rc = a.recents.get(key);
        if (rc == null) {
            rc = new RecentSession(contact, msg.getSessionType());
            a.recents.put(key, rc);
        }
        if (rc.getLast() == null || rc.getLast().getTime() <= msg.getTime()) {
            rc.setLast(msg);
        }
        if (countUnread && !isChatting(a.account, contact, msg.getSessionType())) {
            rc.addUnread(1);
        }
        return rc;
    }

    private boolean isChatting(String account, String contact, SessionTypeEnum type) {
        if (!account.equals(currentAccount())) {
            return false;
        }
        if ("all".equals(chattingAccount)) {
            return true;
        }
        return contact.equals(chattingAccount) && type == chattingType;
    }

    void postRecent(RecentContact rc) {
        List<RecentContact> list = new ArrayList<>();
        list.add(rc);
        EventCenter.post("MsgServiceObserve/observeRecentContact", list);
    }

    synchronized void setChatting(String account, SessionTypeEnum type) {
        chattingAccount = account == null ? "none" : account;
        chattingType = type;
        Account a = current();
        if (a == null) {
            return;
        }
        for (RecentSession rc : a.recents.values()) {
            if (rc.getUnreadCount() > 0 && isChatting(a.account, rc.getContactId(), rc.getSessionType())) {
                rc.clearUnread();
                postRecent(rc);
            }
        }
    }

    /** Server-side history of the session of anchor (what a pull from the server returns). */
    synchronized List<IMMessage2> history(String sessionId, SessionTypeEnum type, String me) {
        String key;
        if (type == SessionTypeEnum.P2P) {
            key = "p2p:" + (me.compareTo(sessionId) < 0 ? me + "|" + sessionId : sessionId + "|" + me);
        } else {
            key = sessionKey(sessionId, type);
        }
        List<IMMessage2> h = history.get(key);
        return h == null ? new ArrayList<IMMessage2>() : new ArrayList<>(h);
    }

    /** The server's search of a team's text messages sent after since (ms) that contain keyword, newest first. */
    public synchronized List<IMMessage> searchTeamText(String tid, String keyword, long since) {
        List<IMMessage> found = new ArrayList<>();
        List<IMMessage2> h = history.get(sessionKey(tid, SessionTypeEnum.Team));
        for (int i = h == null ? -1 : h.size() - 1; i >= 0; i--) {
            IMMessage2 m = h.get(i);
            if (m.getMsgType() == MsgTypeEnum.text && m.getTime() > since && m.getContent().contains(keyword)) {
                found.add(m);
            }
        }
        return found;
    }

    /** The nick an account goes by, or null. */
    public synchronized String nickOf(String account) {
        Account a = accounts.get(account);
        return a == null ? null : a.nick;
    }

    /** Withdraws a message everywhere. @return 200 or the failure code */
    public synchronized int revoke(String operator, String uuid) {
        return revoke(operator, uuid, false);
    }

    /**
     * Revokes a message for the operator; byServer: through the server's API (the platform's),
     * so the operator's own client is told too. @return 200 or the failure code
     */
    public synchronized int revoke(String operator, String uuid, boolean byServer) {
        IMMessage2 found = null;
        for (List<IMMessage2> h : history.values()) {
            for (IMMessage2 m : h) {
                if (uuid.equals(m.getUuid())) {
                    found = m;
                }
            }
        }
        if (found == null) {
            return 404;
        }
        boolean own = operator.equals(found.getFromAccount());
        if (!own && !(found.getSessionType() == SessionTypeEnum.Team && isManager(found.getSessionId(), operator))) {
            return 802;
        }
        history.get(historyKey(found)).remove(found);
        String me = currentAccount();
        for (Account a : accounts.values()) {
            IMMessage2 local = null;
            for (IMMessage2 m : a.messages) {
                if (uuid.equals(m.getUuid())) {
                    local = m;
                }
            }
            if (local == null) {
                continue;
            }
            a.messages.remove(local);
            MsgTable.delete(a.account, a.account.equals(me), uuid);
            if (a.account.equals(me) && (byServer || !operator.equals(me))) {
                EventCenter.post("MsgServiceObserve/observeRevokeMessage",
                        new RevokeMsgNotification(local, operator, null, 0));
            }
        }
        return 200;
    }

    /** Hands a custom notification from one account to the others of its session. @return 200 or the failure code */
    public synchronized int sendCustomNotification(String from, CustomNotification n) {
        n.setFromAccount(from);
        n.setTime(now());
        List<String> receivers = new ArrayList<>();
        if (n.getSessionType() == SessionTypeEnum.Team) {
            if (!isMember(n.getSessionId(), from)) {
                return 804;
            }
            for (TeamMember2 m : TeamStore.queryTeamMembers(n.getSessionId())) {
                receivers.add(m.getAccount());
            }
        } else if (n.getSessionType() == SessionTypeEnum.P2P) {
            if (!accounts.containsKey(n.getSessionId())) {
                return 404;
            }
            receivers.add(n.getSessionId());
        } else {
            return 414;
        }
        receivers.remove(from);
        if (receivers.contains(currentAccount())) {
            EventCenter.post("MsgServiceObserve/observeCustomNotification", n);
        }
        return 200;
    }

    // ---------------------------------------------------------------- the current account's store

    /** The current account's stored message with the uuid, or null. */
    public synchronized IMMessage2 findLocal(String uuid) {
        Account a = current();
        if (a != null && uuid != null) {
            for (IMMessage2 m : a.messages) {
                if (uuid.equals(m.getUuid())) {
                    return m;
                }
            }
        }
        return null;
    }

    /** Takes the message with the uuid out of the current account's store. */
    public synchronized void removeLocal(String uuid) {
        IMMessage2 m = findLocal(uuid);
        if (m != null) {
            current().messages.remove(m);
            MsgTable.delete(current().account, true, uuid);
        }
    }

    /** Keeps msg (a newer state of a stored message, or a new one) in the current account's store. */
    public synchronized void saveLocal(IMMessage2 msg) {
        Account a = current();
        if (a != null) {
            store(a, msg, contactOf(msg, a.account), false);
        }
    }

    public synchronized RecentSession recentLocal(String contact, SessionTypeEnum type) {
        Account a = current();
        return a == null ? null : a.recents.get(sessionKey(contact, type));
    }

    public synchronized boolean isFriendOfCurrent(String other) {
        Account me = current();
        return me != null && me.friends.contains(other);
    }

    /** The current account and the other are friends (or no longer). */
    public synchronized void setFriendOfCurrent(String other, boolean friends) {
        Account me = current();
        Account o = accounts.get(other);
        if (me == null || o == null) {
            return;
        }
        if (friends) {
            me.friends.add(other);
            o.friends.add(me.account);
        } else {
            me.friends.remove(other);
            o.friends.remove(me.account);
        }
    }

    /** Keeps a system message the link brought for the current account. */
    public synchronized void saveSystemMessage(SystemMessage sm) {
        Account a = current();
        if (a != null) {
            if (sm.getMessageId() == 0) {
                sm.setMessageId(nextId());
            }
            a.systemMessages.add(sm);
        }
    }

    // ---------------------------------------------------------------- all

    private static void deleteTree(java.io.File f) {
        java.io.File[] children = f.listFiles();
        if (children != null) {
            for (java.io.File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    /** Forgets everything (a fresh server, nobody logged in, no client observers). */
    public synchronized void reset() {
        if (currentAccount() != null) {
            MsgTable.ready(false);
        }
        com.netease.nimlib.lucene.manager.IndexMsgManager.destroyInstance();
        com.netease.nimlib.db.DbManager.getInstance().closeAll();
        android.content.Context context = AccountInfo.getContext();
        if (context != null) {
            // the stores' files: databases, message indexes and the indexes' sync marks
            deleteTree(new java.io.File(context.getApplicationInfo().dataDir, "nim"));
            deleteTree(new java.io.File(com.netease.nimlib.SdkStorage.rootDir));
            for (String account : accounts.keySet()) {
                context.getSharedPreferences("LUCENE_" + account.toUpperCase() + "_65536", 0).edit().clear().commit();
            }
        }
        accounts.clear();
        history.clear();
        lookersOn.clear();
        com.netease.nimlib.event2.EventHub.resetObservers();
        TeamStore.clear();
        com.netease.nimlib.db.DbManager.getInstance().getDatabase().execSQL("DELETE FROM uinfo");
        com.netease.nimlib.db.DbManager.getInstance().getDatabase().execSQL("DELETE FROM relation");
        ChatRooms.get().clear();
        chattingAccount = "none";
        chattingType = SessionTypeEnum.None;
        kickedOut = null;
        AccountInfo.setCurrentAccount(null);
        SessionInfo.setOnlineStatus(StatusCode.UNLOGIN);
    }
}
