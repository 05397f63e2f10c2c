/*
 * Supports a group-chat plugin: it checks storage write permission and, once that is granted,
 * hands the named APK to AssetHelper to copy and install; it also reads per-user group state flags
 * from shared preferences. installGroupPlugin skips installation when the plugin package is
 * present and its installed versionCode is not below the version in appConfig.properties.
 * Otherwise loadPluginFromStorage looks for the APK on external storage and, when it is absent,
 * shows a toast and re-runs the permission check after 1.5 s. The four state readers build the
 * same key from mid, gid and group_tid plus a suffix.
 */
package com.weldania.smsdk.utils.im;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.im.YunXinBaseInfoBean;
import com.weldania.smsdk.manager.YunXinBaseInfoHolder;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.AppUtils;
import com.weldania.smsdk.utils.AssetHelper;
import com.weldania.smsdk.utils.AppUtils2;

import java.io.File;
import java.util.Properties;

/**
 * 群聊帮助类
 */
public class YunXinGroupHelper {
    private static YunXinGroupHelper instance;
    /**
     * Guards installGroupPlugin against reentry; it is cleared on entry and set again before the
     * method returns.
     */
    private boolean running = true;


    public static YunXinGroupHelper getInstance() {
        if (instance == null) {
            synchronized (YunXinGroupHelper.class) {
                instance = new YunXinGroupHelper();
            }
        }
        return instance;
    }

    public void onPluginReady(Activity activity) {

    }

    public void onPluginLoaded(Activity hostContext, String pluginPackage, boolean success) {

    }

