package com.weldania.smsdk.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.app.UpdateManager;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.utils.download.ApkDownloader;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The example game's calls with a player logged in, as the start command makes them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class GameCallsTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    private GameHost loggedIn(String phone) throws IOException {
        return loggedIn(PlatformServerRule.TEST_APPKEY, phone);
    }

    private GameHost loggedIn(String appKey, String phone) throws IOException {
        GameHost host = new GameHost();
        host.game().init(appKey);
        host.settle();
        host.game().login();
        host.settle();
        host.logIn(platform.server(), appKey, phone, "secret123");
        // the game's server side: the sub-account of the player's token
        host.game().guid = platform.server().guidOf(host.game().tokenkey);
        return host;
    }

    @Test
    public void exitShowsTheGamesQuitAdWhoseButtonsEndInCancelOrSuccess() throws Exception {
        platform.server().addGame("quit_ad_game", "退出广告游戏");
        String ad = platform.server().setQuitAd("quit_ad_game", "");
        GameHost host = loggedIn("quit_ad_game", "13900000083");
        try {
            host.game().exitApp();
            host.settle();
            assertTrue(host.texts().toString(), host.texts().contains("退出登录"));
            host.tap("iv_ad_for_login_out");
            host.settle();
            assertEquals(1, platform.server().quitAdClicks(ad));
            // the ad's prompt (需要安装APP) is in front of the exit dialog until cancelled
            assertTrue(host.tap("btn_cancel_for_switch_account"));
            host.tap("tv_login_out_cancel");
            host.game().exitApp();
            host.settle();
            host.tap("tv_login_out");
            host.settle();
            List<String> calls = host.game().callbacks;
            assertEquals("[exitApp.loginOutCancel, exitApp.loginOutSuccess]", calls.subList(calls.size() - 2, calls.size()).toString());
        } finally {
            host.close();
        }
    }

    /** The quit ad's install prompt: 确定 downloads the market app and offers its install; a download that can't start fails with the SDK's toast. */
    @Test
    public void theQuitAdsInstallPromptDownloadsTheMarketAppOrTellsTheDownloadFailed() throws Exception {
        platform.server().addGame("quit_ad_install", "安装游戏");
        platform.server().setQuitAd("quit_ad_install", "");
        GameHost host = loggedIn("quit_ad_install", "13900004911");
        try {
            host.game().exitApp();
            host.settle();
            host.tap("iv_ad_for_login_out");
            host.settle();
            host.outsideIntents();
            assertTrue(host.tap("btn_sure_for_switch_account"));
            host.settle();
            assertTrue(platform.server().log().toString(), platform.server().log().toString().contains("/market_app/package/x7market.apk -> package"));
            List<String> installs = host.outsideIntents();
            assertTrue(installs.toString(), installs.size() == 1 && installs.get(0).startsWith("android.intent.action.VIEW"));
            // a platform that names no download: the download can't start
            AppManager.getInstance().androidDownUrl = "";
            new File(ApkDownloader.getInstance().getApkPath("com.weldania.x7market.internation")).delete();
            host.tap("iv_ad_for_login_out");
            host.settle();
            assertTrue(host.tap("btn_sure_for_switch_account"));
            host.settle();
            assertEquals(host.game().getString(R.string.x7_CheckUpdateUtils_download_failure), host.toast());
            assertTrue(host.outsideIntents().isEmpty());
        } finally {
            host.close();
        }
    }

    @Test
    public void aNewerGameThenSdkVersionShowsTheUpdateDialogOptionalThenForcedWhichDownloadsAndInstalls() throws Exception {
        platform.server().addGame("update_game", "更新游戏");
        // a game update: its version_no is above the app's version code (the manifest's 1)
        platform.server().setUpdate("update_game", "1", "1.1", "2", false, "可选更新");
        GameHost host = new GameHost();
        try {
            host.game().init("update_game");
            host.settle();
            host.game().login();
            host.settle();
            assertTrue(host.texts().toString(), host.texts().contains("可选更新"));
            // the game update's title: the game hint with the game's version_no
            assertTrue(host.texts().toString(), host.texts().contains(host.game().getString(R.string.x7_game_update_hint) + "(2)"));
            assertTrue(host.texts().toString(), host.texts().contains("稍后再说"));
            // later: the login goes on
            host.tap("cancel_tv");
            host.logIn(platform.server(), "update_game", "13900000084", "secret123");
            host.game().logout();
            host.settle();

            platform.server().setUpdate("update_game", "2", "6.42.0", "6.42.0", true, "必须更新");
            host.game().login();
            host.settle();
            assertTrue(host.texts().toString(), host.texts().contains("必须更新"));
            // update (the host created the service the dialog started) downloads with its progress;
            // its buttons leave meanwhile
            Dialog update = ShadowDialog.getLatestDialog();
            host.outsideIntents();
            // the SDK shows the dialog again on the game, under the login screen it opened: the player leaves that first
            host.back();
            host.settle();
            host.tap("update_tv");
            assertFalse(update.findViewById(R.id.update_tv).isShown());
            host.settle();
            assertTrue(platform.server().log().toString(), platform.server().log().toString().contains("/game_update/package/update_game.apk -> package"));
            TextView progress = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && progress == null) progress = d.findViewById(R.id.download_progress_tv);
            assertTrue(String.valueOf(progress), progress != null && progress.getText().toString().matches("\\d+%"));
            // downloaded: the dialog offers to install
            assertTrue(host.texts().toString(), host.texts().contains("安装"));
            // the automatic install and 安装 ask the installer for the downloaded package, which
            // the installer takes from an app that asks for installs
            File apk = new File(UpdateManager.getInstance().getUpdateBean().savePath);
            List<String> installs = host.outsideIntents();
            assertTrue(installs.toString(), apk.isFile() && installs.size() == 1 && installs.get(0).endsWith("/" + apk.getName()));
            // the installer opens the address through the content resolver: the downloaded bytes (the
            // stream is left open: closing a ParcelFileDescriptor under Robolectric needs java.io opened to it)
            Uri address = Uri.parse(installs.get(0).substring(installs.get(0).lastIndexOf(' ') + 1));
            InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(address);
            assertArrayEquals(Files.readAllBytes(apk.toPath()), in.readAllBytes());
            host.tap("update_tv");
            host.settle();
            assertEquals(installs, host.outsideIntents());
            PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
            assertTrue(Arrays.asList(packages.getPackageInfo("com.weldania.smsdk", PackageManager.GET_PERMISSIONS).requestedPermissions)
                    .contains(Manifest.permission.REQUEST_INSTALL_PACKAGES));
        } finally {
            // the forced update holds the login, which the next test starts anew
            AppManager.getInstance().loginInProgress = false;
            host.close();
        }
    }

    @Test
    public void theRequestsAfterALoginAreAnsweredFromTheServersState() throws Exception {
        // a member of the game's team: the manager check follows the IM login
        platform.server().putInImTeam(PlatformServerRule.TEST_APPKEY, "13900000082");
        GameHost host = loggedIn("13900000082");
        try {
            // the work-order check goes 5 s after the login
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            host.settle();
            String log = platform.server().log().toString();
            for (String path : new String[]{"/account_recovery_guide/isShowCouponGuide", "/game_collection/game_duration_report",
                    "/im_group/getMidQiyuFinishWorkorder", "/sdk_ad/getUserSdkAd", "/together_play_im_group/get_is_manager_in_group"}) {
                assertTrue(path, log.contains(path + " -> {\"errorno\""));
            }
            assertNotNull(platform.server().lastDurationOf(host.game().guid));
        } finally {
            host.close();
        }
    }

    @Test
    public void roleInfoReachesTheServerAsTheSubAccountsLastRole() throws Exception {
        GameHost host = loggedIn("13900000081");
        try {
            host.game().roleInfo();
            host.settle();
            Map<String, String> role = platform.server().roleOf(host.game().guid);
            assertEquals("Hero", role.get("roleName"));
            assertEquals("10", role.get("roleLevel"));
            assertEquals("1000", role.get("roleCE"));
            // no sub-account guid: the SDK's own check tells the game (no NullPointerException)
            host.game().guid = null;
            host.game().roleInfo();
            host.settle();
            assertTrue(host.toast(), host.toast().contains("game_guid"));
        } finally {
            host.close();
        }
    }

    /** On a busy machine (the broker slow to pass it on) a step waits until the SDK has taken a push. */
    @Test
    public void aStepWaitsForThePushTheStandInSent() throws Exception {
        GameHost host = loggedIn("13900005203");
        try {
            platform.holdUpBroker(3000);
            platform.server().giveLuckyBag(PlatformServerRule.TEST_APPKEY, platform.server().midOf("13900005203"), "金币", 10, 1, "谢谢老板");
            host.settle();
            assertTrue(host.texts().toString(), host.texts().toString().contains("你获得了一个福袋"));
        } finally {
            host.close();
        }
    }
}
