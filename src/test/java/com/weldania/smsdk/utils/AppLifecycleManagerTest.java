/*
 * Checks that pausing an activity makes the lifecycle manager singleton store the current screen
 * size, and that a later pause after a rotation to landscape swaps width and height. The
 * application context is set on the AppManager singleton by reflection before any pause, then one
 * activity is paused twice with a configuration change between.
 */
package com.weldania.smsdk.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.app.X7SDKApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The screen size an activity's pause records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class AppLifecycleManagerTest {

    @Test
    public void aPauseRecordsTheScreenWidthAsWidthAndHeightAsHeight() {
        // the context the SDK's init keeps
        ReflectionHelpers.setField(AppManager.getInstance(), "appContext", RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so pausing it next follows
        // a real lifecycle order.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppLifecycleManager.getInstance().onActivityPaused(activity);
        // the phone of robolectric.properties: 1080x1920 px
        assertEquals(1080, AppLifecycleManager.getInstance().getScreenWidth());
        assertEquals(1920, AppLifecycleManager.getInstance().getScreenHeight());

        // Adding the landscape qualifier turns the 1080x1920 portrait screen into 1920 wide by
        // 1080 high.
        RuntimeEnvironment.setQualifiers("+land");
        // The same activity is paused again, so the assertions below expect the stored size to
        // follow the new configuration.
        AppLifecycleManager.getInstance().onActivityPaused(activity);
        assertEquals(1920, AppLifecycleManager.getInstance().getScreenWidth());
        assertEquals(1080, AppLifecycleManager.getInstance().getScreenHeight());
    }
}
