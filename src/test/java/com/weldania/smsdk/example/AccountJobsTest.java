/*
 * Drives the SDK's login, registration, password reset, sub-account, trusted-device and visitor
 * flows end to end under Robolectric. GameHost plays the example game, and the PlatformServerRule
 * supplies the platform server. Each case calls the game's init, login and logout, settles between
 * steps, and clicks or types into views found by id on the screen or dialog in front. It then
 * asserts on the game's list of callback strings and on the server's accounts, sent codes and
 * request log. Every host is closed in a finally block, whatever the outcome.
 */
package com.weldania.smsdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.ForgetPasswordActivitySDK;
import com.weldania.smsdk.activity.AutoLoginActivitySDK;
import com.weldania.smsdk.activity.LoginActivitySDK;
import com.weldania.smsdk.activity.PhoneCodeLoginActivitySDK;
import com.weldania.smsdk.activity.PhoneRegisterActivitySDK;
import com.weldania.smsdk.activity.ResetLoginPassWordActivitySDK;
import com.weldania.smsdk.activity.TrustDeviceActivity;
import com.weldania.smsdk.activity.UsernameRegisterActivitySDK;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.bean.SmallaccountBean;
import com.weldania.smsdk.frames.UserCenterFrame;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The player's account jobs on the SDK's screens, as the example game starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class AccountJobsTest {

    /**
     * JUnit builds a new instance for each case, so each case gets its own rule instance; its
     * server() answers for accounts, codes, guids and the request log.
     */
    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void afterALogoutTheNextLoginLogsTheSamePlayerInAgainByItself() throws Exception {
        // loggedIn hands back a host whose first two callbacks are the init and login ones. That
        // is why later assertions index or slice past them.
        GameHost host = platform.loggedIn("13900000021");
        try {
            // guidOf maps the game's current token to the sub-account's guid. Taking it before the
            // logout lets the second login be checked against the same player.
            String first = platform.server().guidOf(host.game().tokenkey);
            host.game().logout();
            host.settle();
            host.game().login();
            // No password is typed before the pick: the remembered player is logged in again. The
            // last callback must be a login success, and its token must map to the earlier guid.
            host.pickFirstSubAccount();
            String again = host.game().callbacks.get(host.game().callbacks.size() - 1);
            assertTrue(again, again.startsWith("login.onLoginSuccess "));
            assertEquals(first, platform.server().guidOf(host.game().tokenkey));
        } finally {
            host.close();
        }
    }

    @Test
    public void aLoginAfterTheAutoLoginScreenWasLeftByBackLogsInOnce() throws Exception {
        GameHost host = platform.loggedIn("13900000028");
        try {
            host.game().logout();
            host.settle();
            host.game().login();
            host.settle();
            // The second login opens the auto-login screen for the remembered player, and back
            // leaves it before its countdown runs out.
            assertEquals(AutoLoginActivitySDK.class, host.top().getClass());
            host.back();
            host.settle();
            host.game().login();
            host.pickFirstSubAccount();
            List<String> callbacks = host.game().callbacks;
            // After the first two callbacks there must be exactly three more: the logout, one
            // cancel from the back press, and one success from the next login. So the abandoned
            // auto-login logged no one in, and the game is back on top.
            assertEquals(Arrays.asList("login.onLogoutSuccess", "login.onLoginCancell 用户取消登录",
                    "login.onLoginSuccess " + host.game().tokenkey), callbacks.subList(2, callbacks.size()));
            assertEquals(host.game(), host.top());
        } finally {
            host.close();
        }
    }

    @Test
    public void switchingAccountOnTheAutoLoginScreenEndsItsCountdownSoOnlyTheOtherPlayerLogsIn() throws Exception {
        GameHost.recordNonNetworkedChannel(); // the switch goes to the non-networked phone-code screen
        // A second phone account is registered up front so the switch has another player to log in
        // as.
        GameHost.register(platform.server(), PlatformServerRule.TEST_APPKEY, "13900000026", "secret123");
        GameHost host = platform.loggedIn("13900000025");
        try {
            String first = platform.server().guidOf(host.game().tokenkey);
            host.game().logout();
            host.settle();
            host.game().login();
            // the auto-login screen counts the remembered player down 3 s: the player switches account first
            for (int i = 0; i < 40 && !(host.openStarted() instanceof AutoLoginActivitySDK); i++) {
                Thread.sleep(50);
            }
            host.top().findViewById(R.id.btn_switch_account).performClick();
            // The log size right after the click marks where to start looking for a late
            // auto-login request.
            int switched = platform.server().log().size();
            host.settle();
            host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, "13900000026", "secret123");
            List<String> calls = host.game().callbacks;
            // Only a logout and one login success follow, and the new token's guid differs from
            // the first player's.
            assertEquals("[login.onLogoutSuccess, login.onLoginSuccess " + host.game().tokenkey + "]",
                    calls.subList(2, calls.size()).toString());
            assertNotEquals(first, platform.server().guidOf(host.game().tokenkey));
            // the countdown ended with the screen: the remembered player isn't logged in behind the switch
            List<String> log = platform.server().log();
            // The slice itself is the assertion message, so a failure prints the requests that
            // were made after the switch.
            assertTrue(log.subList(switched, log.size()).toString(),
                    log.subList(switched, log.size()).stream().noneMatch(line -> line.contains("/user/auto_login")));
        } finally {
            host.close();
        }
    }

    @Test
    public void theRegisterLinkOnThePhoneCodeScreenRegistersANewPhoneAndLogsItIn() throws Exception {
        GameHost.recordNonNetworkedChannel(); // the non-networked channel's phone-only screen
        // A plain GameHost, not loggedIn, starts with no one logged in, so init and login are
        // called by hand.
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            host.game().login();
            host.settle();
            // On the non-networked channel, the phone-code screen's register link must open the
            // phone register screen.
            host.top().findViewById(R.id.x7_registerAccount).performClick();
            host.settle();
            Activity register = host.top();
            assertEquals(PhoneRegisterActivitySDK.class, register.getClass());
            ((EditText) register.findViewById(R.id.ed_register_phone)).setText("13900000022");
            register.findViewById(R.id.tv_register_get_verify_code).performClick();
            host.settle();
            ((EditText) register.findViewById(R.id.ed_register_code)).setText(platform.server().sentCode("13900000022"));
            ((EditText) register.findViewById(R.id.et_login_password)).setText("secret123");
            ((CheckBox) register.findViewById(R.id.ck_register)).setChecked(true);
            register.findViewById(R.id.btn_register_next).performClick();
            host.pickFirstSubAccount();
            // The whole callback list is just init and one login success, and the server now holds
            // an account for the phone.
            assertEquals("[init.onSuccess, login.onLoginSuccess " + host.game().tokenkey + "]",
                    host.game().callbacks.toString());
            assertNotNull(platform.server().midOf("13900000022"));
        } finally {
            host.close();
        }
    }

    @Test
    public void resettingAForgottenPasswordKeepsTheAreaCodeForTheNextPhoneLogin() throws Exception {
        GameHost.recordNonNetworkedChannel(); // the non-networked channel's phone-only screen
        GameHost.register(platform.server(), PlatformServerRule.TEST_APPKEY, "13900000023", "secret123");
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            host.game().login();
            host.settle();
            Activity login = host.top();
            login.findViewById(R.id.x7_forgetPassword).performClick();
            host.settle();
            Activity forget = host.top();
            // The country label is read before the reset. Its last space-separated word is the
            // area code expected afterwards, so a label such as "Country +86" gives "+86".
            String country = ((TextView) forget.findViewById(R.id.tv_phone_country)).getText().toString();
            ((EditText) forget.findViewById(R.id.ed_phone_number)).setText("13900000023");
            forget.findViewById(R.id.tv_get_verify_code).performClick();
            host.settle();
            ((EditText) forget.findViewById(R.id.ed_verify_code)).setText(platform.server().sentCode("13900000023"));
            forget.findViewById(R.id.btn_next_for_find_password).performClick();
            host.settle();
            Activity reset = host.top();
            assertEquals(ResetLoginPassWordActivitySDK.class, reset.getClass());
            ((EditText) reset.findViewById(R.id.ed_new_password)).setText("newpass456");
            ((EditText) reset.findViewById(R.id.ed_input_password_again)).setText("newpass456");
            // On the reset screen, the button with id btn_switch_account submits the new password.
            reset.findViewById(R.id.btn_switch_account).performClick();
            host.settle();
            assertEquals("密码重置成功", host.toast());
            // The success toast is shown, and the shared preference present_login_phone_area_code
            // now holds the label's area code, ready for the next phone login.
            assertEquals(country.substring(country.lastIndexOf(' ') + 1),
                    AppUtils2.getSharedPreferences().getString("present_login_phone_area_code", ""));
            // the login screen beneath comes back
            assertEquals(login, host.top());
        } finally {
            host.close();
        }
    }

    @Test
    public void aDefaultSubAccountSetOnTheSubAccountScreenIsLoggedInByItselfNextTime() throws Exception {
        GameHost.register(platform.server(), PlatformServerRule.TEST_APPKEY, "13900000024", "secret123");
        String mid = platform.server().midOf("13900000024");
        // The account gets a second sub-account. Its guid is kept to compare with the default the
        // server stores.
        String second = platform.server().addSmallAccount(mid, PlatformServerRule.TEST_APPKEY, "小号2");
        GameHost host = platform.loggedIn("13900000024");
        try {
            host.game().logout();
            host.settle();
            host.game().login();
            ListView subAccounts = host.awaitSubAccounts();
            View row = subAccounts.getChildAt(1); // the second row, as its list laid it out
            // The same view toggles. The first click stores this row's guid as the default, the
            // second clears it, and the third stores it again.
            View setDefault = row.findViewById(R.id.tv_default_login);
            setDefault.performClick(); // set
            host.settle();
            assertEquals(second, platform.server().defaultGuidOf(mid, PlatformServerRule.TEST_APPKEY));
            setDefault.performClick(); // clear
            host.settle();
            assertNull(platform.server().defaultGuidOf(mid, PlatformServerRule.TEST_APPKEY));
            setDefault.performClick();
            host.settle();
            // Picking the row by item click finishes this login, so the game can log out and log
            // in again.
            subAccounts.performItemClick(row, 1, 1);
            host.settle();
            host.game().logout();
            host.settle();
            host.game().login();
            host.pickFirstSubAccount(); // the SDK logs the default in without showing the screen
            String last = host.game().callbacks.get(host.game().callbacks.size() - 1);
            assertEquals("login.onLoginSuccess " + host.game().tokenkey, last);
            // The automatic login used the default, the second sub-account, not the first row.
            assertEquals(second, platform.server().guidOf(host.game().tokenkey));
        } finally {
            host.close();
        }
    }

    @Test
    public void aPlayersTapsAndTypingReachOnlyShownEnabledViews() throws Exception {
        GameHost host = platform.loggedIn("13900000039");
        try {
            host.game().logout();
            host.settle();
            host.game().login();
            // From here on, taps and typing go through GameHost.tap and type, which return false
            // when the view can't be reached.
            host.awaitSubAccounts();
            // in portrait the sub-account screen shows its portrait add button, not the other
            assertFalse(host.tap("tv_add_account"));
            assertTrue(host.tap("tv_add_account_portrait"));
            host.settle(); // the name dialog is laid out
            // the sub-account rows lie behind the dialog in front: no pick
            int callbacks = host.game().callbacks.size();
            host.pickFirstSubAccount();
            assertEquals(callbacks, host.game().callbacks.size());
            // the name dialog's confirm stays greyed (not clickable) until a name is typed
            assertFalse(host.tap("btn_add_account"));
            // Typing a name makes the confirm clickable, so the second tap on it succeeds and the
            // add is confirmed by its toast.
            assertTrue(host.type("et_add_account_name", "二号"));
            assertTrue(host.tap("btn_add_account"));
            host.settle();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.x7_add_small_account_succeed), host.toast());
        } finally {
            host.close();
        }
    }

    /** The view with this id in the last shown dialog that has one (the user centre's frames are dialogs). */
    private static <T extends View> T shown(int id) {
        // Walks every dialog shown so far, in order, and keeps the match from the last one still
        // showing. It returns null when no showing dialog has the id.
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) found = dialog.findViewById(id);
        }
        return found;
    }

    /** Types a name in the sub-account name dialog and confirms. */
    private static void name(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.et_add_account_name)).setText(name);
        // Confirms at once with no settle, so callers settle afterwards before reading the result.
        dialog.findViewById(R.id.btn_add_account).performClick();
    }

    @Test
    public void theUserCentreAddsRenamesAndSwitchesSubAccounts() throws Exception {
        GameHost host = platform.loggedIn("13900000025");
        try {
            // the user centre opens on the tab the player left it at (not the voucher tab, whose
            // receiver the frame kit's hook loses at logout under Robolectric; see README)
            AppManager.getInstance().getPrefs().edit().putInt("selectTab", UserCenterFrame.TAB_USER_CENTER).apply();
            SdkNavigator.getInstance().openUserCenterFrame(host.game());
            host.settle();
            // The user centre's sub-account manager opens, with the account in use named in
            // tv_logining_account.
            shown(R.id.btn_person_center_small_account_manager).performClick();
            host.settle();
            assertEquals("小号1", ((TextView) shown(R.id.tv_logining_account)).getText().toString());
            shown(R.id.tv_add_account_portrait).performClick();
            // The add button opens a name dialog, the latest one shown, where the name is typed
            // and confirmed. After settling, the grid holds two sub-accounts.
            name(ShadowDialog.getLatestDialog(), "二号");
            host.settle();
            GridView list = shown(R.id.gv_small_account);
            assertEquals(2, list.getAdapter().getCount());

            shown(R.id.tv_modify_small_account_now).performClick();
            // An empty name is refused with the modify-hint toast. The second try renames the
            // account in use, and its label follows.
            name(ShadowDialog.getLatestDialog(), "");
            host.settle();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.x7_modify_small_account_hint), host.toast());
            shown(R.id.tv_modify_small_account_now).performClick();
            name(ShadowDialog.getLatestDialog(), "大号");
            host.settle();
            assertEquals("大号", ((TextView) shown(R.id.tv_logining_account)).getText().toString());

            // getView with a null convertView builds the second row fresh from the adapter. Its
            // switch button can then be clicked without the grid laying it out.
            View second = list.getAdapter().getView(1, null, list);
            assertEquals("二号", ((TextView) second.findViewById(R.id.tv_small_account_name)).getText().toString());
            String secondGuid = ((SmallaccountBean) list.getAdapter().getItem(1)).guid;
            second.findViewById(R.id.tv_switch_account).performClick();
            // Confirming the switch dialog logs the player out, so the third callback is the
            // logout.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_for_switch_account).performClick();
            host.settle();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.x7_switch_small_account_succeed), host.toast());
            // the SDK logged the player out (onLogoutSuccess); the game logs in again, the SDK logs the chosen one in
            assertEquals("login.onLogoutSuccess", host.game().callbacks.get(2));
            // The game's own login ends with the chosen sub-account: callback 3 is a success whose
            // token maps to the second guid.
            host.game().login();
            host.pickFirstSubAccount();
            assertEquals("login.onLoginSuccess " + host.game().tokenkey, host.game().callbacks.get(3));
            assertEquals(secondGuid, platform.server().guidOf(host.game().tokenkey));

            // the switch-account button logs out, and the game's next login opens the login screen
            AppManager.getInstance().getPrefs().edit().putInt("selectTab", UserCenterFrame.TAB_USER_CENTER).apply();
            SdkNavigator.getInstance().openUserCenterFrame(host.game());
            host.settle();
            // The change-account button and its confirm log out as the fifth callback. Unlike a
            // sub-account switch, the next login stops on the login screen.
            shown(R.id.btn_person_center_change_account).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_for_switch_account).performClick();
            host.settle();
            assertEquals("login.onLogoutSuccess", host.game().callbacks.get(4));
            host.game().login();
            host.settle();
            assertEquals(LoginActivitySDK.class, host.top().getClass());
        } finally {
            host.close();
        }
    }

    @Test
    public void aLoginFromANewDeviceAsksForACodeOnceThenTrustsIt() throws Exception {
        GameHost.register(platform.server(), PlatformServerRule.TEST_APPKEY, "13900000026", "secret123");
        // The account is protected by trusted devices. The first login from this device stops on
        // the trust screen, with only the init callback so far.
        platform.server().protectWithTrustedDevices(platform.server().midOf("13900000026"));
        GameHost host = platform.loggedIn("13900000026");
        try {
            Activity trust = host.top();
            assertEquals(TrustDeviceActivity.class, trust.getClass());
            assertEquals("[init.onSuccess]", host.game().callbacks.toString());
            trust.findViewById(R.id.tv_get_verify_code).performClick();
            host.settle();
            String code = platform.server().sentCode("13900000026");
            // The wrong code is chosen to differ from the real one: 000000, or 111111 when 000000
            // happens to be the sent code.
            String wrong = "000000".equals(code) ? "111111" : "000000";
            ((EditText) trust.findViewById(R.id.input_verify_code)).setText(wrong);
            host.settle();
            assertEquals("验证码错误", host.toast());
            assertEquals(trust, host.top());
            ((EditText) trust.findViewById(R.id.input_verify_code)).setText(code);
            host.pickFirstSubAccount();
            assertEquals("login.onLoginSuccess " + host.game().tokenkey, host.game().callbacks.get(1));

            host.game().logout();
            host.settle();
            host.game().login();
            host.pickFirstSubAccount(); // this device is trusted now: no code asked
            // After the logout at 2, callback 3 is the login success, and no code was asked for
            // this time.
            assertEquals("login.onLoginSuccess " + host.game().tokenkey, host.game().callbacks.get(3));
        } finally {
            host.close();
        }
    }

    @Test
    public void aVisitorPlaysThenCompletesTheAccountWhichThenLogsInByPassword() throws Exception {
        platform.server().forgetMasterDevices(); // this run's device: no account has logged in from it
        // Visitor mode is recorded before the GameHost is built, as the channel is in the other
        // cases.
        GameHost.recordVisitorMode();
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            host.game().login();
            host.pickFirstSubAccount(); // no account on this device: the SDK logs a visitor in
            assertEquals("[init.onSuccess, login.onLoginSuccess " + host.game().tokenkey + "]", host.game().callbacks.toString());
            assertNotNull(platform.server().guidOf(host.game().tokenkey)); // the game's token check: the visitor's sub-account

            // "complete now" on the SDK's upgrade prompt opens the phone register screen for the visitor
            GuestUpgradeManager.getInstance().showUpgradeDialog(host.game());
            host.settle();
            // The upgrade prompt's confirm uses the id btn_sure_for_switch_account.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_for_switch_account).performClick();
            host.settle();
            Activity register = host.top();
            ((EditText) register.findViewById(R.id.ed_register_phone)).setText("13900000027");
            register.findViewById(R.id.tv_register_get_verify_code).performClick();
            host.settle();
            ((EditText) register.findViewById(R.id.ed_register_code)).setText(platform.server().sentCode("13900000027"));
            ((EditText) register.findViewById(R.id.et_login_password)).setText("secret123");
            ((CheckBox) register.findViewById(R.id.ck_register)).setChecked(true);
            register.findViewById(R.id.btn_register_next).performClick();
            host.pickFirstSubAccount();
            // Registering the visitor's phone ends in another login success, as callback 2.
            assertEquals("login.onLoginSuccess " + host.game().tokenkey, host.game().callbacks.get(2));
            assertNotNull(platform.server().midOf("13900000027"));

            host.game().logout();
            host.settle();
            host.game().login();
            host.pickFirstSubAccount(); // the device now has the phone account: it logs in by its password
            assertEquals("login.onLoginSuccess " + host.game().tokenkey, host.game().callbacks.get(4));
            // The log shows a password login request whose response starts with errorno 0.
            assertTrue(platform.server().log().stream().anyMatch(l -> l.startsWith("POST /login_register/login -> {\"errorno\":0")));
        } finally {
            host.close();
        }
    }

    // Register and reset on the networked edition (the channel the build writes), a
    // visitor binding an existing account, the sub-account screen's notice

    private static String text(int id) {
        // Resolves a string resource, so toasts are compared with the app's own text.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The game's login on a new device: the SDK's login screen. */
    private static GameHost atLoginScreen() {
        GameHost host = new GameHost();
        // Init is settled before login is called, so the login starts on an initialised SDK.
        host.game().init(PlatformServerRule.TEST_APPKEY);
        host.settle();
        host.game().login();
        host.settle();
        return host;
    }

    /** Taps a view of the screen on top and lets the SDK answer. */
    private static Activity tap(GameHost host, int id) {
        host.top().findViewById(id).performClick();
        host.settle();
        // Returns the screen on top after settling, which may be a new screen the tap opened.
        return host.top();
    }

    @Test
    public void onTheNetworkedEditionTheRegisterLinkRegistersByEmailWithTheCodesChecks() throws Exception {
        GameHost host = atLoginScreen();
        try {
            Activity register = tap(host, R.id.x7_registerAccount);
            assertEquals(PhoneRegisterActivitySDK.class, register.getClass());
            // On the networked edition this field takes an e-mail address, and the server keeps
            // the code under that address.
            type(register, R.id.ed_register_phone, "player31@example.com");
            tap(host, R.id.tv_register_get_verify_code);
            ((CheckBox) register.findViewById(R.id.ck_register)).setChecked(true);
            type(register, R.id.et_login_password, "secret123");
            tap(host, R.id.btn_register_next);
            assertEquals(text(R.string.x7_empty_verify_code), host.toast());
            String code = platform.server().sentCode("player31@example.com");
            // The same wrong-code choice as on the trust screen gives the wrong-code toast before
            // the real code is typed.
            type(register, R.id.ed_register_code, "000000".equals(code) ? "111111" : "000000");
            tap(host, R.id.btn_register_next);
            assertEquals("验证码错误", host.toast());
            type(register, R.id.ed_register_code, code);
            // The real code gets past next, and the login finishes once the first sub-account is
            // picked.
            register.findViewById(R.id.btn_register_next).performClick();
            host.pickFirstSubAccount();
            assertEquals("[init.onSuccess, login.onLoginSuccess " + host.game().tokenkey + "]", host.game().callbacks.toString());
            assertNotNull(platform.server().midOf("player31@example.com"));
        } finally {
            host.close();
        }
    }

    @Test
    public void onTheNetworkedEditionTheRegisterScreenRegistersByPhone() throws Exception {
        GameHost host = atLoginScreen();
        try {
            Activity register = tap(host, R.id.x7_registerAccount);
            tap(host, R.id.phoneNumber_register); // the e-mail screen's switch to phone
            type(register, R.id.ed_register_phone, "13900000032");
            tap(host, R.id.tv_register_get_verify_code);
            type(register, R.id.ed_register_code, platform.server().sentCode("13900000032"));
            // The short password 12345 is refused with the password-hint toast; secret123 then
            // goes through.
            type(register, R.id.et_login_password, "12345");
            ((CheckBox) register.findViewById(R.id.ck_register)).setChecked(true);
            tap(host, R.id.btn_register_next);
            assertEquals(text(R.string.x7_hint_of_password2), host.toast());
            type(register, R.id.et_login_password, "secret123");
            register.findViewById(R.id.btn_register_next).performClick();
            host.pickFirstSubAccount();
            assertEquals("[init.onSuccess, login.onLoginSuccess " + host.game().tokenkey + "]", host.game().callbacks.toString());
            assertNotNull(platform.server().midOf("13900000032"));
        } finally {
            host.close();
        }
    }

    @Test
    public void onTheNetworkedEditionTheRegisterScreenRegistersByUserName() throws Exception {
        GameHost host = atLoginScreen();
        try {
            tap(host, R.id.x7_registerAccount);
            Activity register = tap(host, R.id.userName_register);
            assertEquals(UsernameRegisterActivitySDK.class, register.getClass());
            type(register, R.id.ed_user_register_name, "player33");
            type(register, R.id.ed_user_register_password, "secret123");
            // Without the agreement box ticked, the user-name register gives the read-protocol
            // toast instead of registering.
            tap(host, R.id.btn_user_register);
            assertEquals(text(R.string.x7_read_protocol), host.toast());
            ((CheckBox) register.findViewById(R.id.ck_register)).setChecked(true);
            register.findViewById(R.id.btn_user_register).performClick();
            host.pickFirstSubAccount();
            assertEquals("[init.onSuccess, login.onLoginSuccess " + host.game().tokenkey + "]", host.game().callbacks.toString());
            assertNotNull(platform.server().midOf("player33"));
        } finally {
            host.close();
        }
    }

    @Test
    public void onTheNetworkedEditionTheForgetLinkResetsAPasswordByEmail() throws Exception {
        GameHost.register(platform.server(), PlatformServerRule.TEST_APPKEY, "13900000034", "secret123");
        // The phone account is also bound to an e-mail, so the forget screen can find it by
        // address.
        platform.server().bindEmail(platform.server().midOf("13900000034"), "player34@example.com");
        GameHost host = atLoginScreen();
        try {
            Activity forget = tap(host, R.id.x7_forgetPassword);
            assertEquals(ForgetPasswordActivitySDK.class, forget.getClass());
            type(forget, R.id.ed_phone_number, "player34@example.com");
            tap(host, R.id.tv_get_verify_code);
            type(forget, R.id.ed_verify_code, platform.server().sentCode("player34@example.com"));
            Activity reset = tap(host, R.id.btn_next_for_find_password);
            assertEquals(ResetLoginPassWordActivitySDK.class, reset.getClass());
            type(reset, R.id.ed_new_password, "newpass456");
            // Mismatched passwords give the different-passwords toast before the matching pair
            // resets the password.
            type(reset, R.id.ed_input_password_again, "newpass457");
            tap(host, R.id.btn_switch_account);
            assertEquals(text(R.string.x7_regist_psd_dif), host.toast());
            type(reset, R.id.ed_input_password_again, "newpass456");
            tap(host, R.id.btn_switch_account);
            assertEquals("密码重置成功", host.toast());
        } finally {
            host.close();
        }
    }

    @Test
    public void onTheNetworkedEditionTheForgetScreenResetsAPasswordByPhone() throws Exception {
        GameHost.register(platform.server(), PlatformServerRule.TEST_APPKEY, "13900000035", "secret123");
        // a new game process: no player an earlier test left (the switch asks whether it has a phone)
        UserSessionData.userBaseInfo = null;
        GameHost host = atLoginScreen();
        try {
            Activity forget = tap(host, R.id.x7_forgetPassword);
            tap(host, R.id.tv_find_password_by_phone); // the e-mail screen's switch to phone
            type(forget, R.id.ed_phone_number, "13900000035");
            tap(host, R.id.tv_get_verify_code);
            String code = platform.server().sentCode("13900000035");
            // A wrong code is chosen so that it never equals the sent one, and the forget screen
            // refuses it before the real code goes through.
            type(forget, R.id.ed_verify_code, "000000".equals(code) ? "111111" : "000000");
            tap(host, R.id.btn_next_for_find_password);
            assertEquals("验证码错误", host.toast());
            type(forget, R.id.ed_verify_code, code);
            Activity reset = tap(host, R.id.btn_next_for_find_password);
            type(reset, R.id.ed_new_password, "newpass456");
            type(reset, R.id.ed_input_password_again, "newpass456");
            tap(host, R.id.btn_switch_account);
            assertEquals("密码重置成功", host.toast());
        } finally {
            host.close();
        }
    }

    /** A visitor logged in, on the upgrade screen's way to bind an existing account (the phone-code screen). */
    private GameHost visitorBindingAnExistingAccount() {
        // With no known master devices, this device has no account, so the login picks a visitor
        // in.
        platform.server().forgetMasterDevices();
        GameHost.recordVisitorMode();
        GameHost host = new GameHost();
        host.game().init(PlatformServerRule.TEST_APPKEY);
        host.settle();
        host.game().login();
        host.pickFirstSubAccount();
        GuestUpgradeManager.getInstance().showUpgradeDialog(host.game());
        host.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_for_switch_account).performClick();
        host.settle();
        // The upgrade prompt's confirm opens the register screen. Its bind-existing link must lead
        // to the phone-code screen, where the host is returned.
        assertEquals(PhoneCodeLoginActivitySDK.class, tap(host, R.id.ll_bind_existing_account).getClass());
        return host;
    }

    @Test
    public void aVisitorBindsAnExistingAccountByPhoneCode() throws Exception {
        GameHost.register(platform.server(), PlatformServerRule.TEST_APPKEY, "13900000036", "secret123");
        GameHost host = visitorBindingAnExistingAccount();
        try {
            Activity bind = host.top();
            type(bind, R.id.ed_register_phone, "13900000036");
            tap(host, R.id.tv_register_get_verify_code);
            type(bind, R.id.ed_register_code, platform.server().sentCode("13900000036"));
            // On this screen btn_switch_account submits the bind. The log must then show a
            // successful completeAccount request.
            bind.findViewById(R.id.btn_switch_account).performClick();
            host.pickFirstSubAccount();
            assertEquals("login.onLoginSuccess " + host.game().tokenkey, host.game().callbacks.get(host.game().callbacks.size() - 1));
            assertTrue(platform.server().log().stream().anyMatch(l -> l.startsWith("POST /guest/completeAccount -> {\"errorno\":0")));
        } finally {
            host.close();
        }
    }

    @Test
    public void aVisitorBindsAnExistingAccountByPassword() throws Exception {
        GameHost.registerUsername(platform.server(), PlatformServerRule.TEST_APPKEY, "player37", "secret123");
        GameHost host = visitorBindingAnExistingAccount();
        try {
            // From the phone-code screen the user-name link opens the password login screen, which
            // binds by user name and password.
            Activity bind = tap(host, R.id.ll_username_login);
            assertEquals(LoginActivitySDK.class, bind.getClass());
            type(bind, R.id.et_login_username, "player37");
            type(bind, R.id.et_login_password, "secret123");
            bind.findViewById(R.id.btn_login).performClick();
            host.pickFirstSubAccount();
            assertEquals("login.onLoginSuccess " + host.game().tokenkey, host.game().callbacks.get(host.game().callbacks.size() - 1));
            assertTrue(platform.server().log().stream().anyMatch(l -> l.startsWith("POST /guest/completeAccount -> {\"errorno\":0")));
        } finally {
            host.close();
        }
    }

    @Test
    public void theSubAccountScreenShowsTheOperatorsNoticeAndNoErrorWithoutOne() throws Exception {
        platform.server().setSmallAccountIntroduction("小号说明"); // the screen asks for the notice after its note
        GameHost.register(platform.server(), PlatformServerRule.TEST_APPKEY, "13900000038", "secret123");
        GameHost host = atLoginScreen();
        try {
            // the password login (a device with a remembered account, as earlier tests in this JVM leave, opens on it)
            Activity login = host.top().findViewById(R.id.et_login_username) != null ? host.top() : tap(host, R.id.x7_userLogin);
            type(login, R.id.et_login_username, "13900000038");
            type(login, R.id.et_login_password, "secret123");
            // The latest toast is kept from before the login. Finding the same one after the
            // sub-account screen opens shows that the screen raised no error toast without a
            // notice.
            String toast = host.toast();
            login.findViewById(R.id.btn_login).performClick();
            host.awaitSubAccounts();
            // With no notice set for the app key, the notice panel stays gone.
            assertEquals(View.GONE, host.top().findViewById(R.id.choose_smallaccount_push_Rl).getVisibility());
            assertEquals(toast, host.toast());
            host.pickFirstSubAccount();

            // Once a notice is set for the app key, the next sub-account screen shows the panel
            // with that text.
            platform.server().setSubAccountNotice(PlatformServerRule.TEST_APPKEY, "新服今日开启", "1", "1", "1");
            host.game().logout();
            host.settle();
            host.game().login();
            host.awaitSubAccounts();
            assertEquals(View.VISIBLE, host.top().findViewById(R.id.choose_smallaccount_push_Rl).getVisibility());
            assertEquals("新服今日开启", ((TextView) host.top().findViewById(R.id.choose_smallaccount_push_text_tv)).getText().toString());
        } finally {
            host.close();
        }
    }
}
