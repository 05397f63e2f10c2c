package com.weldania.smsdk.sensors.minisdk;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationTracker extends OrientationEventListener {

    //0,90,180,270
    private int orientation;

    public OrientationTracker(Context context, int rate) {
        super(context,rate);
    }

    /**
     * Before any event, orientation is 0, so this returns "portrait". Only the four bucket values
     * are ever stored.
     */
    public String getOrientationName() {
        if (orientation == 0 || orientation == 180) {
            return "portrait";
        } else if (orientation == 90 || orientation == 270) {
            return "landscape";
        } else {
            return null;
        }
    }

    /**
     * @param degrees The new orientation of the device in degrees. This value will either be ORIENTATION_UNKNOWN (on a flat surface for example) or an integer in the range 0 to 359
     */
    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }

        // Rounds the angle to the nearest quarter turn: 100 becomes 90 and 350 becomes 0. Exactly
        // 45, 135, 225 or 315 match no branch, so the previous value is kept.
        if (degrees < 45 || degrees > 315) {
            orientation = 0;
        } else if (degrees > 45 && degrees < 135) {
            orientation = 90;
        } else if (degrees > 135 && degrees < 225) {
            orientation = 180;
        } else if (degrees > 225 && degrees < 315) {
            orientation = 270;
        }
    }
}
