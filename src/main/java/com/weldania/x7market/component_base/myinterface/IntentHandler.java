/*
 * Contract to launch by type and id with an InfoCallback, handle a returned Intent, and reset.
 * REQUEST_CODE is implicitly public static final, so every implementer shares it.
 */
package com.weldania.x7market.component_base.myinterface;

import android.app.Activity;
import android.content.Intent;

public interface IntentHandler {
    int REQUEST_CODE=7;
    void launch(String type, Activity activity, String id, InfoCallback callback);

    void handleIntent(Intent data);

    void reset();

}
