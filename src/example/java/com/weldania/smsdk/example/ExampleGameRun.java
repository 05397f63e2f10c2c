package com.weldania.smsdk.example;

import com.google.gson.JsonObject;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command's runner (see README): starts the stand-in platform server, then the example
 * game under Robolectric with the SDK's own Application (X7SDKApplication, which does the SDK's
 * pre-init), and makes the calls named in -Dgame.calls (comma separated: init, login, pay, role,
 * exitCurrent, logout, exitApp, float, showFloat, hideFloat, voucher, mall, chat, tap:VIEW_ID,
 * type:VIEW_ID=TEXT, code:VIEW_ID=TARGET, pick, marquee:TEXT, teamText:TEXT, teamRecall:TEXT, tapText:TEXT, paid, back) with
 * the app key in -Dgame.appKey (-Dgame.visitor=true: as a game built with visitor mode). After each
 * call it prints the callbacks, the last toast, what intents for other apps asked for, and the
 * screen on top with the texts it shows. Then, as a caller app would, it makes the CC calls to
 * Component_XIM named in -Dgame.cc (see CCCaller) and prints each CCResult and the caller's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class ExampleGameRun {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void run() throws Exception {
        String appKey = System.getProperty("game.appKey", PlatformServerRule.TEST_APPKEY);
        String calls = System.getProperty("game.calls", "init,login");
        if (Boolean.getBoolean("game.visitor")) {
            GameHost.recordVisitorMode(); // a game built with visitor mode, on a device that recorded it
        }
        String update = System.getProperty("game.update", "");
        if (!update.isEmpty()) {
            // an SDK update newer than the shipped version, "forced" or "optional"
            platform.server().setUpdate(appKey, "2", "6.42.0", "6.42.0", "forced".equals(update), "6.42.0：修复已知问题");
        }
        if (Boolean.getBoolean("game.quitAd")) {
            platform.server().setQuitAd(appKey, "");
        }
        String registered = System.getProperty("game.registered", "");
        if (registered.contains(":")) {
            // an account the platform has from the start: PHONE:PASSWORD[:EMAIL bound to it]
            String[] account = registered.split(":");
            GameHost.register(platform.server(), appKey, account[0], account[1]);
            if (account.length > 2) platform.server().bindEmail(platform.server().midOf(account[0]), account[2]);
        }
        String notice = System.getProperty("game.notice", "");
        if (!notice.isEmpty()) {
            // the operator's notice on the sub-account screen, which asks for it after its note
            platform.server().setSmallAccountIntroduction("小号说明");
            platform.server().setSubAccountNotice(appKey, notice, "1", "4", platform.server().url() + "/config/reg_agreement");
        }
        String amounts = System.getProperty("game.rechargeAmounts", "");
        if (!amounts.isEmpty()) {
            // the amounts the wallet recharge offers (-Dgame.rechargeAmounts=10,30,50)
            platform.server().setRechargeAmounts(java.util.Arrays.stream(amounts.split(",")).mapToLong(Long::parseLong).toArray());
        }
        String[] speed = System.getProperty("game.speed", "").split(":", 3);
        if (speed.length == 3) {
            // the game's speed-up ball: best and highest speed, the tip (-Dgame.speed=2:5:建议2倍速)
            platform.server().setGameSpeed(appKey, Integer.parseInt(speed[0]), Integer.parseInt(speed[1]), speed[2], "");
        }
        if (Boolean.getBoolean("game.teamNotices")) {
            // the operator posts two notices in the game's team (the chat's notice list)
            System.out.println("team notices: " + platform.server().addTeamNotice(appKey, "周末活动", "周六晚八点团本")
                    + ", " + platform.server().addTeamNotice(appKey, "版本更新", "下周二新版本上线"));
        }
        if (System.getProperty("game.team") != null) {
            // how the game's team takes joins (Free or Apply), however the run reaches the message tab
            platform.server().setImTeamVerify(appKey, com.netease.nimlib.sdk.team.constant.VerifyTypeEnum.valueOf(System.getProperty("game.team")));
        }
        GameHost host = new GameHost();
        ExampleGameActivity game = host.game();
        try {
            runCalls(host, game, appKey, calls);
            runCCCalls(host, System.getProperty("game.cc", ""));
        } finally {
            host.close();
        }
    }

    private void runCCCalls(GameHost host, String calls) throws Exception {
        if (calls.isEmpty()) {
            return;
        }
        CCCaller caller = new CCCaller();
        try {
            for (String call : calls.split(",")) {
                System.out.println("== cc " + call.trim());
                System.out.println("result: " + caller.call(call.trim()));
                host.settle();
                System.out.println("toast: " + host.toast());
                System.out.println("caller's screen: " + host.texts(caller.screen()));
                System.out.println("screen: " + host.top().getClass().getName() + " " + host.texts());
            }
        } finally {
            caller.close();
        }
    }

    /** The operator's MQTT marquee (msgtype 3) to the logged-in game.player, once the SDK's client has it. */
    private void marquee(String text) throws InterruptedException {
        String player = System.getProperty("game.player", "");
        String mid = platform.server().midOf(player.substring(0, player.indexOf(':')));
        String id = String.valueOf(System.currentTimeMillis() % 100000);
        JsonObject lamp = new JsonObject();
        lamp.addProperty("msgtype", 3);
        lamp.addProperty("race_lamp_id", id);
        lamp.addProperty("race_lamp_content", text);
        lamp.addProperty("race_lamp_times", "1");
        lamp.addProperty("end_time", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        platform.server().publish(mid, lamp);
        for (int i = 0; i < 100 && !AppManager.getInstance().getPrefs().contains("lampJson" + id + mid); i++) {
            Thread.sleep(100);
        }
    }

    private void runCalls(GameHost host, ExampleGameActivity game, String appKey, String calls) throws Exception {
        boolean mallSetUp = false;
        for (String call : calls.split(",")) {
            System.out.println("== " + call.trim());
            try {
                switch (call.trim()) {
                    case "init": game.init(appKey); break;
                    case "login":
                        game.login();
                        String player = System.getProperty("game.player", "");
                        if (player.contains(":")) {
                            if (Boolean.getBoolean("game.inTeam")) {
                                // the platform has the player in the game's IM team already
                                platform.server().putInImTeam(appKey, player.substring(0, player.indexOf(':')));
                            }
                            host.settle();
                            host.logIn(platform.server(), appKey, player.substring(0, player.indexOf(':')),
                                    player.substring(player.indexOf(':') + 1));
                            // The game's server checks the token at the platform and gets the sub-account.
                            game.guid = platform.server().guidOf(game.tokenkey);
                            // -Dgame.balance: the platform credits the player that much currency
                            platform.server().credit(platform.server().midOf(player.substring(0, player.indexOf(':'))),
                                    Long.getLong("game.balance", 0));
                            if (Boolean.getBoolean("game.invite")) {
                                // the game's invite is open and the player has a reward to take (the entry's dot)
                                platform.server().openGameInvite(appKey);
                                platform.server().addInviteReward(platform.server().midOf(player.substring(0, player.indexOf(':'))));
                            }
                            if (!System.getProperty("game.voucher", "").isEmpty()) {
                                // a voucher of the game for the player in the user centre's store, one per title: 6 off 30
                                for (String title : System.getProperty("game.voucher").split(",")) {
                                    platform.server().addVoucher(appKey, platform.server().midOf(player.substring(0, player.indexOf(':'))),
                                            title, 6, 30, "2099-12-31");
                                }
                            }
                            if (!System.getProperty("game.activityReward", "").isEmpty()) {
                                // a recharge activity the player's role (the game's role-1) reached: its reward, this gift code
                                String activity = platform.server().addRechargeActivity(appKey, "首充好礼", "充值满6元送坐骑", 6, "坐骑x1");
                                platform.server().addRole(game.guid, "role-1", "Hero", "S1");
                                platform.server().rechargeRole("role-1", 6);
                                platform.server().rewardRole(activity, "role-1", System.getProperty("game.activityReward"));
                            }
                        } else if (Boolean.getBoolean("game.visitor")) {
                            host.pickFirstSubAccount(); // the SDK logs the device's visitor in
                        }
                        break;
                    case "pay": game.pay(System.getProperty("game.price", "6")); break;
                    case "role": game.roleInfo(); break;
                    case "exitCurrent": game.exitCurrent(); break;
                    case "logout": game.logout(); break;
                    case "exitApp": game.exitApp(); break;
                    case "float": game.floatMode(); break;
                    case "showFloat": game.showFloat(); break;
                    case "hideFloat": game.hideFloat(); break;
                    case "voucher": game.voucherPanel(); break;
                    case "mall":
                        if (Boolean.getBoolean("game.mallActivities") && !mallSetUp) {
                            // the game runs one mall activity of each type (1 custom gift .. 5 turntable), set up at the first mall
                            mallSetUp = true;
                            String[] tabs = {"自选礼包", "成长基金", "通行证", "月卡", "幸运转盘"};
                            String who = System.getProperty("game.player", "");
                            for (int type = 1; type <= 5; type++) {
                                String id = platform.server().addMallActivity(appKey, String.valueOf(type), tabs[type - 1], 6L * type);
                                // each with a prop: to buy (1-3), free to get (4), a prize (5), and one draw
                                platform.server().addMallStage(id, tabs[type - 1] + "道具", 1, type < 4 ? 6L * type : 0);
                                if (type == 5 && who.contains(":")) {
                                    platform.server().giveMallDraws(id, platform.server().midOf(who.substring(0, who.indexOf(':'))), 1);
                                }
                            }
                        }
                        game.mallStatus();
                        break;
                    case "chat": openTeamChat(host, game); break;
                    default:
                        if (call.trim().startsWith("tap:")) {
                            if (!host.tap(call.trim().substring(4))) System.out.println("can't reach " + call.trim().substring(4) + ": no shown, enabled view to tap");
                        } else if (call.trim().startsWith("type:")) type(host, call.trim().substring(5));
                        else if (call.trim().startsWith("code:")) {
                            // the code the stand-in last sent to the phone or e-mail after '='
                            String field = call.trim().substring(5, call.trim().indexOf('='));
                            type(host, field + "=" + platform.server().sentCode(call.trim().substring(call.trim().indexOf('=') + 1)));
                        } else if ("pick".equals(call.trim())) host.pickFirstSubAccount();
                        else if (call.trim().startsWith("marquee:")) marquee(call.trim().substring(8));
                        // another member of the game's team (its owner) writes in the team (texts split by | at once)
                        else if (call.trim().startsWith("teamText:")) for (String text : call.trim().substring(9).split("\\|")) platform.server().writeInTeam(appKey, text);
                        // and recalls that text of its own
                        else if (call.trim().startsWith("teamRecall:")) platform.server().recallInTeam(appKey, call.trim().substring(11));
                        // the platform gives the game.player a lucky bag of that award (the prompt to send it)
                        else if (call.trim().startsWith("bag:")) platform.server().giveLuckyBag(appKey, platform.server().midOf(
                                System.getProperty("game.player").split(":")[0]), call.trim().substring(4), 10, 1, "谢谢老板");
                        else if (call.trim().startsWith("tapText:")) tapText(host, call.trim().substring(8));
                        else if ("paid".equals(call.trim())) {
                            // the outside channel's notification: the last order is paid
                            java.util.List<String> orders = platform.server().orderIds();
                            if (orders.isEmpty()) System.out.println("no order to pay");
                            else platform.server().markPaid(orders.get(orders.size() - 1));
                        }
                        else if ("back".equals(call.trim())) host.back();
                        else System.out.println("unknown call " + call);
                }
                host.settle();
                // the game's server checks the token of each login at the platform and gets the sub-account
                if (game.tokenkey != null) game.guid = platform.server().guidOf(game.tokenkey);
            } catch (RuntimeException e) {
                System.out.println("the SDK threw: " + e);
                e.printStackTrace(System.out);
            }
            System.out.println("callbacks: " + game.callbacks);
            System.out.println("toast: " + host.toast());
            for (String intent : host.outsideIntents()) {
                System.out.println("other app: " + intent);
            }
            System.out.println("screen: " + host.top().getClass().getName() + " " + host.texts());
            printChatRows();
        }
    }

    /** The rows of the team chat's message list that its window laid out, when a chat shows. */
    private static void printChatRows() {
        // a frame window shown again is listed again
        for (android.app.Dialog window : new java.util.LinkedHashSet<>(org.robolectric.shadows.ShadowDialog.getShownDialogs())) {
            android.view.ViewGroup list = window.isShowing() ? window.findViewById(com.weldania.smsdk.R.id.messageListView) : null;
            if (list == null) continue;
            for (int i = 0; i < list.getChildCount(); i++) {
                java.util.List<String> row = new java.util.ArrayList<>();
                texts(list.getChildAt(i), row);
                System.out.println("chat row: " + row);
            }
        }
    }

    private static void texts(android.view.View view, java.util.List<String> texts) {
        if (view.getVisibility() != android.view.View.VISIBLE) return;
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts(((android.view.ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The player's tap on the row or view that shows that text in a window a finger can touch, a list that has a height scrolled to it. */
    private static void tapText(GameHost host, String text) {
        if (!host.tapText(text)) System.out.println("can't reach " + text + ": no shown, enabled view on the screen shows it and takes the tap");
    }

    /** Types, as the player does, the text after '=' into the field with the id name before it, on a dialog showing or the screen on top. */
    private static void type(GameHost host, String idAndText) throws ReflectiveOperationException {
        String idName = idAndText.substring(0, idAndText.indexOf('='));
        if (!host.type(idName, idAndText.substring(idAndText.indexOf('=') + 1))) System.out.println("can't reach " + idName + ": no shown, enabled field to type in");
    }

    /**
     * The player opens the user centre's message tab (the team chat), presses its join button
     * when not in the team (-Dgame.team=Free or Apply: how the game's team takes joins), and
     * sends -Dgame.text there when given.
     */
    private void openTeamChat(GameHost host, ExampleGameActivity game) throws ReflectiveOperationException {
        game.voucherPanel();
        host.settle();
        for (android.app.Dialog window : new java.util.ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs())) {
            if (!window.isShowing() || window.findViewById(com.weldania.smsdk.R.id.tab_message) == null) continue;
            if (!host.tap("tab_message")) System.out.println("can't reach tab_message: no shown, enabled view to tap");
            host.settle();
            android.view.View join = window.findViewById(com.weldania.smsdk.R.id.join_im_group_tv);
            if (join != null && join.getVisibility() == android.view.View.VISIBLE) {
                if (!host.tap("join_im_group_tv")) System.out.println("can't reach join_im_group_tv: no shown, enabled view to tap");
                host.settle();
            }
            if (!System.getProperty("game.text", "").isEmpty()) {
                if (host.type("editTextMessage", System.getProperty("game.text")) && host.tap("buttonSendMessage")) host.settle();
                else System.out.println("can't reach the chat's input: no shown, enabled field to type in");
            }
        }
    }
}
