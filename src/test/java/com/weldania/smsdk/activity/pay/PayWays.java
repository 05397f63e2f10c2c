package com.weldania.smsdk.activity.pay;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.AreaSelectActivity;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.pay.widget.PayWayChooseView;
import com.weldania.smsdk.utils.SdkNavigator;

/** What the player does on the pay screen's channel list. */
public final class PayWays {

    private PayWays() {
    }

    /** The game's first pay on the networked edition: the player picks an area, then the pay screen opens. */
    public static Activity firstPay(GameHost host, String price) {
        host.game().pay(price);
        host.settle();
        return chooseArea(host);
    }

    /** Picks an area on the area choice the networked edition shows before the first pay or recharge; the screen asked for opens. */
    static Activity chooseArea(GameHost host) {
        if (!(host.top() instanceof AreaSelectActivity)) throw new AssertionError("no area choice: " + host.top());
        RecyclerView areas = host.top().findViewById(R.id.dialog_areaSelect_rc);
        areas.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.settle();
        return host.top();
    }

    /** The player sets a pay password on the SDK's own screen. */
    public static void setPayPassword(GameHost host, String password) {
        SdkNavigator.getInstance().openPayPasswordSettings(host.top(), null, "");
        host.settle();
        ((EditText) host.top().findViewById(R.id.ed_phone_password)).setText(password);
        ((EditText) host.top().findViewById(R.id.ed_phone_password_again)).setText(password);
        host.top().findViewById(R.id.btn_register_user).performClick();
        host.settle();
    }

    /** Picks the channel of that name on the pay screen. */
    public static void choose(Activity screen, String channel) {
        choose(screen, R.id.consume_pay_pay_way_choose_view, channel);
    }

    /** Picks the channel of that name in the list, a row its window laid out that shows on the screen; the player swipes the list on to it. */
    static void choose(Activity screen, int list, String channel) {
        RecyclerView channels = ((PayWayChooseView) screen.findViewById(list)).getPayWayRecyclerView();
        for (int swipe = 0; swipe <= channels.getAdapter().getItemCount(); swipe++) {
            for (int i = 0; i < channels.getChildCount(); i++) {
                TextView name = channels.getChildAt(i).findViewById(R.id.pay_way_name_tv);
                if (channel.contentEquals(name.getText()) && GameHost.shows(channels.getChildAt(i))) {
                    channels.getChildAt(i).performClick();
                    return;
                }
            }
            channels.scrollBy(0, channels.getHeight());
        }
        throw new AssertionError("no channel " + channel + " on the screen");
    }
}
