package com.weldania.smsdk.example;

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
 * exitCurrent, logout, exitApp, float, showFloat, hideFloat, voucher, mall, chat, tap:VIEW_ID) with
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

    private void runCalls(GameHost host, ExampleGameActivity game, String appKey, String calls) throws Exception {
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
                        } else if (Boolean.getBoolean("game.visitor")) {
                            host.pickFirstSubAccount(); // the SDK logs the device's visitor in
                            game.guid = platform.server().guidOf(game.tokenkey);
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
                        if (Boolean.getBoolean("game.mallActivities")) {
                            // the game runs one mall activity of each type (1 custom gift .. 5 turntable)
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
                        if (call.trim().startsWith("tap:")) host.tap(call.trim().substring(4));
                        else System.out.println("unknown call " + call);
                }
                host.settle();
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
        }
    }

    /**
     * The player opens the user centre's message tab (the team chat), presses its join button
     * when not in the team (-Dgame.team=Free or Apply: how the game's team takes joins), and
     * sends -Dgame.text there when given.
     */
    private void openTeamChat(GameHost host, ExampleGameActivity game) {
        if (System.getProperty("game.team") != null) {
            platform.server().setImTeamVerify(System.getProperty("game.appKey", PlatformServerRule.TEST_APPKEY),
                    com.netease.nimlib.sdk.team.constant.VerifyTypeEnum.valueOf(System.getProperty("game.team")));
        }
        game.voucherPanel();
        host.settle();
        for (android.app.Dialog window : new java.util.ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs())) {
            if (!window.isShowing() || window.findViewById(com.weldania.smsdk.R.id.tab_message) == null) continue;
            window.findViewById(com.weldania.smsdk.R.id.tab_message).performClick();
            host.settle();
            android.view.View join = window.findViewById(com.weldania.smsdk.R.id.join_im_group_tv);
            if (join != null && join.getVisibility() == android.view.View.VISIBLE) {
                join.performClick();
                host.settle();
            }
            android.widget.EditText input = window.findViewById(com.weldania.smsdk.R.id.editTextMessage);
            if (input != null && !System.getProperty("game.text", "").isEmpty()) {
                input.setText(System.getProperty("game.text"));
                window.findViewById(com.weldania.smsdk.R.id.buttonSendMessage).performClick();
                host.settle();
            }
        }
    }
}
