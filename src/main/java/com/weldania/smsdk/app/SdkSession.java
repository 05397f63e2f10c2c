/*
 * Keeps process-wide SDK state: SharedPreferences, the main thread and its id, a Handler and a
 * list of FragmentActivity instances. All of these are static and filled by init, which also
 * registers a foreground/background listener. It also resolves the SDK version string from asset
 * files and derives a numeric version code from it. It reads a network flag from the channel info
 * written into the APK or from appConfig.properties, and decrypts an AES-encrypted asset. The
 * version string is cached on the instance, and the version code is cached once it is non-zero.
 */
package com.weldania.smsdk.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;

import com.weldania.base.bean.ApkCarryInfoBean;
import com.weldania.base.utils.apputils.AppUtils;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.bean.im.YunXinBaseInfoBean;
import com.weldania.smsdk.manager.YunXinBaseInfoHolder;
import com.weldania.smsdk.utils.AppLifecycleManager;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.AssetHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.UrlAndConstanUtils;
import com.weldania.smsdk.utils.im.YunXinGroupHelper;
import com.weldania.smsdk.utils.sensor.SensorTracker;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 主要用于设置和获取一些全局变量
 *
 */

public final class SdkSession {

    private static SdkSession instance;
    /**
     * Thread and thread id are taken from whichever thread calls init.
     */
    private static Thread mainThread;
    private static long threadId;
    private static Handler handler;
    private static SharedPreferences prefs;
    /**
     * Created only by the first init; addActivity needs init to have run, while removeActivity
     * tolerates a null list.
     */
    private static List<FragmentActivity> activityStack;
    /**
     * 0 means not yet computed; getVersionCode fills it on first use.
     */
    private int cachedVersionCode;
    private String cachedInfo;

    // sdk版本展示
    private String version;

    public static final String PACKAGE_PREFIX = "com.weldania.";

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public synchronized static SdkSession getInstance() {
        if (null == instance) {
            instance = new SdkSession();
        }
        return instance;
    }

