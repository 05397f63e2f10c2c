/*
 * Calls RoleInfo.isRightObject with the version given as two floats, passed here as its two parts
 * (6 and 39 for 6.39). The role has area, area id, role id, role name and guid set. A failing
 * check posts a toast, which is read after idling the main looper. The activity and the app
 * context holder are set up fresh for each case.
 */
package com.weldania.smsdk.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The role check behind smAfterChooseRoleSendInfo: the detail fields count only from 6.39, and a
 * failure names the missing field in a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleInfoTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.weldania.base.app.AppContextHolder.getInstance().init(activity.getApplication());
    }

    /**
     * These are the fields checked at every version; none of the four detail fields is set.
     */
    private static RoleInfo baseRole() {
        RoleInfo role = new RoleInfo();
        role.setGame_area("一区");
        role.setGame_area_id("1");
        role.setGame_role_id("r1");
        role.setGame_role_name("角色");
        role.setGame_guid("g1");
        return role;
    }

    @Test
    public void detailFieldsAreRequiredFromVersion639() {
        RoleInfo role = baseRole();
        // At 6.38 the check passes without the detail fields. At 6.39 it fails, and the toast
        // names roleLevel first.
        assertTrue(role.isRightObject(activity, role, 6f, 38f));

        assertFalse(role.isRightObject(activity, role, 6f, 39f));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("roleLevel"));

        role.setRoleLevel("10");
        role.setRoleStage("3");
        role.setRoleCE("1000");
        role.setRoleRechargeAmount("0");
        // With all four detail fields set, including a zero recharge amount, 6.39 passes.
        assertTrue(role.isRightObject(activity, role, 6f, 39f));
    }

    @Test
    public void missingGuidFailsAtAnyVersion() {
        RoleInfo role = baseRole();
        role.setGame_guid("");
        // An empty guid fails even at 5.0, below the version where the detail fields start to
        // count.
        assertFalse(role.isRightObject(activity, role, 5f, 0f));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("game_guid"));
    }
}
