/*
 * Builds the game-invite page address from the session user's mid and gid with currentPage "0",
 * then attaches a JsBridge and a plain WebChromeClient to the inherited web view once the view is
 * ready.
 */
package com.weldania.smsdk.panels;

import android.webkit.WebChromeClient;

import com.weldania.base.constant.ApiConstant;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.JsBridge;

import java.util.HashMap;
import java.util.Map;

public class GameInvitePanel extends WebSitePanel {

    @Override
    protected void onViewReady() {
        Map<String, Object> params = new HashMap<>();
        params.put("mid",UserSessionData.getUserBaseInfo().member_data.mid);
        params.put("gid",UserSessionData.getUserBaseInfo().gid);
        params.put("currentPage","0");
        // StrUtilsSDK turns the parameter map into the query part, which is appended to BASE_URL
        // and the invite path.
        url = ApiConstant.BASE_URL + "/game_invite/gameInviteIndex" + StrUtilsSDK.officicalPayGetParamSortString((HashMap) params);
        new JsBridge(activity).setWebView(webView);
        webView.setWebChromeClient(new WebChromeClient());
    }
}
