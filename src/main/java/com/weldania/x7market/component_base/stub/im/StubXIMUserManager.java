/*
 * Implements the IM session manager with methods that log a tag and return neutral values: an
 * empty account, a null group list and a non-tourist flag. Login is the only call that reports
 * back, and it fails at once through the callback's onException. No state is held, so setters such
 * as saveAccountAndToken and setTouristAccount have no effect on later getters.
 */
package com.weldania.x7market.component_base.stub.im;

import android.app.Activity;

import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.bean.im.JoinTeamBean;
import com.weldania.x7market.component_base.bean.yunxinbean.MyTeamBean;
import com.weldania.x7market.component_base.manager.im.ImSessionManager;
import com.weldania.x7market.component_base.myinterface.im.ImEvent;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;

import java.util.List;

public class StubXIMUserManager extends ImSessionManager {
    @Override
    public void saveAccountAndToken(String account, String token) {
        LogUtils.log("StubXIMUserManager: saveAccountAndToken");
    }

    @Override
    public void login(ImRequestCallback imRequestCallback) {
        // Guards against a null callback. The failure is delivered synchronously, before the log
        // line, so a caller sees onException inside its own login call.
        if (imRequestCallback != null) {
            imRequestCallback.onException(new Exception("StubXIMUserManager"), "");
        }
        LogUtils.log("StubXIMUserManager: login");
    }

    @Override
    public void logout(boolean clear) {
        LogUtils.log("StubXIMUserManager: logout");
    }

    @Override
    public void logout(boolean unregister, ImEvent callback) {
        // The ImEvent callback is neither stored nor invoked, so a caller waiting on it gets no
        // notification.
        logout(unregister);
    }

    @Override
    public String getAccount() {
        LogUtils.log("StubXIMUserManager: getAccount");
        return "";
    }

    @Override
    public void toJoinIMGroup(JoinTeamBean groupOwner, Activity context) {
        LogUtils.log("StubXIMUserManager: toJoinIMGroup");
    }

    @Override
    public void toJoinIMGroup(JoinTeamBean groupOwner, Activity context, String buildType) {
        LogUtils.log("StubXIMUserManager: toJoinIMGroup");
    }

    @Override
    public void loadUserFaceData(boolean sync) {
        LogUtils.log("StubXIMUserManager: loadUserFaceData");
    }

    @Override
    public void clearUserFaceData() {
        LogUtils.log("StubXIMUserManager: clearUserFaceData");
    }

    @Override
    public void loadUserManagerMark() {
        LogUtils.log("StubXIMUserManager: loadUserManagerMark");
    }

    @Override
    public void getGroupInfo() {
        LogUtils.log("StubXIMUserManager : getGroupInfo");
    }

    @Override
    public List<MyTeamBean> getUserGroupInfo() {
        LogUtils.log("StubXIMUserManager : getUserGroupInfo");
        // Returns null, so callers must check for null before iterating.
        return null;
    }

    @Override
    public void getMuteState(String account) {
        LogUtils.log("StubXIMUserManager : getMuteState");
    }

    @Override
    public boolean isTouristAccount() {
        LogUtils.log("StubXIMUserManager : isTouristAccount");
        // Stays false even after setTouristAccount(true), because the setter keeps nothing.
        return false;
    }

    @Override
    public void setTouristAccount(boolean touristAccount) {
        LogUtils.log("StubXIMUserManager : setTouristAccount");
    }
}
