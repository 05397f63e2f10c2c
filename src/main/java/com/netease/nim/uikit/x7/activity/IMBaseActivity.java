/*
 * Base FragmentActivity that fixes the start-up order for subclasses and tracks the soft keyboard.
 * onCreate caches shared preferences, hides the title, calls the subclass hook, optionally styles
 * the status bar, and runs initView, initListener and initData. It then starts a
 * KeyboardHeightPopupWindow whose height reports become onKeyboardShow and onKeyboardHide calls.
 * The listener is attached only between onResume and onPause. The popup is dismissed on stop when
 * finishing and again on destroy, and in one named process the base context uses the system
 * locale.
 */
package com.netease.nim.uikit.x7.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.EditText;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StatusBarUtils;
import com.weldania.x7market.component_base.myview.input.KeyboardHeightListener;
import com.weldania.x7market.component_base.myview.input.KeyboardHeightPopupWindow;
import com.weldania.x7market.component_base.utils.LocaleUtils;

public abstract class IMBaseActivity extends FragmentActivity implements KeyboardHeightListener {
    /**
     * Static and shared by every subclass; filled once from AppContextHolder on the first onCreate
     * that finds it null.
     */
    public static SharedPreferences sp;

    /**
     * 在grantWritePerInitViewAndData中执行
     */
    public void initView() {
    }

    /**
     * 在grantWritePerInitViewAndData中执行
     */
    public void initListener() {
    }

    /**
     * 在grantWritePerInitViewAndData中执行
     */
    public void initData() {
    }

    private boolean isKeyboardHidden = true;
    private EditText currentFocusView;
    private KeyboardHeightPopupWindow keyboardHeightProvider;

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        try {
            if (sp == null) {
                sp = AppContextHolder.getPreferences();
            }
            // Must come before any subclass calls setContentView in initView, since Android
            // rejects window features requested after content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            MyReleaseBitmapILoadLister();
            setLucidStatusBar();
            grantWritePerInitViewAndData();
            if (getKeyboardHeightObserverEnabled()) {
                initKeyBoardHeightProvider();
            }
        } catch (Throwable e) {
            // Any Throwable from the steps above, including subclass init code, is logged, and the
            // activity finishes instead of crashing.
            LogUtils.e("IMBaseActivity的onCreate出错：" + LogUtils.getStackTrace(e));
            back(this);
        }
    }

    private void initKeyBoardHeightProvider() {
        keyboardHeightProvider = new KeyboardHeightPopupWindow(this);
        // show() is posted so it runs once the content view is attached and the window has a token
        // for the popup.
        findViewById(android.R.id.content).post(() -> {
            keyboardHeightProvider.show();
        });
    }

    public abstract void MyReleaseBitmapILoadLister();

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Fires only on transitions: heights 0, 800, 790, 0 give one onKeyboardShow at 800,
        // nothing at 790, and one onKeyboardHide at the last 0.
        if (height <= 0 && !isKeyboardHidden) {
            onKeyboardHide();
            isKeyboardHidden = true;
        } else if (height > 0 && isKeyboardHidden) {
            onKeyboardShow();
            isKeyboardHidden = false;
        }
    }

    public void onKeyboardShow() {
        if (currentFocusView != null) {
            // The cursor is restored 200 ms after the keyboard appears. Focus is given back only
            // if nothing else took it meanwhile.
            AppContextHolder.getMainHandler().postDelayed(() -> currentFocusView.setCursorVisible(true), 200);
            if (getCurrentFocus() == null) {
                currentFocusView.requestFocus();
            }
        }
    }

    public void onKeyboardHide() {
        // Remembers the focused EditText so onKeyboardShow can give back its focus and cursor.
        if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
            currentFocusView = (EditText) getCurrentFocus();
            currentFocusView.clearFocus();
            currentFocusView.setCursorVisible(false);
        }
    }

    /**
     * 是否实现键盘监听
     */
    public boolean getKeyboardHeightObserverEnabled() {
        return true;
    }

    /**
     * 初始化布局和数据
     */
    public void grantWritePerInitViewAndData() {
        initView();
        initListener();
        initData();
    }

    /**
     * 设置状态栏样式
     */
    public void setLucidStatusBar() {
        if (getLucidStatusBarTag()) {
            StatusBarUtils.setStatusBarAdaptive(this);
            StatusBarUtils.setLightStatusBar(this);
            StatusBarUtils.setMeizuStatusBarDarkIcon(this, true);
            StatusBarUtils.setMiuiStatusBarDarkMode(this, true);
        }
    }

    /**
     * 是否透明状态栏
     *
     * @return 默认禁止透明色
     */
    public boolean getLucidStatusBarTag() {
        return false;
    }

    /**
     * 是否启动顶部标题
     *
     * @return 默认不启动
     */
    public boolean getTopTitleTag() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (keyboardHeightProvider != null) {
            //重新设置键盘高度监听
            keyboardHeightProvider.setKeyboardHeightListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.setKeyboardHeightListener(null);
        }
    }

    public void back(IMBaseActivity act) {
        act.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Finishing activities release the popup here; others get the actOnStop hook.
            // Exceptions from either are ignored.
            if (isFinishing()) {
                releaseOnStop();
            } else {
                actOnStop();
            }
        } catch (Exception e) {
        }
    }

    protected void releaseOnStop() {
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.dismissPopup();
        }
    }

    protected void actOnStop() {
    }

    @Override
    protected void onDestroy() {
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.dismissPopup();
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Compares the current process name with one fixed name; only that process gets a context
        // localized to the system locale.
        if ("com.weldania.x7market.internation1".equals(com.weldania.base.manager.SdkManager.getProcessName(AppContextHolder.getContext()))) {
            super.attachBaseContext(LocaleUtils.createLocalizedContext(newBase, LocaleUtils.resolveSystemLocale(newBase)));
        } else {
            super.attachBaseContext(newBase);
        }
    }
}
