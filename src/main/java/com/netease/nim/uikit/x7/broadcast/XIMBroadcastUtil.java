/*
 * Puts a bean into an Intent and sends it as a local broadcast. The bean goes under the key
 * X7BroadcastBean as a Serializable extra, and the inherited sendLocalBroadcast sends it.
 */
package com.netease.nim.uikit.x7.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.netease.nim.uikit.x7.bean.X7BroadcastBean;
import com.weldania.x7market.component_base.utils.BroadcastUtils;

public class XIMBroadcastUtil extends BroadcastUtils {

    public static void sendXIMLocalBroadcast(Context context, String action, @NonNull X7BroadcastBean x7BroadcastBean) {
        Intent intent = new Intent(action);
        Bundle bundle = new Bundle();
        // Receivers must read the bean back with this same key.
        bundle.putSerializable("X7BroadcastBean", x7BroadcastBean);
        intent.putExtras(bundle);
        sendLocalBroadcast(context, intent);
    }

}
