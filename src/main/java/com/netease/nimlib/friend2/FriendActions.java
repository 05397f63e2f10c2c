/*
 * Static helpers for user profiles and friend relations that send requests through
 * PushProcessClient, store rows locally and announce changes through TeamEventSender. Profile
 * lists over 500 accounts are fetched in 500-account batches sent one after another, each started
 * from the previous response, with all results gathered into one shared list. Mute and blacklist
 * writes load or create a FriendRelation, save it through RelationDao and then send an event.
 * onUserInfoChanged and onMuteSwitchChanged apply incoming field sets to stored state before
 * notifying.
 */
package com.netease.nimlib.friend2;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.ipc.PushProcessClient;
import com.netease.nimlib.sync.SuperTeamSync;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.request2.DefaultRequest;
import com.netease.nimlib.db.DbManager;
import com.netease.nimlib.db.helper.SqlUtils;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.event2.TeamEventSender;
import com.netease.nimlib.event2.Transaction;
import com.netease.nimlib.friend.FriendNotifier;
import com.netease.nimlib.util.UserInfoSyncTime;
import com.netease.nimlib.util.AccountNameCache;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;

import java.util.ArrayList;
import java.util.List;

public final class FriendActions {

    /**
     * The null transaction means no result is posted back to the caller.
     */
    public static void fetchUserInfos(final List<String> uidList) {
        fetchUserInfosWithListener(uidList, (Transaction) null);
    }

    /**
     * A null or empty list sends nothing, and the transaction is never posted. Up to 500 accounts
     * go in one request that carries the transaction itself. Above that, the batched path runs and
     * the callback below copies its outcome onto the transaction. Example: 1200 accounts become
     * requests of 500, 500 and 200.
     */
    public static void fetchUserInfosWithListener(final List<String> uidList, final Transaction transaction) {
        if (uidList != null && !uidList.isEmpty()) {
            if (uidList.size() <= 500) {
                com.netease.nimlib.push.request.uinfo.UserInfoRequest request = new com.netease.nimlib.push.request.uinfo.UserInfoRequest(uidList);
                request.setTransaction(transaction);
                PushProcessClient.getInstance().send(request);
            } else {
                fetchUserInfoBatches(uidList, new ArrayList<FriendUserInfo>(uidList.size()), new RequestCallback() {
                    @Override
                    public final void onSuccess(Object status) {
                        // status is the result list shared across all batches.
                        final ArrayList<FriendUserInfo> userInfos = (ArrayList<FriendUserInfo>) status;
                        if (transaction != null) {
                            transaction.setReturnValue(userInfos).post();
                        }
                    }

                    @Override
                    public final void onFailed(int code) {
                        if (transaction != null) {
                            transaction.setResultCode(code).post();
                        }
                    }

                    @Override
                    public final void onException(Throwable exception) {
                        if (transaction != null) {
                            transaction.setException(exception).post();
                        }
                    }
                });
            }
        }
    }

    /**
     * Always takes the batch path, whatever the size. uidList must be non-null, because its size
     * is read here before the helper's null check. An empty list sends nothing, and the callback
     * is never called.
     */
    public static void fetchUserInfosWithCallback(final List<String> uidList, final RequestCallback<ArrayList<FriendUserInfo>> callback) {
        fetchUserInfoBatches(uidList, new ArrayList<FriendUserInfo>(uidList.size()), callback);
    }

