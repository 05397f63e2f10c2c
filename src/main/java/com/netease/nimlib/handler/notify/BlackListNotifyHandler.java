/*
 * Applies server sync pushes for settings, friend relations, user info and the event switch,
 * choosing a branch by the message's command id and casting the message to that branch's response
 * type. Each branch writes the new data through FriendActions, RelationDao or SuperTeamSync and,
 * where the branch has one, stores the response timetag in SuperTeamSync. Relation syncs also
 * compare incoming blacklist flags with the current state and raise one BlackListChangedNotify
 * holding the accounts added and removed. Commands 13 and 115 take the same switch-handling steps.
 */
package com.netease.nimlib.handler.notify;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.sync.SuperTeamSync;
import com.netease.nimlib.biz.SyncConfig;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.biz.response.setting.ConfigSyncResponse;
import com.netease.nimlib.biz.response.setting.SwitchSyncResponse;
import com.netease.nimlib.biz.response.user.AddFriendSyncResponse;
import com.netease.nimlib.biz.response.user.DeleteFriendSyncResponse;
import com.netease.nimlib.biz.response.user.EventSwitchSyncResponse;
import com.netease.nimlib.biz.response.user.RelationSyncResponse;
import com.netease.nimlib.biz.response.user.UserInfoSyncResponse;
import com.netease.nimlib.biz.response.user.UserInfoUpdateResponse;
import com.netease.nimlib.friend2.BooleanFlag;
import com.netease.nimlib.friend2.FriendActions;
import com.netease.nimlib.friend2.FriendRelation;
import com.netease.nimlib.friend2.RelationDao;
import com.netease.nimlib.friend2.FriendUserInfo;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.event2.TeamEventSender;
import com.netease.nimlib.profile.UserInfoManager;
import com.netease.nimlib.profile.UserProfileEventManager;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料、好友关系与开关同步的通知处理
 */
public final class BlackListNotifyHandler extends ResponseHandler {
    @Override
    public final void handle(Response message) {
        byte msgServiceId = message.getCommandId();

        if (msgServiceId == 7) {
            ConfigSyncResponse px = (ConfigSyncResponse) message;
            SuperTeamSync.saveConfigTime(px.getTimetag());

            SyncConfig session = px.getConfig();
            // The config is marked applied and saved whenever the stored config time is nonzero or
            // the config is not yet applied; only a config already applied with a zero config time
            // is left unsaved.
            if (SuperTeamSync.getConfigTime() != 0 || !session.isApplied()) {
                session.setApplied(true);
                SuperTeamSync.saveConfig(session);
            }
        } else if (msgServiceId == 8) {
            // update relation
            RelationSyncResponse pullPx = (RelationSyncResponse) message;

            List<ProtoFieldSet> data = pullPx.getRelations();
            List<FriendRelation> relations = new ArrayList<>(data.size());
            for (ProtoFieldSet fs : data) {
                // Field indexes 0 to 4 of each field set are passed in order to the FriendRelation
                // constructor, so a change to the wire layout must be matched here.
                relations.add(new FriendRelation(fs.getString(0), fs.getInteger(1), fs.getInteger(2), fs.getLong(3), fs.getLong(4)));
            }

            if (!relations.isEmpty()) {
                List<String> addBlackList = new ArrayList<>();
                List<String> removeBlackList = new ArrayList<>();
                for (FriendRelation r : relations) {
                    FriendRelation newFriendRelation = r;
                    // Only accounts whose incoming blacklist flag differs from the current state
                    // are collected. For example, an account already blacklisted that arrives
                    // blacklisted lands in neither list. This runs before saveRelations, so the
                    // comparison is against the state held before this batch.
                    if (newFriendRelation.isBlacklisted() != FriendActions.isInBlacklist(newFriendRelation.getAccount())) {
                        if (newFriendRelation.isBlacklisted()) {
                            addBlackList.add(newFriendRelation.getAccount());
                        } else {
                            removeBlackList.add(newFriendRelation.getAccount());
                        }
                    }
                }
                RelationDao.saveRelations(relations);

                // The change event is sent only when at least one account changed state, so a
                // batch that repeats the current blacklist raises nothing.
                if (!addBlackList.isEmpty() || !removeBlackList.isEmpty()) {
                    BlackListChangedNotify event = new BlackListChangedNotify(addBlackList, removeBlackList);
                    TeamEventSender.notifyBlackListChanged(event);
                }
            }
            // The relation timetag is saved even when the batch was empty.
            SuperTeamSync.saveRelationTime(pullPx.getTimetag());
        } else if (msgServiceId == 103) {
            //del relation
            DeleteFriendSyncResponse deleteFriend = (DeleteFriendSyncResponse) message;
            FriendActions.deleteFriend(deleteFriend.getAccount(), deleteFriend.getExtra());
        } else if (msgServiceId == 105) {
            //addfriend relation
            AddFriendSyncResponse addFriend = (AddFriendSyncResponse) message;
            FriendActions.addFriend(addFriend.getAccount(), addFriend.getExtra());
        } else if (msgServiceId == 109) {
            UserInfoSyncResponse updateFriend = (UserInfoSyncResponse) message;
            // With no user info, nothing is saved and no refresh runs, but the timetag below is
            // still stored.
            if (updateFriend.getUserInfo() != null) {
                FriendActions.saveUserInfo(FriendUserInfo.parse(updateFriend.getUserInfo()));
                AccountInfo.onSelfInfoUpdated();
                UserProfileEventManager.Holder.INSTANCE.refresh();
                UserInfoManager.Holder.INSTANCE.sync();
            }
            SuperTeamSync.saveUserInfoTime(updateFriend.getTimetag());
        } else if (msgServiceId == 110) {
            UserInfoUpdateResponse updateInfo = (UserInfoUpdateResponse) message;
            if (updateInfo.getUserInfo() != null) {
                FriendActions.saveUserInfo(updateInfo.getUserInfo());
            }
        } else if (msgServiceId == 115) {
            EventSwitchSyncResponse sx = (EventSwitchSyncResponse) message;
            // A null switch leaves the stored switch untouched and sends no change notice; the
            // switch timetag is still saved.
            if (sx.getSwitch() != null) {
                BooleanFlag bf = BooleanFlag.parse(sx.getSwitch());
                SuperTeamSync.saveEventSwitch(bf.isEnabled());
                TeamEventSender.notifySwitchChanged(bf.isEnabled());
            }
            SuperTeamSync.saveSwitchTime(sx.getTimetag());
        } else if (msgServiceId == 13) {
            SwitchSyncResponse px0 = (SwitchSyncResponse) message;
            if(px0.getSwitch()!=null) {
                BooleanFlag boolFlg = BooleanFlag.parse(px0.getSwitch());
                SuperTeamSync.saveEventSwitch(boolFlg.isEnabled());
                TeamEventSender.notifySwitchChanged(boolFlg.isEnabled());
            }
            SuperTeamSync.saveSwitchTime(px0.getTimetag());
        }
    }
}
