package com.weldania.smsdk.frames.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.pay.PayWays;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.bean.mall.MallTabRewardStatusEvent;
import com.weldania.smsdk.manager.mall.MallPropsStatusTracker.IssueStateEvent;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.myview.PsdDialogSDK;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** The game's mall: its activities, one of each type, each open in its own tab and panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class MallPanelsTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void eachActivityOfTheGameGetsItsTabAndPanel() throws Exception {
        String[] tabs = {"自选礼包", "成长基金", "通行证", "月卡", "幸运转盘"};
        for (int type = 1; type <= 5; type++) {
            platform.server().addMallActivity(PlatformServerRule.TEST_APPKEY, String.valueOf(type), tabs[type - 1], 6 * type);
        }
        GameHost host = new GameHost();
        try {
            openMall(host);
            // the player opens each tab: its panel asks for its activity and shows it
            for (String tab : tabs) {
                tabNamed(tab).performClick();
                host.settle();
            }
            int details = 0;
            for (String line : platform.server().log()) {
                if (line.contains("/v1/x7Mall/activityDetail -> {\"errorno\":0")) details++;
            }
            assertTrue(platform.server().log().toString(), details >= 5);
        } finally {
            host.close();
        }
    }

    @Test
    public void theTurntableDrawsAPrizeThatItsRecordsList() throws Exception {
        String wheel = platform.server().addMallActivity(PlatformServerRule.TEST_APPKEY, "5", "幸运大转盘", 0);
        platform.server().addMallStage(wheel, "金币", 100, 0);
        platform.server().addMallStage(wheel, "钻石", 10, 0);
        // the player has a draw when the mall opens on the wheel
        GameHost.register(platform.server(), PlatformServerRule.TEST_APPKEY, PLAYER, "secret123");
        platform.server().giveMallDraws(wheel, platform.server().midOf(PLAYER), 1);
        GameHost host = new GameHost();
        try {
            openMall(host);
            tabNamed("幸运大转盘").performClick();
            host.settle();
            assertEquals("剩余抽奖次数：1/1", drawsLeft());
            // the rule dialog the wheel shows first is in front: the wheel is reached once it is closed
            assertFalse(host.tap("x7_mall_turn_table_draw_one_rl"));
            assertTrue(host.tap("turntable_rule_know_tv"));
            host.tap("x7_mall_turn_table_draw_one_rl");
            host.settle();
            assertEquals("剩余抽奖次数：0/1", drawsLeft());
            assertTrue(host.tap("turntable_normal_reward_know_tv")); // the prize's dialog, in front
            // the one draw is used: another is refused
            host.tap("x7_mall_turn_table_draw_one_rl");
            host.settle();
            String log = platform.server().log().toString();
            assertTrue(log, log.contains("/x7mall/turntableDraw -> {\"errorno\":0"));
            assertTrue(log, log.contains("抽奖次数不足"));
            assertTrue(log, log.matches("(?s).*activityDrawRecordList -> \\{\"errorno\":0.*\"propName\":\"(金币|钻石)\".*"));
        } finally {
            host.close();
        }
    }

    @Test
    public void aRewardIsClaimedOnce() throws Exception {
        String card = platform.server().addMallActivity(PlatformServerRule.TEST_APPKEY, "4", "至尊月卡", 30);
        platform.server().addMallStage(card, "每日钻石", 100, 0);
        int start = platform.server().log().size();
        GameHost host = new GameHost();
        try {
            openMall(host);
            tabNamed("至尊月卡").performClick();
            host.settle();
            host.tap("mall_month_card_reward_get_tv");
            host.settle();
            // the claim's own result, after the SDK's 2 s wait for the prop's issue
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.x7_mall_props_receive_hint), host.toast());
            host.tap("mall_month_card_reward_get_tv");
            host.settle();
            List<String> log = platform.server().log().subList(start, platform.server().log().size());
            int claims = 0;
            for (String line : log) if (line.contains("/x7mall/issueProp -> {\"errorno\":0")) claims++;
            assertEquals(log.toString(), 1, claims);
            // the tab's red point: a reward to get at the entry, none after the claim
            assertTrue(log.toString(), log.toString().contains("\"tagName\":\"至尊月卡\",\"isCanReceiveReward\":\"1\""));
            assertTrue(log.toString(), log.get(log.size() - 1).contains("checkActivityRewardStatus -> {\"errorno\":0,\"errormsg\":\"\",\"isCanReceiveReward\":\"-1\""));
        } finally {
            host.close();
        }
    }

    @Test
    public void aGiftBoughtFromTheBalanceIsThenIssued() throws Exception {
        String fund = platform.server().addMallActivity(PlatformServerRule.TEST_APPKEY, "2", "基金礼包", 30);
        platform.server().addMallStage(fund, "第一天礼包", 1, 30);
        GameHost.recordNonNetworkedChannel(); // the non-networked pay screen (the networked one asks for an area first)
        GameHost host = new GameHost();
        try {
            openMall(host);
            String mid = platform.server().midOf(PLAYER);
            platform.server().credit(mid, 100);
            PayWays.setPayPassword(host, "654321");

            // the fund's buy button opens the pay screen on the mall's quote; the balance pays it
            tabNamed("基金礼包").performClick();
            host.settle();
            host.tap("x7_mall_fund_buy_gift_tv");
            host.settle();
            host.tap("consume_pay_confirm_pay_tv");
            host.settle();
            PsdDialogSDK password = (PsdDialogSDK) ShadowDialog.getLatestDialog();
            password.getMessage().setText("654321");
            password.getEnsure().performClick();
            host.settle();
            assertEquals("70", platform.server().balance(mid));

            // the panel heard the pay and shows the bought stage to get: its prop is issued
            int paid = platform.server().log().size();
            host.tap("x7_mall_fund_gift_get_tv");
            host.settle();
            String log = platform.server().log().subList(paid, platform.server().log().size()).toString();
            assertTrue(log, log.contains("/x7mall/issueProp -> {\"errorno\":0"));
        } finally {
            host.close();
        }
    }

    /** A gift paid through PayPal with the month card ticked: the tick quotes the card less its coupon, PayPal is asked for that, and paid, both are bought. */
    @Test
    public void aGiftPaidWithTheMonthCardTickedBuysTheCardToo() throws Exception {
        platform.server().addGame("mallcard_appkey", "月卡商城游戏");
        String gift = platform.server().addMallActivity("mallcard_appkey", "1", "自选礼包", 6);
        platform.server().addMallStage(gift, "自选礼包道具", 1, 6);
        String card = platform.server().addMallActivity("mallcard_appkey", "4", "月卡", 24);
        GameHost.recordNonNetworkedChannel();
        GameHost host = new GameHost();
        try {
            openMall(host, "mallcard_appkey", "13900005502");
            assertTrue(host.tapText("充值领取"));
            host.settle();
            assertTrue(host.tap("cb_month_card"));
            host.settle();
            assertTrue(host.texts().toString(), host.texts().contains("代金券(月卡)"));
            assertEquals("￥24", ((TextView) host.top().findViewById(R.id.more_need_pay_tv)).getText().toString());
            PayWays.choose(host.top(), "PayPal");
            host.top().findViewById(R.id.consume_pay_confirm_pay_tv).performClick();
            host.settle();
            List<String> orders = platform.server().orderIds();
            String order = orders.get(orders.size() - 1);
            assertEquals("24", platform.server().amountOf(order));

            int paid = platform.server().log().size();
            platform.server().markPaid(order);
            tabNamed("月卡").performClick();
            host.game().mallStatus();
            host.settle();
            List<String> log = platform.server().log().subList(paid, platform.server().log().size());
            assertTrue(log.toString(), log.toString().contains("\"tagName\":\"自选礼包\",\"isCanReceiveReward\":\"1\""));
            assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("\"mallId\":\"" + card + "\"") && l.contains("\"buyActivityStatus\":\"1\"")));
        } finally {
            host.close();
        }
    }

    /** A free custom gift claimed, then the mall closed: no claim tracker is left listening. */
    @Test
    public void aClaimedCustomGiftLeavesNoTrackerOnceTheMallCloses() throws Exception {
        String gift = platform.server().addMallActivity(PlatformServerRule.TEST_APPKEY, "1", "免费礼包", 0);
        platform.server().addMallStage(gift, "免费道具", 1, 0);
        GameHost host = new GameHost();
        try {
            int before = listeners(IssueStateEvent.class);
            openMall(host);
            tabNamed("免费礼包").performClick();
            host.settle();
            assertTrue(host.tap("x7_mall_custom_gift_get_btn_tv"));
            host.settle();
            assertTrue(host.tap("x7_mall_close_iv"));
            host.settle();
            assertEquals(before, listeners(IssueStateEvent.class));
        } finally {
            host.close();
        }
    }

    /** The mall closed: its tab strip no longer hears reward changes. */
    @Test
    public void aClosedMallStopsHearingRewardChanges() throws Exception {
        platform.server().addMallActivity(PlatformServerRule.TEST_APPKEY, "4", "至尊月卡", 30);
        GameHost host = new GameHost();
        try {
            int before = listeners(MallTabRewardStatusEvent.class);
            openMall(host);
            assertEquals(before + 1, listeners(MallTabRewardStatusEvent.class));
            assertTrue(host.tap("x7_mall_close_iv"));
            host.settle();
            assertEquals(before, listeners(MallTabRewardStatusEvent.class));
        } finally {
            host.close();
        }
    }

    /** How many subscribers the default EventBus holds for that event. */
    private static int listeners(Class<?> event) throws ReflectiveOperationException {
        Field field = EventBus.class.getDeclaredField("subscriptionsByEventType");
        field.setAccessible(true);
        List<?> subscriptions = ((Map<Class<?>, List<?>>) field.get(EventBus.getDefault())).get(event);
        return subscriptions == null ? 0 : subscriptions.size();
    }

    private static final String PLAYER = "13900001908";

    /** Logs the player into the game and opens its mall. */
    private void openMall(GameHost host) throws Exception {
        openMall(host, PlatformServerRule.TEST_APPKEY, PLAYER);
    }

    private void openMall(GameHost host, String appkey, String phone) throws Exception {
        host.game().init(appkey);
        host.settle();
        host.game().login();
        host.settle();
        host.logIn(platform.server(), appkey, phone, "secret123");
        host.game().guid = platform.server().guidOf(host.game().tokenkey);
        host.game().mallStatus();
        host.settle();
    }

    /** The turntable's draws left of the total given, as its panel shows them. */
    private static String drawsLeft() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.mall_turn_table_can_num_tv);
            if (text != null) return text.getText().toString();
        }
        throw new AssertionError("no turntable showing");
    }

    /** The mall's tab of that name, in the frame window's dialog. */
    private static View tabNamed(String name) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View tab = find(dialog.getWindow().getDecorView(), name);
            if (tab != null) return tab;
        }
        throw new AssertionError("no tab " + name);
    }

    private static View find(View view, String text) {
        if (view instanceof RadioButton && text.contentEquals(((RadioButton) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