    /**
     * Sends at most the first 500 accounts and recurses on the rest from inside the response
     * handler, so batches run strictly one after another. Parsed profiles are appended to the
     * shared resultUserInfos, and onSuccess fires once, after the batch that has no remainder. A
     * failed batch reports only its result code and ends the chain, so profiles from earlier
     * batches are not delivered.
     */
    private static void fetchUserInfoBatches(final List<String> uidList,
                                             final ArrayList<FriendUserInfo> resultUserInfos,
                                             final RequestCallback<ArrayList<FriendUserInfo>> callback) {
        if (uidList != null && !uidList.isEmpty()) {
            final boolean hasMore = uidList.size() > 500;
            // subList is a view backed by uidList, so the caller's list must not be structurally
            // changed while batches are pending. Example: 1200 ids give 0..500 with hasMore true,
            // then 700 give 0..500, then 200 give hasMore false.
            List<String> toFetchUids = uidList.subList(0, hasMore ? 500 : uidList.size());
            com.netease.nimlib.push.request.uinfo.UserInfoRequest request = new com.netease.nimlib.push.request.uinfo.UserInfoRequest(toFetchUids);
            PushProcessClient.getInstance().send(new DefaultRequest(request) {
                @Override
                public final void handleResponse(Response response) {
                    if (response.isSuccess()) {
                        com.netease.nimlib.push.response.uinfo.UserInfoResponse userInfoResp = (com.netease.nimlib.push.response.uinfo.UserInfoResponse) response;
                        ArrayList<FriendUserInfo> userInfos = null;
                        if (userInfoResp.isSuccess()) {
                            userInfos = new ArrayList<>();
                            for (ProtoFieldSet fieldSet : userInfoResp.getFieldSets()) {
                                userInfos.add(FriendUserInfo.parse(fieldSet));
                            }
                        }
                        if (userInfos != null && !userInfos.isEmpty()) {
                            resultUserInfos.addAll(userInfos);
                        }
                        if (hasMore) {
                            // Offsets are relative to this call's list, so each step drops exactly
                            // the 500 ids just sent.
                            fetchUserInfoBatches(uidList.subList(500, uidList.size()), resultUserInfos, callback);
                        } else {
                            if (callback != null) {
                                callback.onSuccess(resultUserInfos);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(response.getResCode());
                        }
                    }
                }
            });
        }
    }

    /**
     * An existing record keeps its mute flag and times; a new one gets mute 0 and zero times. The
     * event is sent only after the save.
     */
    public static void setInBlacklist(String account, boolean blacklisted) {
        FriendRelation relation = RelationDao.getRelation(account);
        if (relation == null) {
            relation = new FriendRelation(account, 0, blacklisted ? 1 : 0, 0, 0);
        } else {
            relation.setBlacklisted(blacklisted ? 1 : 0);
        }
        List<FriendRelation> relationList = new ArrayList<>(1);
        relationList.add(relation);
        RelationDao.saveRelations(relationList);
        BlackListChangedNotify model;
        // The account goes in the first constructor argument when added and in the second when
        // removed, with the other argument null.
        if (blacklisted) {
            model = new BlackListChangedNotify(account, null);
        } else {
            model = new BlackListChangedNotify(null, account);
        }
        TeamEventSender.notifyBlackListChanged(model);
    }

    /**
     * Mirrors setInBlacklist: an existing blacklist flag is kept, and a new record gets blacklist
     * 0.
     */
    public static void setMuted(String account, boolean muted) {
        FriendRelation relation = RelationDao.getRelation(account);
        if (relation == null) {
            relation = new FriendRelation(account, muted ? 1 : 0, 0, 0, 0);
        } else {
            relation.setMuted(muted ? 1 : 0);
        }
        List<FriendRelation> relationList = new ArrayList<>(1);
        relationList.add(relation);
        RelationDao.saveRelations(relationList);
        TeamEventSender.notifyMuteListChanged(new MuteListChangedNotify(account, muted));
    }

    /**
     * An account with no stored relation counts as not blacklisted.
     */
    public static boolean isInBlacklist(String account) {
        FriendRelation relation = RelationDao.getRelation(account);
        if (relation == null) {
            return false;
        }
        return relation.isBlacklisted();
    }

    /**
     * Negated check: with no stored relation this returns true.
     */
    public static boolean isNotMuted(String account) {
        FriendRelation relation = RelationDao.getRelation(account);
        if (relation == null) {
            return true;
        }
        return !relation.isMuted();
    }

    public static void saveUserInfo(FriendUserInfo userInfo) {
        List<FriendUserInfo> userInfos = new ArrayList<>(1);
        userInfos.add(userInfo);
        saveUserInfos(userInfos);
    }

    /**
     * Builds INSERT OR REPLACE INTO uinfo (...) select ... union select ..., with one select per
     * profile. Every value, numbers included, is written as a quoted literal, and strings go
     * through SqlUtils.escapeQuotes. The column list must match the append order below. An empty
     * list runs no SQL but still sends the event.
     */
    public static void saveUserInfos(List<FriendUserInfo> userInfos) {
        String sql = "INSERT OR REPLACE INTO uinfo (account,name,icon,sign,gender,email,birth,mobile,ex,updatetime)";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < userInfos.size(); i++) {
            FriendUserInfo userInfo = userInfos.get(i);
            if (s.length() == 0) {
                s.append(" select '");
            } else {
                s.append(" union select '");
            }
            s.append(SqlUtils.escapeQuotes(userInfo.getAccount())).append("','")
                    .append(SqlUtils.escapeQuotes(userInfo.getName())).append("','")
                    .append(SqlUtils.escapeQuotes(userInfo.getAvatar())).append("','")
                    .append(SqlUtils.escapeQuotes(userInfo.getSignature())).append("','")
                    .append(userInfo.getGender()).append("','")
                    .append(SqlUtils.escapeQuotes(userInfo.getEmail())).append("','")
                    .append(SqlUtils.escapeQuotes(userInfo.getBirthday())).append("','")
                    .append(SqlUtils.escapeQuotes(userInfo.getMobile())).append("','")
                    .append(SqlUtils.escapeQuotes(userInfo.getExtension()))
                    .append("','").append(userInfo.getUpdateTime()).append("'");
            // Once the pending text passes 10000 characters it is executed and the builder is
            // reset, so the next row opens with select again. Example: at about 300 characters per
            // row, the first flush comes on row 34, since 34 × 300 = 10200.
            if (s.length() > 10000) {
                DbManager.getInstance().getDatabase().execSQL(sql + s);
                s = new StringBuilder();
            }
        }
        if (s.length() > 0) {
            DbManager.getInstance().getDatabase().execSQL(sql + s);
        }
        // Listeners get the whole list once, after all chunks are written.
        TeamEventSender.notifyUserInfoUpdated(userInfos);
    }

