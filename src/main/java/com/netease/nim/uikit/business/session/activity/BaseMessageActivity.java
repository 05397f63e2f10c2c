/*
 * Hosts a chat fragment and tracks the keyboard and, optionally, the proximity sensor for it.
 * onCreate reads sessionId, lets the base activity set the layout from getContentViewId, then
 * places the subclass's fragment in the container that fragment names. A popup window measures the
 * keyboard and calls onKeyboardHeightChanged, which turns heights into show and hide events. When
 * enableSensor returns true, the proximity listener is registered only between onResume and
 * onPause, and it sets the voice route on each reading.
 */
package com.netease.nim.uikit.business.session.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.netease.nim.uikit.business.session.audio.MessageAudioControl;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.x7.activity.sdk.X7SDKBaseAct;
import com.netease.nim.uikit.x7.config.preference.UserPreferences;
import com.weldania.x7market.component_base.myview.input.KeyboardHeightListener;
import com.weldania.x7market.component_base.myview.input.KeyboardHeightPopupWindow;

/**
 * A chat screen: its layout holds the chat fragment the subclass builds, for the session given as
 * the "account" extra. It reports the soft keyboard opening and closing and, where the subclass
 * enables it, plays voice through the earpiece while the phone is held to the ear.
 */
public abstract class BaseMessageActivity extends X7SDKBaseAct implements KeyboardHeightListener {

    /** The chat's account or team id. */
    protected String sessionId;

    private MessageFragment messageFragment;

    private KeyboardHeightPopupWindow keyboardHeightProvider;

    private boolean keyboardShown;

    private SensorManager sensorManager;

    private Sensor proximitySensor;

    private final SensorEventListener proximityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // The reading is a distance, and anything below the sensor's maximum range counts as
            // near. The user's earpiece preference keeps the earpiece on even when far, so the
            // speaker is used only when the phone is far and the preference is off.
            boolean near = event.values[0] < proximitySensor.getMaximumRange();
            MessageAudioControl.getInstance(BaseMessageActivity.this)
                    .setEarPhoneModeEnable(near || UserPreferences.isEarPhoneModeEnable());
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /** The chat fragment, with its container id set. */
    protected abstract MessageFragment fragment();

    protected abstract int getContentViewId();

    protected void initToolBar() {
    }

    /** Whether the proximity sensor switches voice to the earpiece. */
    protected boolean enableSensor() {
        return false;
    }

    @Override
    public int setOwnContentView() {
        return getContentViewId();
    }

    @Override
    public void MyReleaseBitmapILoadLister() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the field is already set while the base activity's
        // onCreate runs.
        sessionId = getIntent().getStringExtra("account");
        super.onCreate(savedInstanceState);
        initToolBar();
        messageFragment = fragment();
        // commitAllowingStateLoss lets the transaction go through even after state was saved, and
        // the fragment is replaced, not added, on each creation.
        getSupportFragmentManager().beginTransaction()
                .replace(messageFragment.getContainerId(), messageFragment)
                .commitAllowingStateLoss();

        keyboardHeightProvider = new KeyboardHeightPopupWindow(this);
        keyboardHeightProvider.setKeyboardHeightListener(this);
        // The popup is shown in a post, so it opens once the content view is attached. The
        // isFinishing check skips it if the screen is already closing by then.
        findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    keyboardHeightProvider.show();
                }
            }
        });

        if (enableSensor()) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // With no sensor service or no proximity sensor, proximitySensor stays null, and
            // onResume and onPause skip registration.
            proximitySensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (proximitySensor != null) {
            sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (proximitySensor != null) {
            sensorManager.unregisterListener(proximityListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.dismissPopup();
        }
    }

    /** A height above 0 means the keyboard is open. Only changes are reported. */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Only transitions fire: the heights 0, 800, 760, 0 give one show at 800 and one hide at
        // the final 0, while the change to 760 is ignored.
        if (height > 0 && !keyboardShown) {
            keyboardShown = true;
            onKeyboardShow();
        } else if (height <= 0 && keyboardShown) {
            keyboardShown = false;
            onKeyboardHide();
        }
    }

    public void onKeyboardShow() {
    }

    public void onKeyboardHide() {
    }
}
