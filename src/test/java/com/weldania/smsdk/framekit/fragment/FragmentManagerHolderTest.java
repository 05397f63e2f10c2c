/*
 * Checks that a fragment added by tag and committed through a FragmentManagerHolder built on an
 * activity is then found in that activity's own fragment manager.
 */
package com.weldania.smsdk.framekit.fragment;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A frame's fragment helper (Frame.createFragmentHelper) on its activity. */
@RunWith(RobolectricTestRunner.class)
public class FragmentManagerHolderTest {

    @Test
    public void aFragmentAddedByTagAndCommittedIsInTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Fragment fragment = new Fragment();

        new FragmentManagerHolder(activity).beginTransaction().add(fragment, "helper").commit();
        // A commit only schedules the transaction, so this runs it now; without it the lookup
        // below could still find nothing.
        activity.getFragmentManager().executePendingTransactions();

        assertSame(fragment, activity.getFragmentManager().findFragmentByTag("helper"));
    }
}
