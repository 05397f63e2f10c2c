package com.weldania.smsdk.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.testing.PlatformServerRule;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.http.SdkApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/** The game's calls with the user centre open: the online report after its profile loads, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class UserCentreGameCallsTest {

    /**
     * JUnit runs the rule's before() ahead of each test; the rule starts the server and broker
     * only once per JVM and points the server setting at them.
     */
    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    /**
     * Order matters: loggedIn has already settled the login before voucherPanel is called, and the
     * settle here runs the queued work so the centre's dialog exists once this returns.
     */
    private GameHost loggedInWithTheUserCentre(String phone) throws IOException {
        GameHost host = platform.loggedIn(phone);
        host.game().voucherPanel();
        host.settle();
        return host;
    }

    @Test
    public void logoutWithTheUserCentreOpenClosesItAndReachesOnLogoutSuccess() throws Exception {
        GameHost host = loggedInWithTheUserCentre("13900000072");
        try {
            host.game().logout();
            host.settle();
            // The check is on the last recorded callback, so any callback that arrives after the
            // logout fails it.
            assertEquals("login.onLogoutSuccess", host.game().callbacks.get(host.game().callbacks.size() - 1));
            // Zero frames shows the logout also closed the user centre, whose frame window
            // FrameManager keeps statically.
            assertEquals(0, FrameManager.getInstance().getFrameCount());
        } finally {
            host.close();
        }
    }

    @Test
    public void theOnlineReportGoesOnOnceTheUserCentreLoadedTheProfile() throws Exception {
        GameHost host = loggedInWithTheUserCentre("13900000071");
        try {
            // The centre is a dialog, so the personal tab is looked up in each showing dialog
            // rather than in the top activity.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.tab_user_center) != null) d.findViewById(R.id.tab_user_center).performClick();
            }
            host.settle();
            // The log line shows get_member_info answered with errorno 0 before the report below
            // is sent.
            assertTrue(platform.server().log().toString().contains("/login_register/get_member_info -> {\"errorno\":0"));
            List<String> answers = new ArrayList<>();
            // as PlaySessionManager's report timer sends it
            SdkApiClient.getInstance().reportGameOnline(host.top(), new RequestHelper(), new HttpCallback() {
                @Override
                public void onSuccess(Call call, String json) {
                    answers.add(json);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    answers.add(e.toString());
                }
            });
            host.settle();
            // Each callback adds exactly one entry, so a size of 1 shows the call finished once.
            assertEquals(1, answers.size());
            // The answer itself is the failure message, so a failure shows the JSON or the
            // exception text.
            assertTrue(answers.get(0), answers.get(0).contains("\"errorno\":0"));
        } finally {
            host.close();
        }
    }
}
