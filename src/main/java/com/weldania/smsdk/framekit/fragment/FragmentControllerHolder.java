/*
 * Holds one slot for a platform FragmentController and one for a support-library
 * FragmentController; the constructor and both factory methods shown assign nothing and return
 * null, so both fields stay null.
 */
package com.weldania.smsdk.framekit.fragment;

import android.app.Activity;
import android.app.FragmentController;
import android.support.v4.app.FragmentActivity;

public class FragmentControllerHolder {

    private FragmentController controller;
    private android.support.v4.app.FragmentController supportController;

    public FragmentControllerHolder(Activity activity) {
    }

    private android.support.v4.app.FragmentController createSupportController(FragmentActivity activity) {
        return null;
    }

    private FragmentController createController(Activity activity) {
        return null;
    }


}
