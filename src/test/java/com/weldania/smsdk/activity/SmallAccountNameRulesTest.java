/*
 * Exercises the add-sub-account dialog on the sub-account choice screen through GameHost. The host
 * runs the example game's init, its login and a server-side login for one phone, and then the SDK
 * navigator opens the screen. Helpers open the dialog from the screen's add link, press its
 * confirm button and read sub-account names from the list adapter. The test enters a blank name
 * and then an over-long one. It checks the button's clickability, the toast the host reports, the
 * reloaded list, and that the server logged exactly one add request.
 */
package com.weldania.smsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.bean.Smallaccount;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.myview.DialogFor2Button2;
import com.weldania.smsdk.testing.PlatformServerRule;
import com.weldania.smsdk.utils.SdkNavigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The add-sub-account dialog of the sub-account screen, opened for a player logged in through the example game. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class SmallAccountNameRulesTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void blankNamesAreRefusedAndALongNameIsCutToFourCharactersAddedAndListed() throws Exception {
        // Closed in finally, so a failed assertion still tears the host down.
        GameHost host = new GameHost();
        try {
            Activity screen = openSubAccountScreen(host, "13900000021");
            DialogFor2Button2 dialog = openAddDialog(screen);

            // Blank (after trim): the sure button stays unclickable, and the screen's own guard refuses it.
            dialog.edAddAccount.setText("   ");
            assertFalse(dialog.findViewById(R.id.btn_add_account).isClickable());
            // performClick runs the click listener even on an unclickable view, so this reaches
            // the screen's own blank-name guard.
            sure(dialog);
            assertEquals(screen.getString(R.string.x7_add_small_account_hint_1), host.toast());

            // Five characters: the field keeps the first four, which pass the 1-4 rule.
            dialog.edAddAccount.setText("小号甲乙丙");
            // The field keeps four of the five characters typed, so the text read back is shorter
            // than what was set.
            assertEquals("小号甲乙", dialog.edAddAccount.getText().toString());
            assertTrue(dialog.findViewById(R.id.btn_add_account).isClickable());
            sure(dialog);
            // Lets the add request and the list reload finish before the toast and the list are
            // read.
            host.settle();

            assertEquals(screen.getString(R.string.x7_add_small_account_succeed), host.toast());
            assertFalse(dialog.isShowing());
            List<String> names = names(screen);
            // reloaded from the server: the player's first sub-account and the added one (the screen
            // opened with the session's list, which the login's sub-account screen emptied as it stopped)
            assertEquals(2, names.size());
            assertTrue(names.toString(), names.contains("小号甲乙"));
            // Counts server log lines for the add endpoint; exactly one shows that the blank
            // attempt never reached the server.
            assertEquals(1, platform.server().log().stream()
                    .filter(line -> line.contains("/smallaccount/smallaccount_add")).count());
        } finally {
            host.close();
        }
    }

    private Activity openSubAccountScreen(GameHost host, String phone) throws Exception {
        host.game().init(PlatformServerRule.TEST_APPKEY);
        host.settle();
        host.game().login();
        host.settle();
        host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, phone, "secret123");
        SdkNavigator.getInstance().openChooseSmallAccountLogin(host.game());
        host.settle();
        // Asserted before returning, so a wrong screen fails here and not later in the dialog
        // steps.
        assertTrue(host.top() instanceof ChooseSmallAccountLoginActSDK);
        return host.top();
    }

    private static DialogFor2Button2 openAddDialog(Activity screen) {
        screen.findViewById(R.id.tv_add_account).performClick();
        // The add link shows a dialog rather than starting an activity, so the dialog is taken as
        // the latest one Robolectric recorded.
        return (DialogFor2Button2) ShadowDialog.getLatestDialog();
    }

    private static void sure(DialogFor2Button2 dialog) {
        dialog.findViewById(R.id.btn_add_account).performClick();
        // Only idles the main looper; callers that need the server's answer call host.settle
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(Activity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.small_account_list)).getAdapter();
        List<String> names = new ArrayList<>();
        // A null adapter yields an empty list rather than a NullPointerException.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((Smallaccount) adapter.getItem(i)).smallaccount_name);
        }
        return names;
    }
}