    /**
     * 发送应用事件
     */
    protected static void sendAction(String action, Context context) {
        // The intent carries only the action, with no component or extras.
        Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    /**
     * 避免 NumberFormatException 问题
     */
    private int parseIntSafe(String source) {
        int result = 0;
        // Empty input returns 0 without parsing. A non-numeric value such as "12a" throws inside
        // the try, is logged, and also gives 0.
        if (StrUtilsSDK.isExitEmptyParameter(source)) return result;

        try {
            result = Integer.parseInt(source);
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        return result;
    }

    /**
     * 游戏切换到前台时，直接跳转到游戏群聊页面
     */
    private void openImIfForeground() {

        try {
            YunXinBaseInfoBean imInfoBean = YunXinBaseInfoHolder.getInstance();
            // Acts only when appStatus equals "2", isSwitchExit is false and AppManager has a
            // current activity. Any exception here is caught and logged.
            if ("2".equals(imInfoBean.appStatus) && !imInfoBean.isSwitchExit) {
                Activity activity = AppManager.getInstance().getCurrentActivity();
                if (null != activity) {
                    YunXinGroupHelper.getInstance().onPluginLoaded(activity, "com.netease.nim.uikit", true);
                }
            }
        } catch (Exception e) {
            LogUtils.error("游戏切换到前台直接跳转到群聊出错：" + LogUtils.getStackTrace(e));
        }
    }

    /**
     * Decrypts with AES/CBC/NoPadding using the key and IV strings from UrlAndConstanUtils and
     * returns UTF-8 text, or null if any step throws.
     */
    public static String aesDecrypt(byte[] encrypted) {
        String keyStr = UrlAndConstanUtils.aesKey();
        String ivStr = UrlAndConstanUtils.aesIV();
        try {
            byte[] bytes = keyStr.getBytes("utf-8");
            Cipher cipher;
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();
            // NoPadding needs whole blocks, so short input is zero-extended: with a 16-byte block,
            // 20 bytes give 20 % 16 = 4, plus 16 - 4 = 12, a 32-byte array whose last 12 bytes are
            // zero.
            if (encrypted.length % blockSize != 0) {
                int plaintextLength = encrypted.length;
                if (plaintextLength % blockSize != 0) {
                    plaintextLength += blockSize - (plaintextLength % blockSize);
                }
                byte[] plaintext = new byte[plaintextLength];
                System.arraycopy(encrypted, 0, plaintext, 0, encrypted.length);
                encrypted = plaintext;
            }
            SecretKeySpec keyspec = new SecretKeySpec(bytes, "AES");
            // The IV bytes use the platform default charset, while the key bytes are read as
            // UTF-8.
            IvParameterSpec ivspec = new IvParameterSpec(ivStr.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            byte[] original = cipher.doFinal(encrypted);
            return new String(original, "utf-8");
        } catch (Exception ex) {
            return null;
        }
    }

    public void setCachedVersionCode(int version) {
        cachedVersionCode = version;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    /**
     * Must be given the Application itself, since it is cast to Application to register the
     * lifecycle listener; any other Context throws ClassCastException.
     */
    @SuppressWarnings("static-access")
    public void init(final Context context) {
        // Prefs, thread id, thread and Handler are overwritten on every call, but the activity
        // list is created only once.
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        threadId = android.os.Process.myTid();
        mainThread = Thread.currentThread();
        // The no-argument Handler binds to the calling thread's Looper and throws if that thread
        // has none.
        handler = new Handler();
        if (activityStack == null) {
            activityStack = new LinkedList<>();
        }

        /**
         * 注册APP切换前后台监听器
         */
        Application app = (Application) context;
        AppLifecycleManager appLifecycleManager = AppLifecycleManager.getInstance();
        appLifecycleManager.register(app);
        appLifecycleManager.addListener(new AppLifecycleManager.AppStateListener() {
            @Override
            public void onBecameForeground() {
                // On foreground, the broadcast goes out first. checkVerifyTimeout runs before
                // setStartTime overwrites the start time with the current epoch seconds.
                sendAction(SdkConfig.BroadcastAction.ACTION_FOREGROUND, context);
                PlaySessionManager.getInstance().checkVerifyTimeout();
                openImIfForeground();
                PlaySessionManager.getInstance().setStartTime(System.currentTimeMillis() / 1000);
            }

            @Override
            public void onBecameBackground() {
                // On background, the broadcast is sent, all play-session timers are stopped and
                // online time is reported through SensorTracker.
                sendAction(SdkConfig.BroadcastAction.ACTION_BACKGROUND, context);
                PlaySessionManager.getInstance().stopAllTimers();
                SensorTracker.reportGameOnlineTime();
            }
        });
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public Thread getMainThread() {
        return mainThread;
    }

    public long getThreadId() {
        return threadId;
    }

    public Handler getHandler() {
        // If init has not created a Handler, one is created lazily on the calling thread's Looper.
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    public void addActivity(FragmentActivity activity) {
        activityStack.add(activity);
    }

    public List<FragmentActivity> getActivityStack() {
        return activityStack;
    }

    /**
     * sdk版本号
     */
    public String resolveVersion() {
        // A non-empty version, whether set earlier or resolved earlier, is returned without
        // reading the assets again.
        if (!StrUtilsSDK.isExitEmptyParameter(version)) return version;


        Properties proMap = AssetHelper.getInstance().loadAssetProperties(AppUtils2.getContext(), "appConfig.properties");

        if (null!=proMap){
            //获取rh版本号
            String rhVersion = proMap.getProperty("rhVersion");
            //获取国行版本号
            String x7sd = AssetHelper.getInstance().readAssetText(AppUtils2.getContext(),"x7sd.txt");
            // x7sd is replaced by x7VersionForCN when it is empty or its first dot-separated part
            // is 5 or more; "5.0.1" gives 5. A non-numeric first part throws NumberFormatException
            // here.
            if (StrUtilsSDK.isExitEmptyParameter(x7sd) || Integer.parseInt(x7sd.split("\\.")[0])>=5){
                x7sd = proMap.getProperty("x7VersionForCN");
            }
            if (StrUtilsSDK.isExitEmptyParameter(rhVersion)) {
                version = x7sd;
            } else {
                // When rhVersion is present, the result nests x7sd: x7LatestVersion "2.0" with
                // x7sd "4.1.2" gives "2.0(4.1.2)".
                version = proMap.getProperty("x7LatestVersion") + "(" + x7sd + ")";
            }
            // An empty x7sd clears the version, so the fallback below runs.
            if (StrUtilsSDK.isExitEmptyParameter(x7sd)) {
                version = null;
            }
        }
        if (StrUtilsSDK.isExitEmptyParameter(version)){
            // Without appConfig.properties the marker string is returned but not stored, so each
            // call retries the assets.
            if (null == proMap) {
                System.out.print("小七的版本号资源文件配置不全,请对照文档配置");
                return "-0.000000000000000000000000";
            } else if (AppManager.getInstance().isSessionValid) {
                version = proMap.getProperty("x7VersionForNotCN");
            } else {
                version = proMap.getProperty("x7VersionForCN");
            }
        }

        return version;
    }


    public String getScreenType(final Context mContext) {
        // Masks the size bits of screenLayout: large and xlarge screens give "pad", small and
        // normal give "phone".
        boolean isLarge = (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return isLarge ? "pad" : "phone";
    }

    public void removeActivity(Activity activity) {
        if (activityStack != null && activityStack.size() > 0) {
            activityStack.remove(activity);
        }
    }

    /**
     * 由版本号字符串计算出数值形式的版本号并缓存
     */
    public int getVersionCode() {
        // Computed only while the cache is 0. For "2.0(4.1.2)" the part after "(" is kept and ")"
        // removed, then the dots are dropped to give 412. A result under 100 is multiplied by 10,
        // so "3.5" gives 35 and then 350. A non-numeric version throws NumberFormatException.
        if (cachedVersionCode == 0) {
            String version = resolveVersion();
            if (version.contains("(")) {
                String[] split = version.split("\\(");
                if (split.length > 1) {
                    version = split[1].replace(")", "");
                }
            }
            cachedVersionCode = Integer.parseInt(version.replace(".", ""));
            if (cachedVersionCode < 100) {
                cachedVersionCode *= 10;
            }
        }
        return cachedVersionCode;
    }

    /**
     *
     * @return
     *      -1:配置文件读取失败
     */

    public int getInternetFlag() {
        // Returns -1 when appConfig.properties cannot be loaded. If ArrayUtils reports the APK
        // channel string empty, the result is 1 or 0 from isOnlyMainMarketInstalled. If the string
        // parses as ApkCarryInfoBean JSON, its isInternet is used; if parsing throws, the
        // isInternet property is used. Any other exception gives 0.
        try {
            //读取assests目录下的sdk配置文件信息
            Properties proMap = AssetHelper.getInstance().loadAssetProperties(AppUtils2.getContext(), "appConfig.properties");
            if (null==proMap){
                return -1;
            }
            String apkInfo = com.leon.channel.helper.ChannelReaderUtil.getChannel(AppUtils2.getContext());
            Log.w("gamesdk","apk里写入的相关信息："+apkInfo);
            if (ArrayUtils.isEmpty(new String[]{apkInfo})){
                Log.w("gamesdk","apk里面未写入相关信息");
                return AppUtils.isOnlyMainMarketInstalled() ? 1 : 0;
            }else {
//                解析apk里面的包信息，解析失败则走sdk里面的appConfig文件里面的Internet标识
                ApkCarryInfoBean apkCarryInfoBean = null;
                try {
                    apkCarryInfoBean = JsonParser.fromJson(apkInfo,ApkCarryInfoBean.class);
                }catch (Exception e){
                    e.printStackTrace();
                    return parseIntSafe(proMap.getProperty("isInternet"));
                }
                // parseIntSafe turns an empty or non-numeric isInternet into 0.
                return parseIntSafe(apkCarryInfoBean.isInternet);
            }

        }catch (Exception e){
            e.printStackTrace();
            LogUtils.error(LogUtils.getStackTrace(e));
        }
        return 0;
    }

    /**
     * 提供从配置文件读取微信版本号
     */
    public String getWxVersion() {
        // Returns the wxVersion property, which is null when the key is absent, or a marker string
        // when the properties file cannot be loaded.
        Properties proMap = AssetHelper.getInstance().loadAssetProperties(AppUtils2.getContext(), "appConfig.properties");

        if (null == proMap) {
            System.out.print("小7的微信版本号配置不全");
            return "-0.000000000000000000000000";
        } else {
            return proMap.getProperty("wxVersion");
        }


    }

    /**
     * 从anti_config.properties文件中读取配置参数
     */
    public String readAntiConfig() {
        // Reads the asset, Base64-decodes it, treats the decoded bytes as hex text and
        // AES-decrypts the resulting bytes. Returns null when the asset is missing or any step
        // throws.
        String text = null;
        InputStream is = null;
        try {
            is = AppUtils2.getContext().getAssets().open("anti_config.properties");
            byte[] b = new byte[1024];
            while (is.read(b) != -1) {
                text = new String(b);
            }
            is.close();
            b = Base64.decode(text.trim(), Base64.DEFAULT);
            return aesDecrypt(hexToBytes(new String(b))).trim();
        } catch (FileNotFoundException e) {
            System.out.println("anti_config.properties not Found");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.getStackTrace(e));
        } finally {
            // Closes the stream on paths where an exception skipped the close above; an
            // IOException from this close is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    public byte[] hexToBytes(String hexString) {
        // Each pair of hex digits gives one byte: "0aff" gives 0x0a = 10 and 0xff, which casts to
        // -1. With an odd length the last digit is dropped, and a non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

}
