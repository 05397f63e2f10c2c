/*
 * Starts IM as the SDK does and loads one team's bag with a 60-second countdown from JSON. It then
 * opens the countdown detail dialog and lets 20 seconds pass. Both time sources move: idling the
 * main looper advances the card's timer, and moving the bag's stamp back by 20 makes the bag look
 * 20 seconds older. Rebinding the card must then show the time left, not a fresh 60.
 */
package com.netease.nim.uikit.x7.adapter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.CountDownLuckyBagsBean;
import com.netease.nim.uikit.x7.util.BlessingBagInquireUtils;
import com.netease.nim.uikit.yunxin.utils.DialogUtil;
import com.weldania.x7market.component_base.classes.im.RuntimeEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/** The team's countdown bags dialog: a card bound again shows the time left of its bag. */
@RunWith(RobolectricTestRunner.class)
public class X7BlessingBagCountDownDetailAdapterTest {

    @Test
    public void aCardBoundAgainShowsTheTimeLeftNotTheWholeCountdown() {
        // IM start-up as the SDK's AppManager does it
        XIM.Initializer.ready().environment(RuntimeEnv.SDK).needInitBase(true).debugLevel(-1)
                .urlDebug(false).notificationEntrance(null).initConfig(RuntimeEnvironment.getApplication(), null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XIM.Initializer.ready().initOnActivity(activity);
        BlessingBagInquireUtils.getInstance().setGroupIdWithBagsBeans(
                "[{\"groupChatGroupTid\":\"t1\",\"countDownLuckyBags\":[{\"luckyBagOwnerName\":\"a\",\"luckyBagAmount\":10,\"countdown\":60}]}]", null);
        DialogUtil.getInstance().showBlessingBagCountDownDetailDialog(activity, "t1");
        // 20 s on: the looper's clock for the card's timer, the bag's stamp for the wall clock
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        CountDownLuckyBagsBean bag = BlessingBagInquireUtils.getInstance().countDownBagsMap.get("t1").get(0);
        // The stamp is lowered by the same 20 seconds that the looper was advanced.
        bag.setCurrentTime(bag.getCurrentTime() - 20);

        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView cards = dialog.findViewById(R.id.blessing_bag_count_down_detail_rc);
        // Forces every card to bind again, which is the case under test.
        cards.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup countDown = cards.getChildAt(0).findViewById(R.id.countdownLl);
        String shown = ((TextView) countDown.getChildAt(0)).getText().toString();
        // The text looks like "40s", and the "s" is stripped before parsing.
        int seconds = Integer.parseInt(shown.replace("s", ""));
        // 60 - 20 = 40 is expected. A card that ignored the elapsed time would show 60, and one
        // that subtracted it twice would show 20; both fall outside 31..40.
        assertTrue(shown, seconds > 30 && seconds <= 40);
    }
}
