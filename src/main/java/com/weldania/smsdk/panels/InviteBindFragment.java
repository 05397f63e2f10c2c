/*
 * Web panel for binding an invite. Once its view is ready, it sets url to the base URL's
 * inviteBind path plus a signed string built from mid, gid and a blank invite_code.
 */
package com.weldania.smsdk.panels;

import com.weldania.base.constant.ApiConstant;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.StrUtilsSDK;

import java.util.HashMap;

public class InviteBindFragment extends WebSitePanel {

    @Override
    protected void onViewReady() {
        super.onViewReady();
        HashMap<String, String> map = new HashMap<>();
        map.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
        map.put("gid", UserSessionData.getUserBaseInfo().gid);
        map.put("invite_code", " ");
        url = ApiConstant.BASE_URL + "/game_invite/inviteBind"
                + StrUtilsSDK.officicalYHUserCentreSign(map);
    }
}
