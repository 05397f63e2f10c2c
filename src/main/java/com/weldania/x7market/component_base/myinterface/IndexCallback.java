/*
 * Callback that reports a selected position together with an Activity.
 */
package com.weldania.x7market.component_base.myinterface;

import android.app.Activity;

public interface IndexCallback {
    void onIndexSelected(int position, Activity activity);
}
