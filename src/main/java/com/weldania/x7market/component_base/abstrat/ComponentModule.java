/*
 * Abstract contract for a pluggable module that the app drives through application start, account
 * changes, game launches and downloads; the class holds no state or logic, so every behavior comes
 * from a subclass. Callers pass an Application at creation, an Activity for launches and a Context
 * for download calls, and can add or remove ActionCallback listeners and set a StartStopCallback
 * interceptor.
 */
package com.weldania.x7market.component_base.abstrat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.weldania.x7market.component_base.ActionCallback;
import com.weldania.x7market.component_base.DownloadListener;
import com.weldania.x7market.component_base.bean.DownloadBean;
import com.weldania.x7market.component_base.bean.SeleteGameBean;
import com.weldania.x7market.component_base.myinterface.StartStopCallback;

public abstract class ComponentModule {
    /**
     * The TYPE constants are plain integers 0 to 7 with no behavior attached in this class.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;

    public abstract void onAppCreate(Application application);

    public abstract void onAccountChanged(DownloadListener listener);

    public abstract void onAccountRemoved(DownloadListener listener);

    /**
     * paramsMap is varargs, so callers may pass zero or more strings; passing none gives
     * implementations an empty array.
     */
    public abstract void launchGameWithArgs(Activity context, SeleteGameBean bean, String... paramsMap);

    public abstract void launchGame(Activity context, SeleteGameBean bean);

    public abstract void pauseDownload(Context context, DownloadBean bean);

    public abstract void startDownload(Context context, DownloadBean bean);

    public abstract void initDownloadService(Context context);

    public abstract void addCallback(ActionCallback callback);

    public abstract void removeCallback(ActionCallback callback);

    public abstract void setInterceptor(StartStopCallback interceptor);
}
