package com.weldania.smsdk.framekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.weldania.smsdk.R;
import com.weldania.smsdk.framekittest.FirstFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The SDK's own window system (the user centre and the mall run in it): a frame started on an
 * activity shows its layout in the frames' dialog, its panels are added and removed inside it,
 * and finishing all frames empties the stack.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameManagerTest {

    @Before
    public void setUp() throws Exception {
        // On a device ActivityThread.sCurrentActivityThread is the running thread, whose
        // Instrumentation the frame system wraps; Robolectric leaves the field empty.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ActivityThread"),
                "sCurrentActivityThread", RuntimeEnvironment.getActivityThread());
    }

    @After
    public void tearDown() {
        FrameManager.getInstance().finishAllFrames();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startedFrameShowsItsViewAndHostsPanels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FrameManager.getInstance().startFrame(activity, FirstFrame.class);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, FrameManager.getInstance().getFrameCount());
        Dialog window = ShadowDialog.getLatestDialog();
        assertNotNull(window.findViewById(R.id.frame_name_tv));
        assertNull(window.findViewById(R.id.sub_panel_container));

        window.findViewById(R.id.tv1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(window.findViewById(R.id.sub_panel_container));

        window.findViewById(R.id.tv4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(window.findViewById(R.id.sub_panel_container));

        FrameManager.getInstance().finishAllFrames();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, FrameManager.getInstance().getFrameCount());
    }
}
