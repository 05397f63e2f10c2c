/*
 * Runs PayInfo.isRightObject under Robolectric on an order with only its base fields set. Before
 * each check, the SDK version is forced through the shared SdkSession singleton. That cached
 * version outlives a test, so tearDown resets it to 0. A failing check posts its toast on the main
 * looper, so the looper is idled before the toast text is read.
 */
package com.weldania.smsdk.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.weldania.smsdk.app.SdkSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The pay check behind SMPlatformManager.pay: role fields from version 407, game_guid except in
 * versions 402 to 600, and the failing field named in a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class PayInfoTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The application context holder is initialised with the activity's application before any
        // check shows a toast.
        com.weldania.base.app.AppContextHolder.getInstance().init(activity.getApplication());
    }

    @After
    public void tearDown() {
        SdkSession.getInstance().setCachedVersionCode(0);
    }

    /**
     * There is no role level, role id, role name or guid, so whether the order passes depends only
     * on the version set in check.
     */
    private static PayInfo order() {
        PayInfo info = new PayInfo();
        info.setGame_area("一区");
        info.setGame_orderid("o1");
        info.setGame_price("6.00");
        info.setNotify_id("n1");
        info.setSubject("60钻石");
        info.setGame_sign("sign");
        return info;
    }

    private boolean check(PayInfo info, int version) {
        SdkSession.getInstance().setCachedVersionCode(version);
        return info.isRightObject(activity, info);
    }

    @Test
    public void roleFieldsCountFromVersion407() {
        assertTrue(check(order(), 406));
        // 406 is the last version that ignores the role fields. At 407 the check fails and names
        // game_level first.
        assertFalse(check(order(), 407));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("game_level"));
    }

    @Test
    public void guidIsOptionalOnlyFrom402To600() {
        PayInfo info = order();
        info.setGame_level("10");
        info.setGame_role_id("r1");
        info.setGame_role_name("角色");
        // With the role fields set but no guid, 600 still passes and 601 fails on game_guid.
        // Setting the guid makes 601 pass.
        assertTrue(check(info, 600));
        assertFalse(check(info, 601));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("game_guid"));
        info.setGame_guid("g1");
        assertTrue(check(info, 601));
    }
}
