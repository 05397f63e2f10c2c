/*
 * Installs an APK kept under a download directory and builds the local path for a given URL. It
 * also checks whether a package is installed and whether a stored update package is complete
 * enough to use. startDownload validates the URL and warns about the install permission, then
 * installApk opens the system installer through a FileProvider URI. It falls back to a plain file
 * URI and reports failure to MarketJumpHelper only if both launches fail. The file name for the
 * same URL changes with the app key, the channel preference and the resolved version.
 */
package com.weldania.smsdk.utils.download;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.weldania.smsdk.app.AppManager;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.FileIo.FileIoHelper;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.SdkSession;
import com.weldania.smsdk.bean.update.UpdateBean;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;

import java.io.File;

/**
 * @className: ApkDownloader
 * @description: 下载安装APK文件逻辑类
 */
public class ApkDownloader {
    private static final String APK_EXTENSION = "apk";

    /**
     * volatile together with the second null check in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile ApkDownloader instance;

    /**
     * Set at the start of installApk so the catch block can reuse the same file for the fallback
     * URI.
     */
    private File apkFile = null;

    public static ApkDownloader getInstance() {
        if (instance == null) {
            synchronized (ApkDownloader.class) {
                if (instance == null) {
                    instance = new ApkDownloader();
                }
            }
        }

        return instance;
    }

    /**
     * 安装APK文件
     */
    private void installApk(String apkUrl) {
        try {
            apkFile = new File(ApkDownloader.getInstance().getApkPath(apkUrl));

            // The authority is the package name plus ".x7provider" and has to match a declared
            // provider. If getUriForFile throws, for example for a file outside the provider's
            // paths, control goes to the fallback.
            Uri apkUri = FileProvider.getUriForFile(AppUtils2.getContext(), AppUtils2.getPackageName() + ".x7provider", apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //Android 8开始需要添加
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The installer needs read permission on the content URI to open the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            AppUtils2.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
            try {
                //FileProvider失败时改用文件Uri安装
                Uri apkUri = Uri.fromFile(apkFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                // setFlags replaces all earlier flags, leaving only NEW_TASK on this intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppUtils2.startActivity(intent);
                return;
            } catch (Exception e2) {
                e2.printStackTrace();
                LogUtils.logError(LogUtils.getStackTrace(e2));
            }
            //统计渠道下载安装app状态
            MarketJumpHelper.getInstance().reportDownloadResult(false, e.toString());
        }
    }

    /**
     * 检查app是否已安装
     */
    public boolean isPackageInstalled(String packageName) {
        PackageManager pm = AppUtils2.getContext().getPackageManager();

        try {
            // Throws for an unknown package name, which is turned into false.
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取APK文件路径
     */
    public String getApkPath(String url) {
        // The URL goes into the name as is, followed by the app key, the channel from the
        // tgid_chan preference (empty if unset) and the resolved version, joined with underscores.
        String path = url + "_" + AppManager.getInstance().getAppKey() + "_" +
                AppUtils2.getSharedPreferences().getString("tgid_chan", "") + "_" + SdkSession.getInstance().resolveVersion();
        return FileIoHelper.getSubDirPath("download") + "/" + path + "." + APK_EXTENSION;
    }

    /**
     * 删除APK文件
     */
    public boolean deleteApk(String apkUrl) {
        // The argument is used directly as a file path, not passed through getApkPath. Returns
        // false when it is not an existing regular file or when deletion fails.
        File apkFile = new File(apkUrl);
        if (apkFile.isFile() && apkFile.exists()) {
            return apkFile.delete();
        }
        return false;
    }

    /**
     * 检查参数与安装权限后安装APK
     */
    public void startDownload(String apkUrl) {
        // An empty URL only shows a hint and stops.
        if (StrUtilsSDK.isExitEmptyParameter(apkUrl)) {
            ToastUtils.show(AppUtils2.getContext().getString(R.string.x7_DownUtils_hint1),
                    Toast.LENGTH_SHORT);
            return;
        }
        try {
            //Android8安装应用权限检查
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean isInstall = AppUtils2.getContext().getPackageManager().canRequestPackageInstalls();
                // A missing install permission only shows a hint; installation is still attempted.
                if (!isInstall) {
                    ToastUtils.show(AppUtils2.getContext().getString(R.string.x7_DownUtils_hint2),
                            Toast.LENGTH_LONG);
                }
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }

        installApk(apkUrl);
    }

    /**
     * 检查安装包是否已下载完毕
     */
    public boolean isApkUpToDate(UpdateBean updateBean) {
        if (updateBean == null) return false;
        // The path is built from the package name, not from update_url, so it matches a file saved
        // under that name.
        File file = new File(getApkPath(AppUtils2.getPackageName()));
        if (file.exists()) {
            //校验文件大小
            long localLen = file.length();
            // The expected size is stored under the update URL plus a fixed suffix. It is 0 when
            // absent, which makes any existing file pass.
            long apkLen = AppUtils2.getSharedPreferences().getLong(updateBean.update_url + "downUpdateApkUrl", 0L);
            //若文件大小小于服务端尺寸
            if (localLen < apkLen) {
                //文件大小相差不得大于0.1M
                if (!(Math.abs(localLen - apkLen) < 104857.6)) {
                    return false;
                }
            }

            return true;
        }
        return false;
    }
}
