/*
 * Abstract base screen that runs a fixed setup sequence in onCreate and calls overridable hooks.
 * The sequence is shared preferences, no title bar, the subclass's MyReleaseBitmapILoadLister, the
 * optional status bar styling, then initView, initListener and initData, and finally an optional
 * keyboard-height popup. Keyboard height callbacks flip isKeyboardHidden and call onKeyboardShow
 * or onKeyboardHide, which save and restore the focused EditText. The listener is attached in
 * onResume and detached in onPause, and the popup is dismissed when the activity stops while
 * finishing and again in onDestroy. A storage-permission flow with request code 9 links the
 * dialogs, the permission callback and the system settings page.
 */
package com.netease.nim.uikit.yunxin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.netease.nim.uikit.x7.dialog.UserRealNameDialog;
import com.netease.nim.uikit.x7.manager.PermissionApplyManager;
import com.netease.nim.uikit.x7.myinterface.IPermission;
import com.netease.nim.uikit.x7.myview.X7Title;
import com.netease.nim.uikit.yunxin.utils.DialogUtil;
import com.weldania.base.utils.StatusBarUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.myview.input.KeyboardHeightListener;
import com.weldania.x7market.component_base.myview.input.KeyboardHeightPopupWindow;

import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements IPermission, KeyboardHeightListener {

    /**
     * Static, so one instance is shared by every activity; it is filled from AppContextHolder by
     * the first onCreate that finds it null.
     */
    public static SharedPreferences sp;

    /**
     * 键盘被隐藏的，默认是隐藏的
     */
    private boolean isKeyboardHidden = true;
    /**
     * Stays null when getKeyboardHeightObserverEnabled returns false, which is why every use below
     * checks for null.
     */
    private KeyboardHeightPopupWindow keyboardHeightProvider;// 键盘高度监听

    /**
     * 当前聚集的输入框
     */
    private EditText currentFocusView;
    /**
     * 顶部的标题
     */
    public X7Title x7TopTitle;

    // 初始化键盘高度监听
    private void initKeyBoardHeightProvider() {
        keyboardHeightProvider = new KeyboardHeightPopupWindow(this);
        // Showing the popup is posted to the content view so that it runs after onCreate has
        // returned, not while the window is still being set up.
        findViewById(android.R.id.content).post(() -> keyboardHeightProvider.show());
    }


    /** ***************************************** 生命周期 开始 ******************************************** */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any Throwable during setup is logged and the activity is finished through back, so a
        // failing subclass hook closes the screen instead of crashing it.
        try {
            if (sp == null) {
                sp = AppContextHolder.getPreferences();
            }
            // Android requires requestWindowFeature before content is added, so it must precede
            // grantWritePerInitViewAndData, where subclasses call setContentView in initView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            MyReleaseBitmapILoadLister();
            setLucidStatusBar();
            grantWritePerInitViewAndData();

            // 监听键盘高度变化
            if (getKeyboardHeightObserverEnabled()) {
                initKeyBoardHeightProvider();
            }

        } catch (Throwable e) {
            LogUtils.e("BaseActivity的onCreate出错：" + LogUtils.getErrorMessage(e));
            back(this);
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Only transitions fire the callbacks. For example, heights 0, 300, 320, 0 produce one
        // onKeyboardShow at 300 and one onKeyboardHide at the last 0, while 320 is ignored because
        // the flag is already false.
        if ((height <= 0) && !isKeyboardHidden) {
            onKeyboardHide();
            isKeyboardHidden = true;
        } else if ((height > 0) && isKeyboardHidden) {
            onKeyboardShow();
            isKeyboardHidden = false;
        }
    }

    /**
     * 键盘显示时调用，子类可以重写
     *
     */
    public void onKeyboardShow() {
        // Restores the field that onKeyboardHide saved. Its cursor reappears after a 200 ms delay
        // on the main handler, and focus is requested only when nothing else holds it.
        if (currentFocusView != null) {
            AppContextHolder.getMainHandler().postDelayed(() -> currentFocusView.setCursorVisible(true), 200);
            if (getCurrentFocus() == null) {
                currentFocusView.requestFocus();
            }
        }
    }

    /**
     * 键盘隐藏，子类可以重写，用于键盘隐藏调用
     *
     */
    public void onKeyboardHide() {
        // Saves the focused EditText so that onKeyboardShow can restore it. If focus is not on an
        // EditText, the field saved earlier is kept.
        if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
            currentFocusView = (EditText) getCurrentFocus();
            currentFocusView.clearFocus();
            currentFocusView.setCursorVisible(false);
        }

    }


    /**
     * 返回是否需要获取软键盘高度的变化，默认是true
     * 子类可以重写
     */
    public boolean getKeyboardHeightObserverEnabled() {
        return true;
    }


    /**
     * 初始化控件、监听、数据
     */
    public void grantWritePerInitViewAndData() {
        // initListener and initData run after initView, so they can use the views it inflated.
        initView();
        initListener();
        initData();
    }

    /**
     * 是否用自定义的Title，默认是false
     *
     * @return false
     */
    public boolean getTopTitleTag() {
        return false;
    }


    /**
     * 用来设置系统状态栏
     */
    public void setLucidStatusBar() {
        // Styling is applied only when a subclass overrides getLucidStatusBarTag to return true: a
        // translucent full-screen layout, dark status bar text and a light navigation bar.
        if (getLucidStatusBarTag()) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setLayoutFullScreen(this);
            StatusBarUtils.setStatusBarTextDark(this, true);
            StatusBarUtils.setNavigationBarLight(this, true);

        }
    }

    /**
     * 返回简单的沉浸式状态栏
     */
    public boolean getLucidStatusBarTag() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //恢复键盘的监听，防止监听泄漏！
        if (keyboardHeightProvider!=null){
            // Pairs with the detach in onPause, so the popup reports heights only while the
            // activity is in the foreground.
            keyboardHeightProvider.setKeyboardHeightListener(this);
        };

    }


    protected void onPause() {
        try {
            // isFinishing separates a real close from a temporary pause. Exceptions from the hook
            // are swallowed so that super.onPause still runs.
            if (isFinishing()) {
                doEvenBeforeFinish();
            }
        } catch (Exception ex) {
        }
        super.onPause();
        if (keyboardHeightProvider!=null){
            keyboardHeightProvider.setKeyboardHeightListener(null);
        };
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // A finishing activity releases its popup through releaseOnStop, and any other stop
            // goes to the actOnStop hook.
            if (isFinishing()) {
                releaseOnStop();
            } else {
                actOnStop();
            }
        } catch (Exception ex) {
        }
    }



    /**
     * 释放
     */
    protected void releaseOnStop() {
        if (keyboardHeightProvider!=null){
            keyboardHeightProvider.dismissPopup();
        };
    }

    protected void doEvenBeforeFinish() {
    }

    protected void actOnStop() {
    }

    /**
     * Abstract, so every subclass must implement it. It runs in onCreate before the status bar and
     * view setup.
     */
    public abstract void MyReleaseBitmapILoadLister();

    public void initView() {
    }

    public void initData() {

    }


    public void initListener() {
    }

    /**
     * Used by onCreate on failure; it only finishes the given activity.
     */
    public void back(BaseActivity activity) {
        activity.finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // Empty results, as for a cancelled request, are ignored.
            if ((grantResults == null)||grantResults.length<=0){
                return;
            }
            // Only index 0 is checked because applyPermision requests a single permission. A grant
            // calls agreePermission(9), which does nothing here, and a denial shows the dialog
            // that leads to the settings page.
            if (requestCode == 9) {// 外部存储空间
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//申请成功
                    agreePermission(9, this);
                } else {
                    // 引导用户去设置中手动开启权限
                    showshowX7GeneralDialogAgain();
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getErrorMessage(e));
        }
    }


    @Override
    public void agreePermission(int requestCode, Activity activity) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }

    
    /** ***************************************** 生命周期 结束 ******************************************** */
    
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup on destroy even when onStop did not release it because the activity
        // was not finishing at that point.
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.dismissPopup();
        }
        getIntent();
    }



    /**
     * 跳转到应用设置页
     */
    public void toSelfSetting(Context context) {
        Intent localIntent = new Intent();
        // NEW_TASK lets a non-activity context start the settings screen; the dialogs pass
        // getApplicationContext().
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(localIntent);
    }



    /**
     * 跳转前记录发起跳转的Activity类名
     *
     * @param intent
     */
    public void startActivity(Intent intent) {
        // Every launch made through a subclass carries a "className" extra holding the launching
        // class's name.
        intent.putExtra("className", getClass().getName());
        super.startActivity(intent);
    }


    /**
     * 显示再次申请权限提示框
     */
    public UserRealNameDialog showX7GeneralDialog(String content, String ensure_content) {
        final UserRealNameDialog realNameDialog;
        String message = "小7手游群聊需要<font color='#12cdb0'>(存储)</font>权限，方能正常进行群聊哦";
        // DialogUtil may return null, in which case nothing is configured and null is returned.
        // Otherwise the two-button row is hidden and the single button dismisses the dialog and
        // requests storage permission with code 9, which onRequestPermissionsResult handles.
        if ((realNameDialog = DialogUtil.getInstance().showX7GeneralDialog(this, "友情提示", message, "确定", "取消")) != null) {
            realNameDialog.setCancelable(false);
            // A non-empty content replaces the default message.
            if (!StringUtils.isEmpty(content)) {
                message = content;
            }
            realNameDialog.getContent_tv().setText(Html.fromHtml(message));
            realNameDialog.getBotton_ll().setVisibility(View.GONE);
            realNameDialog.getiKnow_btn().setVisibility(View.VISIBLE);
            realNameDialog.getiKnow_btn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (realNameDialog != null && realNameDialog.isShowing()) {
                        realNameDialog.dismiss();
                    }
                    // 调用申请权限的方法
                    applyPermision(9);
                }
            });
            ;

        }
        return realNameDialog;
    }

    /**
     * 申请应用所需的权限，主要是外部存储权限
     */
    public void applyPermision(int requestCode) {
        PermissionApplyManager.getInstance().applyPermision(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode, this);
    }


    /**
     * 显示再次申请权限提示框
     * 权限被拒绝时调用
     */
    public void showshowX7GeneralDialogAgain() {
        final UserRealNameDialog realNameDialog;
        // Both buttons do the same thing: dismiss the dialog, open this app's settings page, then
        // close all activities through exitApp.
        if ((realNameDialog = DialogUtil.getInstance().showX7GeneralDialog(this, "友情提示", "小7", "去设置", "我知道了")) != null) {
            realNameDialog.setCancelable(false);
            realNameDialog.getContent_tv().setText(Html.fromHtml("您未开启<font color='#12cdb0'>(存储)</font>权限，将无法正常使用小7手游群聊，请进入【设置-应用-小7群聊-权限-存储权限】,来开启权限"));
            // 取消
            realNameDialog.getCancel_btn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (realNameDialog != null && realNameDialog.isShowing()) {
                        realNameDialog.dismiss();
                    }
                    // 去授权
                    toSelfSetting(getApplicationContext());
                    exitApp();
                }
            });
            // 确定
            realNameDialog.getEnsure_btn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (realNameDialog != null && realNameDialog.isShowing()) {
                        realNameDialog.dismiss();
                    }
                    toSelfSetting(getApplicationContext());
                    exitApp();
                }
            });
        }
    }



    /**
     * 退出App
     */
    public void exitApp() {
        // 关闭全部的activity
        try {
            List list = AppContextHolder.getActivities();
            // A null or empty list means nothing to close.
            if ((list == null) || (list.size() < 1)) {
                return;
            }
            // Each entry is cast to FragmentActivity. If a cast or finish throws, the exception is
            // logged and the remaining entries are left open.
            for (int i = 0; i < list.size(); i++) {
                ((FragmentActivity) list.get(i)).finish();
            }
        } catch (Exception ex) {
            LogUtils.e(LogUtils.getErrorMessage(ex));
        }
    }

}