    /**
     * Request code 51 is what the activity's onRequestPermissionsResult will receive; installation
     * does not continue from here when permission is missing.
     */
    public void checkStoragePermission(Activity activity, String apkName){

        try {
            //检测是否有写的权限
            int permission = ContextCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        51);
            } else {
                //安装群聊插件
                AssetHelper.getInstance().copyAssetAndInstall(activity, apkName, apkName);
            }

        } catch (Exception e) {
            LogUtils.logError("获取群聊getPermission异常："+LogUtils.getErrorMessage(e));
            // The failure is both logged and shown to the user as a toast with the exception text.
            ToastUtils.show(activity, "异常221："+e.toString());
        }

    }

    private void installGroupPlugin(final Activity activity) {
        if (running) {
            running = false;
            String packageName = "com.netease.nim.uikit";
            // Installation is skipped only when the package exists and needUpdate is false; a
            // failed version check returns false and therefore also counts as up to date.
            if (AppUtils.isPackageInstalled(packageName) && !needUpdate(packageName)) {
                onPluginLoaded(activity, packageName, true);
                running = true;
                return;
            }
            loadPluginFromStorage(activity, "X7YunXinChat.apk");
            running = true;
        }
    }

    private String getRemoteVersion() {
        // Fallback returned when the properties file cannot be loaded; it is not an integer, so
        // the parse in needUpdate fails on it.
        String remoteVersion = "-0.000000000000000000000000";
        Properties properties = AssetHelper.getInstance().loadAssetProperties(AppUtils2.getContext(), "appConfig.properties");
        if (properties == null) {
            System.out.print("小7的群聊版本号配置不全");
            return remoteVersion;
        }
        // getProperty yields null when the key is absent; needUpdate then fails to parse it as
        // well.
        remoteVersion = properties.getProperty("x7YunXinChatVersion");
        return remoteVersion;
    }

    private boolean needUpdate(String pluginPackage) {

        boolean needUpdate = false;
        try {
            // Throws if the package is not installed or the remote value is not an integer; every
            // such failure is logged and reported as no update needed.
            int localVersionCode = AppUtils2.getContext().getPackageManager().getPackageInfo(pluginPackage, 0).versionCode;
            LogUtils.logInfo("群聊localVersionCode："+localVersionCode);
            int remoVersionCode = Integer.parseInt(getRemoteVersion());
            LogUtils.logInfo("群聊remoVersionCode："+remoVersionCode);
            return remoVersionCode > localVersionCode;
        } catch (Exception e) {
            LogUtils.logError("获取群聊版本号异常："+LogUtils.getErrorMessage(e));
        }
        return needUpdate;
    }

    /**
     * 获取插件安装包，进行安装
     */
    private void loadPluginFromStorage(Activity activity, String apkName) {
        File file = null;
        try {
            file = new File(Environment.getExternalStorageDirectory(), apkName);
            LogUtils.logInfo("file：" + file);
            // The APK is looked up in the external storage root; when it is missing, the toast
            // asks for permission and the check runs again after 1500 ms on the main handler.
            if (!file.exists()) {
                ToastUtils.showOnMainThread(activity, AppContextHolder.getString(R.string.x7_please_agree_group_and_weite_permission), Toast.LENGTH_LONG);
                AppUtils2.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkStoragePermission(activity, apkName);
                    }
                }, 1500);
                return;
            }
            AssetHelper.getInstance().copyAssetAndInstall(activity, apkName, apkName);

        } catch (Exception e) {
            // An exception also falls back to the permission check, which installs directly if
            // write permission is already granted.
            checkStoragePermission(activity, apkName);
            LogUtils.logError("安装群聊插件出错："+LogUtils.getErrorMessage(e));
        }

    }

    /*
    * 返回是否有群公告
    */
    public boolean hasAnnouncement() {
        boolean hasAnnouncement = false;
        YunXinBaseInfoBean yunXinBaseInfoBean = YunXinBaseInfoHolder.getInstance();
        if (yunXinBaseInfoBean == null) {
            return hasAnnouncement;
        }

        if (!StrUtilsSDK.allIsNotKong(yunXinBaseInfoBean.group_tid)) {
            return hasAnnouncement;
        }
        // Reads the session's user info without null checks, so these readers expect a logged-in
        // session.
        String midStr = UserSessionData.userBaseInfo.member_data.mid;
        String gidStr = UserSessionData.userBaseInfo.gid;
        // Key example: mid 10, gid 3 and group_tid 77 give 10$3$77announcement; the other readers
        // change only the suffix.
        String announcementTag = midStr + "$" + gidStr + "$" + yunXinBaseInfoBean.group_tid + "announcement";
        hasAnnouncement = AppUtils2.getSharedPreferences().getBoolean(announcementTag, false);
        return hasAnnouncement;
    }

    /*
    * 返回有消息@自己
    */
    public boolean hasAitMessage() {
        boolean hasAitMessage = false;
        YunXinBaseInfoBean yunXinBaseInfoBean = YunXinBaseInfoHolder.getInstance();
        if (yunXinBaseInfoBean == null) {
            return hasAitMessage;
        }
        if (!StrUtilsSDK.allIsNotKong(yunXinBaseInfoBean.group_tid)) {
            return hasAitMessage;
        }
        String midStr = UserSessionData.userBaseInfo.member_data.mid;
        String gidStr = UserSessionData.userBaseInfo.gid;
        String AitMessageTag = midStr + "$" + gidStr + "$" + yunXinBaseInfoBean.group_tid + "someoneAitYou";
        hasAitMessage = AppUtils2.getSharedPreferences().getBoolean(AitMessageTag, false);
        return hasAitMessage;
    }

    /*
    * 返回未读消息数量
    */
    public int getUnreadCount() {
        int count = 0;
        YunXinBaseInfoBean yunXinBaseInfoBean = YunXinBaseInfoHolder.getInstance();
        if (yunXinBaseInfoBean == null) {
            return count;
        }
        if (!StrUtilsSDK.allIsNotKong(yunXinBaseInfoBean.group_tid)) {
            return count;
        }
        String midStr = UserSessionData.userBaseInfo.member_data.mid;
        String gidStr = UserSessionData.userBaseInfo.gid;
        String unReadMessageAmountTag = midStr + "$" + gidStr + "$" + yunXinBaseInfoBean.group_tid + "unReadMessageAmount";
        // Defaults to 0 when the key has never been written.
        count = AppUtils2.getSharedPreferences().getInt(unReadMessageAmountTag, 0);
        return count;
    }

    /*
    * 返回消息通知状态
    */
    public String getTeamMute() {
        String teamMute = "0";
        YunXinBaseInfoBean yunXinBaseInfoBean = YunXinBaseInfoHolder.getInstance();
        // gid is read before the bean check here, so the session must be set even when no group
        // info exists.
        String gidStr = UserSessionData.userBaseInfo.gid;
        if (yunXinBaseInfoBean == null) {
            return teamMute;
        }

        if (!StrUtilsSDK.allIsNotKong(yunXinBaseInfoBean.group_tid)) {
            return teamMute;
        }
        String midStr = UserSessionData.userBaseInfo.member_data.mid;
        String teamMuteTag = midStr + "$" + gidStr + "$" + yunXinBaseInfoBean.group_tid + "teamMute";
        // Returns the stored string as is, defaulting to "0" when the key is absent or when no
        // group tid is available.
        teamMute = AppUtils2.getSharedPreferences().getString(teamMuteTag, "0");
        return teamMute;
    }

}
