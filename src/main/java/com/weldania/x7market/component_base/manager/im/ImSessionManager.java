/*
 * Abstract contract for an IM session: stored account and token, login and logout, joining groups,
 * user face data, manager marks, group and mute info, and a tourist-account flag. Every method is
 * abstract, so all behavior comes from subclasses.
 */
package com.weldania.x7market.component_base.manager.im;

import android.app.Activity;

import com.weldania.x7market.component_base.bean.im.JoinTeamBean;
import com.weldania.x7market.component_base.bean.yunxinbean.MyTeamBean;
import com.weldania.x7market.component_base.myinterface.im.ImEvent;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;

import java.util.List;

public abstract class ImSessionManager {

    public abstract String getAccount();

    public abstract void login(ImRequestCallback callback);

    public abstract void saveAccountAndToken(String account, String token);

    public abstract void logout(boolean shouldUpdateUI);

    /**
     * Same as the one-argument logout, but it also receives an ImEvent.
     */
    public abstract void logout(boolean shouldUpdateUI, ImEvent event);

    public abstract void toJoinIMGroup(JoinTeamBean bean, Activity activity);

    /**
     * Variant that also takes a dataFormat string along with the bean and the Activity.
     */
    public abstract void toJoinIMGroup(JoinTeamBean bean, Activity activity, String dataFormat);

    public abstract void loadUserFaceData(boolean forceReload);

    public abstract void clearUserFaceData();

    public abstract void loadUserManagerMark();

    public abstract void getGroupInfo();

    public abstract List<MyTeamBean> getUserGroupInfo();

    public abstract void getMuteState(String accId);

    public abstract boolean isTouristAccount();

    public abstract void setTouristAccount(boolean isTouristAccount);


}
