package com.weldania.smsdk.utils;

import android.content.SharedPreferences;

import com.weldania.base.x7http.uuid.HttpHeaderHelper;

/**
 * 读取并保存 tgid
 */
public class TgidUpdater {

    public String loadChannelId() {

        String channel = AssetHelper.getInstance().getConfigProperty("tgid", "guestmode.properties");
        SharedPreferences.Editor edt = AppUtils2.getSharedPreferences().edit();


        // apply() writes in the background. The channel is handed to HttpHeaderHelper and returned
        // without waiting for the write.
        edt.putString("tgid_chan", channel).apply();

        HttpHeaderHelper.setChannelId(channel);
        return channel;
    }

}
