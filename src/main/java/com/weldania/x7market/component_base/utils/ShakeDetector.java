/*
 * Turns accelerometer readings into shake events. One lazily created instance registers itself
 * with the system SensorManager. Each accepted reading is compared with the previous one: the
 * change in acceleration, divided by the elapsed time and scaled, triggers the listener set
 * through setShakeListener when it reaches the threshold. register and unregister bracket the
 * period when readings arrive, and errors are logged, not thrown.
 */
package com.weldania.x7market.component_base.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.myinterface.VoidAction;

public class ShakeDetector implements SensorEventListener {

    /**
     * volatile lets the double-checked locking in getInstance see a fully built object; only the
     * first call creates it.
     */
    private static volatile ShakeDetector instance;
    private SensorManager sensorManager;
    private Sensor sensor;
    private VoidAction listener;

    private static final int SHAKE_THRESHOLD = 3000; // 摇一摇力度阈值
    /**
     * Readings arriving less than this many milliseconds after the last accepted one are dropped.
     */
    private static final int MIN_INTERVAL_MS = 70; // 最小间隔时间

    private float lastX, lastY, lastZ;
    /**
     * Starts at 0, like lastX to lastZ, so the first reading yields a huge time difference and a
     * near-zero speed, and only seeds the stored values.
     */
    private long lastTime;

    public static ShakeDetector getInstance() {
        if (instance == null) {
            synchronized (ShakeDetector.class) {
                if (instance == null) {
                    instance = new ShakeDetector();
                }
            }
        }
        return instance;
    }

    /**
     * 注册传感器
     */
    public void register() {
        try {
            // Uses the application context from AppContextHolder; a device without an
            // accelerometer is simply left unregistered.
            sensorManager = (SensorManager) AppContextHolder.getContext().getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (sensor != null) {
                    // Readings keep arriving until unregister removes this listener.
                    sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }

    /**
     * 注销传感器
     */
    public void unregister() {
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }

    /**
     * 设置摇一摇监听器
     */
    public void setShakeListener(VoidAction listener) {
        // Replaces any earlier listener; only one is held at a time.
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - lastTime;

            // 时间控制
            if (timeDiff < MIN_INTERVAL_MS) {
                // Dropped readings leave lastTime unchanged, so the window is measured from the
                // last accepted reading.
                return;
            }
            lastTime = currentTime;

            // 获取当前加速度
            float currentX = event.values[0];
            float currentY = event.values[1];
            float currentZ = event.values[2];

            // 计算加速度差值
            float deltaX = currentX - lastX;
            // Each delta is taken against the last accepted reading, not the immediately previous
            // sensor event.
            float deltaY = currentY - lastY;
            float deltaZ = currentZ - lastZ;

            // 更新最后的值
            lastX = currentX;
            lastY = currentY;
            lastZ = currentZ;

            // 计算总力度
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
                    / timeDiff * 10000;

            // 判断是否摇晃
            if (speed >= SHAKE_THRESHOLD) {
                // Example: a change of magnitude 21 over 70 ms gives 21 / 70 * 10000 = 3000, just
                // reaching the threshold, while the same change over 140 ms gives 1500 and is
                // ignored. With no listener set, the exception here is caught and logged.
                listener.execute();
            }
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 无需处理
    }

}
