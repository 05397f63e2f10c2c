/*
 * Checks that setEnvironment with flag 2 sets marketUrl, with DevSwitches.devMode forced off
 * during the call and restored afterwards.
 */
package com.weldania.base.constant;

import static org.junit.Assert.assertEquals;

import com.weldania.base.app.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hosts each environment flag selects, with no saved host. */
@RunWith(RobolectricTestRunner.class)
public class ApiConstantTest {

    @Test
    public void flagTwoSetsItsOwnHosts() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        boolean devMode = DevSwitches.devMode;
        DevSwitches.devMode = false;
        try {
            ApiConstant.setEnvironment(2);
        } finally {
            DevSwitches.devMode = devMode;
        }

        assertEquals("https://203.0.113.3", ApiConstant.marketUrl);
    }
}
