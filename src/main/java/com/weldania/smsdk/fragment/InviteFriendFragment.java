/*
 * Web view fragment that, before loading, builds the invite index url for page 0 from the member
 * and game ids. It then attaches a JsBridge to the web view and installs a plain WebChromeClient.
 */
package com.weldania.smsdk.fragment;

import android.webkit.WebChromeClient;

import com.weldania.base.constant.ApiConstant;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.JsBridge;
import com.weldania.smsdk.utils.StrUtilsSDK;

import java.util.HashMap;

public class InviteFriendFragment extends SingleWebViewFragmentSDK {
    @Override
    protected void onBeforeLoad() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
        paramsMap.put("gid", UserSessionData.getUserBaseInfo().gid);
        paramsMap.put("currentPage", "0");
        // The query string comes from officicalPayGetParamSortString, not from the signing helper
        // used by the invite-bind page.
        url = ApiConstant.BASE_URL + "/game_invite/gameInviteIndex" + StrUtilsSDK.officicalPayGetParamSortString(paramsMap);
        JsBridge jsBridge = new JsBridge(activity);
        jsBridge.setWebView(webView);
        webView.setWebChromeClient(new WebChromeClient());
    }


}
