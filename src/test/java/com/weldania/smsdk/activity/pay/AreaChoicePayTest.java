/*
 * Runs the example game's first pay on the networked channel through GameHost and checks the area
 * step that comes before the pay screen. After init, login and a server login, pay puts
 * AreaSelectActivity on top. Clicking the list's second row stores "852" as area_code in the SDK's
 * shared preferences and opens the pay screen. The start-up area request is then run again, and
 * the chosen code must still be stored.
 */
package com.weldania.smsdk.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.activity.AreaSelectActivity;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.testing.PlatformServerRule;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.RequestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On the networked channel a player's first pay asks for an area; the chosen one is kept and the pay goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class AreaChoicePayTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void theFirstPayAsksForAnAreaThenOpensThePayScreen() throws Exception {
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            host.game().login();
            host.settle();
            host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, "13900001601", "secret123");
            host.game().pay("6");
            host.settle();
            // The assertion message names the screen actually on top when it fails.
            assertTrue(String.valueOf(host.top()), host.top() instanceof AreaSelectActivity);
            RecyclerView areas = host.top().findViewById(R.id.dialog_areaSelect_rc);
            // Position 1 is the second row; the preference check below ties that row to the code
            // 852.
            areas.findViewHolderForAdapterPosition(1).itemView.performClick();
            host.settle();
            assertEquals("852", AppUtils2.getSharedPreferences().getString("area_code", ""));
            assertTrue(host.texts().toString(), host.top().findViewById(R.id.consume_pay_confirm_pay_tv) != null);
            // the area request the SDK makes at each start answers with the IP's area, 86; the chosen one stays
            SdkApiClient.getInstance().requestI18nArea("mixture", host.game(), new RequestHelper());
            host.settle();
            // The second read shows that the request's answer did not overwrite the chosen code.
            assertEquals("852", AppUtils2.getSharedPreferences().getString("area_code", ""));
        } finally {
            host.close();
        }
    }
}
