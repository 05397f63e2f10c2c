/*
 * Reads bundled Android assets as text or Properties, and copies an asset into the FileIoHelper
 * base directory before opening the system package installer on it. The text and properties
 * readers open the asset and consume the stream. Instead of throwing, they swallow or log errors
 * and return empty text, empty Properties or null. The copy runs on a ThreadManager pool thread,
 * then posts to the main handler to build a FileProvider content URI and start the install screen,
 * so the file is written and closed before the installer is launched.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.weldania.base.utils.FileIo.FileIoHelper;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.smsdk.app.AppManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;

public class AssetHelper {
    private static AssetHelper instance;

    private AssetHelper() {
    }

    public static AssetHelper getInstance() {
        if (instance == null) {
            instance = new AssetHelper();
        }
        return instance;
    }

    /**
     * Lines are joined without separators, so an asset holding "a\nb" yields "ab". A read error is
     * ignored, and the text read before it is still returned. Closing the reader also closes the
     * underlying asset stream.
     */
    private String readStreamText(InputStream in) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            // No charset is given, so the platform default charset decodes the bytes.
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null)
                sb.append(line);
        } catch (Exception ignored) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {

                }
            }
        }
        return sb.toString();
    }

    private void copyStream(InputStream in, OutputStream os) throws IOException {
        // Copies in 1024-byte chunks until read returns -1. Neither stream is flushed or closed
        // here, so the caller owns both.
        byte[] b = new byte[1024];
        int length;
        while ((length = in.read(b)) != -1) {
            os.write(b, 0, length);
        }
    }

    //读取asset中文件到字符串
    public String readAssetText(Context context, String fName) {
        // Stays empty when the asset is missing or cannot be read, so callers never get null from
        // this method.
        String textCon = "";
        AssetManager am = context.getAssets();
        try {
            textCon = readStreamText(am.open(fName));
        } catch (Exception ignored) {

        }
        return textCon;
    }

    //安装assets中的apk,或移动assets中的文件;
    public void copyAssetAndInstall(Activity activity, String assetName, @NonNull final String fileName) {
        // A null activity falls back to the one AppManager reports as current. The final copy
        // below lets the anonymous runnables capture it.
        if (activity == null) {
            activity = AppManager.getInstance().getCurrentActivity();
        }

        final Activity targetActivity = activity;
        AssetManager am = targetActivity.getAssets();
        try {
            LogUtils.debug("拷贝插件");
            // The asset is opened and the output file created on the calling thread. A missing
            // asset or an unwritable path therefore reaches the outer catch and its 异常8 toast. An
            // existing file with the same name is truncated.
            final InputStream in = am.open(assetName);
            File outFile = new File(FileIoHelper.getBaseDir(), fileName);
            final FileOutputStream os = new FileOutputStream(outFile);
            ThreadManager.getMainPool().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The nested finally blocks close os even when in.close throws.
                        try {
                            copyStream(in, os);
                            os.flush();
                        } finally {
                            try {
                                in.close();
                            } finally {
                                os.close();
                            }
                        }

                        // The install step is posted to the main thread only after the copy and
                        // both closes succeed. A failure skips it and shows the 异常7 toast instead.
                        AppUtils2.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {

                                File file = new File(FileIoHelper.getBaseDir(), fileName);
                                Uri contentUri = null;
                                Intent apkIntent = new Intent(Intent.ACTION_VIEW);
                                try {
                                    apkIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // The authority is the package name plus ".x7provider", for
                                    // example com.example.app.x7provider. It must match a
                                    // FileProvider declared in the manifest whose paths cover the
                                    // base directory, or getUriForFile throws and only a debug log
                                    // results.
                                    contentUri = FileProvider.getUriForFile(targetActivity.getApplicationContext(),targetActivity.getPackageName()+".x7provider", new File(FileIoHelper.getBaseDir(), fileName));
                                    LogUtils.debug("contentUri "+contentUri.toString());
                                    targetActivity.grantUriPermission(targetActivity.getPackageName(), contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    AppManager.getInstance().getCurrentActivity().grantUriPermission(AppUtils2.getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // The package-archive MIME type routes the view intent to the
                                    // system installer.
                                    apkIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                    targetActivity.startActivity(apkIntent);//去系统安装界面。
                                } catch (Exception ee) {
                                    LogUtils.debug(ee.toString());
                                }

                                ThreadManager.getMainPool().remove(this);
                            }
                        });
                    } catch (Exception e) {
                        LogUtils.debug(LogUtils.getStackTrace(e));
                        ToastUtils.show(targetActivity, "异常7"+e.toString());
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.debug(LogUtils.getStackTrace(e));
            ToastUtils.show(targetActivity, "异常8"+e.toString());
        }
    }

    /**
     * 加载asset文件
     *
     * @param fileName 比如 xx.properties
     */
    public Properties loadAssetProperties(Context context, String fileName) {
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            props.load(in);
        } catch (FileNotFoundException e) {
            System.out.println("file not found " + fileName);
        } catch (Exception e) {
            LogUtils.debug(LogUtils.getStackTrace(e));
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {

                }
            }
        }
        return props;
    }

    /**
     * @param assetFilePath 为空则查找默认的assets/appConfig.properties
     */
    public String getConfigProperty(String key,@Nullable String assetFilePath) {
        try {
            // When StrUtilsSDK reports the path empty, the default asset appConfig.properties is
            // used.
            if (StrUtilsSDK.isExitEmptyParameter(assetFilePath)) {
                assetFilePath = "appConfig.properties";
            }

            Properties properties = instance.loadAssetProperties(AppUtils2.getContext(), assetFilePath);
            // A missing key or a missing file gives null. A null Properties from a failed load
            // throws here, and the catch turns that into an empty string.
            return properties.getProperty(key);
        } catch (Exception e) {
            return "";
        }
    }
}
