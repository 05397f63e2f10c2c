/*
 * Guesses whether the app runs on physical hardware by combining three probes: the CPU text from
 * /proc/cpuinfo, a named Bluetooth adapter and a light sensor. isRealDevice joins them with
 * short-circuit &&, so the cpuinfo read runs first and each later probe runs only if every earlier
 * one passed. The Bluetooth probe may show a toast.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DeviceEmulatorChecker {
    //检测是否有蓝牙设备
    private boolean hasBluetoothName(Activity context) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 设备不存在蓝牙
        if (bluetoothAdapter == null) {
            // A missing adapter shows a toast and counts as not real; an adapter whose name is
            // empty also fails the check, but without a toast.
            ToastUtils.show(context, AppContextHolder.getString(R.string.x7_equipment_no_exist_bluetooth));
            return false;
        }
        //获取蓝牙名称
        String bluetoothName = bluetoothAdapter.getName();
        return !TextUtils.isEmpty(bluetoothName);
    }

    //检测是否有光照传感器
    private boolean hasLightSensor(Activity context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sm
                .getDefaultSensor(Sensor.TYPE_LIGHT);
        // Without a light sensor the answer falls back to EmulatorDetectUtil: false only when it
        // reports an emulator, true otherwise, including when it throws.
        if (lightSensor == null) {

            try {
                if(EmulatorDetectUtil.isEmulator()){
                    return false;
                }
            }catch (Throwable e){
                LogUtils.log(e.toString());
                return true;
            }
            return true;
        } else {
            return lightSensor != null;
        }
    }


    private boolean isNonX86Cpu(Activity context) {
        String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
        ProcessBuilder cmd;
        String result="";

        InputStream is = null;
        InputStreamReader ir = null;
        BufferedReader br = null;
        Process process = null;
        try{
            cmd = new ProcessBuilder(args);
            process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            is = process.getInputStream();
            ir = new InputStreamReader(is, "utf-8");
            br = new BufferedReader(ir);
            while ((readLine = br.readLine()) != null) {
                sb.append(readLine);
            }
            br.close();
            ir.close();
            result = sb.toString().toLowerCase();

        } catch (IOException ex) {
            LogUtils.log(ex.toString());
            // If the cat process cannot be started or read, this probe fails and the device is
            // treated as not real.
            return false;
        }
        finally{
            if (process != null) {
                process.destroy();
            }
            try {
                br.close();
                ir.close();
            }
            catch(Exception e) {}
        }

        boolean isNonX86 = true;
        if (result != null) {
            // The match runs on the lowercased, concatenated output, so any mention of "Intel" or
            // "AMD" marks the CPU as x86; any other cpuinfo text passes.
            if (result.contains("intel") || result.contains("amd")) {
                isNonX86 = false;
            }
        }
        return isNonX86;
    }


    //检测是否是真机：非x86架构、蓝牙模块、光照传感器
    public boolean isRealDevice(Activity context) {
        return isNonX86Cpu(context) && hasBluetoothName(context) && hasLightSensor(context);
    }
}
