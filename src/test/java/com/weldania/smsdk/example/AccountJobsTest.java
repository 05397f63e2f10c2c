package com.weldania.smsdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.PhoneRegisterActivitySDK;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The player's account jobs on the SDK's screens, as the example game starts them (issue 14). */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class AccountJobsTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    private GameHost loggedIn(String phone) throws Exception {
        GameHost host = new GameHost();
        host.game().init(PlatformServerRule.TEST_APPKEY);
        host.settle();
        host.game().login();
        host.settle();
        host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, phone, "secret123");
        return host;
    }

    @Test
    public void afterALogoutTheNextLoginLogsTheSamePlayerInAgainByItself() throws Exception {
        GameHost host = loggedIn("13900000021");
        try {
            String first = platform.server().guidOf(host.game().tokenkey);
            host.game().logout();
            host.settle();
            host.game().login();
            host.pickFirstSubAccount();
            String again = host.game().callbacks.get(host.game().callbacks.size() - 1);
            assertTrue(again, again.startsWith("login.onLoginSuccess "));
            assertEquals(first, platform.server().guidOf(host.game().tokenkey));
        } finally {
            host.close();
        }
    }

    @Test
    public void theRegisterLinkOnThePhoneCodeScreenRegistersANewPhoneAndLogsItIn() throws Exception {
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            host.game().login();
            host.settle();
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
            assertEquals("[init.onSuccess, login.onLoginSuccess " + host.game().tokenkey + "]",
                    host.game().callbacks.toString());
            assertNotNull(platform.server().midOf("13900000022"));
        } finally {
            host.close();
        }
    }
}