    /**
     * An empty account or the user's own account is never a stranger. Any other account is one
     * unless UserInfoDao counts it as a friend.
     */
    public static boolean isStranger(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        if (account.equals(AccountInfo.getAccount())) {
            return false;
        }
        if (UserInfoDao.countFriend(account) > 0) {
            return false;
        }
        return true;
    }

    /**
     * Merges a partial update into the logged-in user's stored profile. Only tags present in
     * fieldSet overwrite fields, using the same numbers as FriendUserInfo.parse, and tags such as
     * 1 are ignored. With no stored profile the update is dropped. saveUserInfo then writes the
     * record and sends the event.
     */
    public static void onUserInfoChanged(ProtoFieldSet fieldSet) {
        FriendUserInfo userInfo = UserInfoDao.getUserInfo(AccountInfo.getAccount());
        if (userInfo == null) {
            return;
        }
        for (int i = 0; i < fieldSet.entries.size(); i++) {
            switch (fieldSet.keyAt(i)) {
                case 3:
                    userInfo.setName(fieldSet.valueAt(i));
                    AccountNameCache.Holder.INSTANCE.update(userInfo.getAccount(), userInfo.getName());
                    break;
                case 4:
                    userInfo.setAvatar(fieldSet.valueAt(i));
                    break;
                case 5:
                    userInfo.setSignature(fieldSet.valueAt(i));
                    break;
                case 6:
                    // Integer.valueOf throws NumberFormatException on a non-numeric value, which
                    // aborts before anything is saved; the same holds for tag 13.
                    userInfo.setGender(Integer.valueOf(fieldSet.valueAt(i)));
                    break;
                case 7:
                    userInfo.setEmail(fieldSet.valueAt(i));
                    break;
                case 8:
                    userInfo.setBirthday(fieldSet.valueAt(i));
                    break;
                case 9:
                    userInfo.setMobile(fieldSet.valueAt(i));
                    break;
                case 10:
                    userInfo.setExtension(fieldSet.valueAt(i));
                    break;
                case 13:
                    userInfo.setUpdateTime(Long.valueOf(fieldSet.valueAt(i)));
                    // The profile's update time also advances the stored user-info sync time.
                    UserInfoSyncTime.Holder.INSTANCE.update(userInfo.getUpdateTime());
                    break;
            }
        }
        saveUserInfo(userInfo);
    }

    /**
     * Only the value 1 in tag 1 means enabled. If tag 1 is absent, nothing is saved, yet listeners
     * are still told true.
     */
    public static void onMuteSwitchChanged(ProtoFieldSet fieldSet) {
        boolean enable = true;
        for (int i = 0; i < fieldSet.entries.size(); i++) {
            switch (fieldSet.keyAt(i)) {
                case 1:
                    // A non-numeric value throws here, so nothing is saved or announced.
                    enable = Integer.parseInt(fieldSet.valueAt(i)) == 1;
                    SuperTeamSync.saveMuteSwitch(enable);
                    break;
            }
        }
        TeamEventSender.notifyMuteSwitchChanged(enable);
    }


    /** The account became a friend (extra: the server's friend data). */
    public static void addFriend(String account, String extra) {
        FriendNotifier.updateFriendship(account, true);
    }

    /** The account is no longer a friend. */
    public static void deleteFriend(String account, String extra) {
        FriendNotifier.updateFriendship(account, false);
    }
}
