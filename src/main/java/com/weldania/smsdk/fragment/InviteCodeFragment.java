/*
 * Web view fragment that, before loading, sets url to the invite-bind page. The query carries the
 * member id, the game id and an invite_code of a single space, and is signed through
 * officicalYHUserCentreSign.
 */
package com.weldania.smsdk.fragment;

import com.weldania.base.constant.ApiConstant;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.StrUtilsSDK;

import java.util.HashMap;

public class InviteCodeFragment extends SingleWebViewFragmentSDK {
    @Override
    protected void onBeforeLoad() {
        super.onBeforeLoad();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
        paramsMap.put("gid", UserSessionData.getUserBaseInfo().gid);
        paramsMap.put("invite_code", " ");
        url = ApiConstant.BASE_URL + "/game_invite/inviteBind" + StrUtilsSDK.officicalYHUserCentreSign(paramsMap);
    }
}
