package com.weldania.smsdk.activity.pay;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.pay.widget.PayWayChooseView;

/** What the player does on the pay screen's channel list. */
final class PayWays {

    private PayWays() {
    }

    /** Picks the channel of that name on the pay screen. */
    static void choose(Activity screen, String channel) {
        choose(screen, R.id.consume_pay_pay_way_choose_view, channel);
    }

    /** Picks the channel of that name in the list; each row is as high as the list, so the player scrolls to it. */
    static void choose(Activity screen, int list, String channel) {
        RecyclerView channels = ((PayWayChooseView) screen.findViewById(list)).getPayWayRecyclerView();
        for (int i = 0; i < channels.getAdapter().getItemCount(); i++) {
            channels.scrollToPosition(i);
            channels.measure(0, 0);
            channels.layout(0, 0, 1080, 1920);
            TextView name = channels.getChildAt(0).findViewById(R.id.pay_way_name_tv);
            if (channel.contentEquals(name.getText())) {
                channels.getChildAt(0).performClick();
                return;
            }
        }
        throw new AssertionError("no channel " + channel);
    }
}
