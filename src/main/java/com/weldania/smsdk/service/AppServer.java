/*
 * A started Service with no lifecycle overrides; onBind returns null, so no client can bind to it.
 */
package com.weldania.smsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 登录页启动的常驻服务，登录期间保持 SDK 进程的服务优先级
 */
public class AppServer extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
