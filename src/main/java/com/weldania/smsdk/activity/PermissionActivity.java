/*
 * Gates SDK start on the external-storage write permission, then announces by broadcast that the
 * check is done. onCreate installs token callbacks on AppContextHolder and calls checkPermissions.
 * That runs the storage check at once if SdkManager reports the declaration done, or later through
 * a DeclareListener. When the permission is missing, a one-time tip dialog asks for it. Otherwise,
 * and after any answer to REQUEST_STORAGE or REQUEST_FROM_SETTINGS, the activity finishes and
 * sends PERMISSION_CHECK_FILE. setFullScreenFlags offers a retry dialog whose cancel button opens
 * app settings.
 */
package com.weldania.smsdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.TextDescribable;
import com.weldania.base.utils.TextTransformer;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.app.UpdateManager;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.myview.DialogForOneButton;
import com.weldania.smsdk.permission.DeclareListener;
import com.weldania.smsdk.permission.SdkManager;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.TokenUtils;

public class PermissionActivity extends BaseActivitySDK {
    private static final int REQUEST_STORAGE = 23;
    private static final int REQUEST_FROM_SETTINGS = 24;
    public static final String HAS_SHOW_PERMISSION_TIPS_KEY = "hasShowPermissionTips";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.preferences = AppUtils2.getSharedPreferences();

        // When tokenMode is non-zero, the token state is reset and the page observer reports the
        // current token on each describe() call. clear() below runs in every case, after that
        // reset.
        if (TokenUtils.tokenMode != 0) {
            TokenUtils.reset();
            AppContextHolder.getInstance().setPageObserver(new TextDescribable() {
                @Override
                public String describe() {
                    return TokenUtils.getToken();
                }
            });
        }
        TokenUtils.clear();
        // The dialog callback maps any text through TokenUtils.getTokenFor, whatever the token
        // mode.
        AppContextHolder.getInstance().setDialogCallback(new TextTransformer() {
            @Override
            public String transform(String text) {
                return TokenUtils.getTokenFor(text);
            }
        });
        // 检查权限
        checkPermissions();
    }

    private void checkPermissions() {
        if (SdkManager.getInstance().checkDeclared()) {
            saveSystemAreaCode();
        } else {
            // The cast picks DeclareListener as the target type of the method reference, so the
            // storage check runs when SdkManager fires that listener.
            SdkManager.getInstance().setListener((DeclareListener) this::saveSystemAreaCode);
        }
    }

    private void saveSystemAreaCode() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //文件存储权限
        boolean hasShowPermissionTips = preferences.getBoolean(HAS_SHOW_PERMISSION_TIPS_KEY, false);
        boolean permission_granted = (result == PackageManager.PERMISSION_GRANTED);
        if (shouldShowTips(hasShowPermissionTips, permission_granted)) {
            showPermissionTipDialog();
            // The flag is stored right after show, so the tip appears at most once per preferences
            // store, even if the request is never answered. apply() writes asynchronously.
            preferences.edit().putBoolean(HAS_SHOW_PERMISSION_TIPS_KEY, true)
                    .apply();
        } else {
            sendPermissionBroadcast();
        }
    }

    private boolean shouldShowTips(final boolean hasShowPermissionTips, final boolean permission_granted) {
        // Example: denied and never shown gives true. Granted gives false. Denied but already
        // shown also gives false, so the broadcast goes out without asking again.
        return !permission_granted && !hasShowPermissionTips;
    }


    private void showPermissionTipDialog() {
        DialogForOneButton dialog = new DialogForOneButton(PermissionActivity.this, R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                ActivityCompat.requestPermissions(PermissionActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_STORAGE);
            }
        };
        dialog.setGoneSmallAccountNote();
        String tips = getString(R.string.x7_permission_tips);
        dialog.setDataForDialog(getString(R.string.x7_permission_hint), tips, getString(R.string.x7_to_get_permission));
        // With both cancel paths off, the only way out of the dialog is its button, which fires
        // the REQUEST_STORAGE request.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void sendPermissionBroadcast() {
        // The broadcast goes out through AppUtils2's context, not through this finishing
        // activity.
        finishSdkActivity(this);
        Intent i = new Intent();
        i.setAction(SdkConfig.BroadcastAction.PERMISSION_CHECK_FILE);
        AppUtils2.getContext().sendBroadcast(i);
    }

    public void setFullScreenFlags() {
        DialogFor2Button dialog = new DialogFor2Button(PermissionActivity.this, R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                ActivityCompat.requestPermissions(PermissionActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_STORAGE);
            }

            @Override
            public void cancelClick() {
                exitPermissionFlow();
            }
        };
        dialog.setDataForDialog(getString(R.string.x7_permission_hint), getString(R.string.x7_get_permission_exception),
                getString(R.string.x7_to_get_permission), getString(R.string.x7_manual_lying_on));
        dialog.getBtnCancel().setBackgroundResource(R.drawable.x7_btn_back_selected_2);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void exitPermissionFlow() {
        //如果取消，手动去开启
        SdkNavigator.getInstance().openAppSettings(PermissionActivity.this);
        UpdateManager.getInstance().exitApplication();
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_FROM_SETTINGS) {
            //结果为空或已授权（0）时
            if (grantResults.length <= 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppManager.getInstance().fetchConnectionConfig(this);
            }
        } else if (requestCode != REQUEST_STORAGE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // both request codes end by sending the permission broadcast
        sendPermissionBroadcast();
    }
}
