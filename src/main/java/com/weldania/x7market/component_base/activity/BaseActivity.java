/*
 * Lighter base activity with its own start-up order and finishing hooks; it extends
 * FragmentActivity directly and has no permission prompt. onCreate notifies the lifecycle
 * callback, loads the static shared preferences, removes the title bar, then calls setupContent,
 * initStatusBar, initEvents, initData and initViews in that order, finishing the activity if any
 * of them throws. onPause and onStop send finishing activities to onPauseFinishing and
 * onStopFinishing and non-finishing stops to onBackground, and startActivity tags outgoing intents
 * with the runtime class name.
 */
package com.weldania.x7market.component_base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StatusBarUtils;
import com.weldania.x7market.component_base.myview.other.X7Title;

import java.util.List;

public abstract class BaseActivity extends FragmentActivity {
    public X7Title titleBar;
    /**
     * A separate static from AbstractActivity.sharedPrefs; each class fills its own on its first
     * onCreate.
     */
    public static SharedPreferences sharedPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (AppContextHolder.getInstance().getLifecycleCallback() != null) {
            AppContextHolder.getInstance().getLifecycleCallback().onCreate(this);
        }
        super.onCreate(savedInstanceState);
        try {
            if (sharedPrefs == null) {
                sharedPrefs = AppContextHolder.getPreferences();
            }
            // requestWindowFeature must precede adding content, so it runs before setupContent.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setupContent();
            initStatusBar();
            // initEvents runs before initData and initViews here, unlike AbstractActivity.initAll,
            // so event setup cannot rely on data or views those two prepare.
            initEvents();
            initData();
            initViews();
        } catch (Throwable t) {
            LogUtils.logError("BaseActivity的onCreate出错：" + LogUtils.getStackTrace(t));
            finishActivity(this);
        }
    }

    public boolean needTitle() {
        return false;
    }

    public void initStatusBar() {
        // These four StatusBarUtils calls run only when a subclass overrides needStatusBar to
        // return true.
        if (needStatusBar()) {
            StatusBarUtils.setStatusBarAdaptive(this);
            StatusBarUtils.setLightStatusBar(this);
            StatusBarUtils.setMeizuStatusBarDarkIcon(this, true);
            StatusBarUtils.setMiuiStatusBarDarkMode(this, true);
        }
    }

    public boolean needStatusBar() {
        return false;
    }

    /**
     * 初始化数据，可以在这里取intent的数据
     */
    public void initData() {

    }

    /**
     * 初始化控件，可以在这里给控件赋默认值，修改样式
     */
    public void initViews() {

    }


    public void initEvents() {

    }

    /**
     * 关闭页面
     *
     * @param context
     */
    public void finishActivity(BaseActivity context) {
        context.finish();
    }

    /**
     * 设置主要界面UI,虚方法
     */
    public abstract void setupContent();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppContextHolder.getInstance().getLifecycleCallback() != null) {
            AppContextHolder.getInstance().getLifecycleCallback().onResume(this);
        }
    }

    @Override
    protected void onPause() {
        try {
            // An exception from onPauseFinishing is discarded without logging, and super.onPause
            // still runs afterwards.
            if (isFinishing()) {
                onPauseFinishing();
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (AppContextHolder.getInstance().getLifecycleCallback() != null) {
            AppContextHolder.getInstance().getLifecycleCallback().onStop(this);
        }
        super.onStop();
        try {
            // The lifecycle callback was notified before super.onStop; exceptions from the hooks
            // here are discarded without logging.
            if (isFinishing()) {
                onStopFinishing();
            } else {
                onBackground();
            }
        } catch (Exception e) {
        }
    }

    protected void onStopFinishing() {
    }

    protected void onPauseFinishing() {
    }

    protected void onBackground() {
    }

    /**
     * 启动activity时附带当前类名
     *
     * @param intent
     */
    @Override
    public void startActivity(Intent intent) {
        // The extra holds the runtime subclass name.
        String className = getClass().getName();
        // A subclass com.example.MainActivity puts that full name under key className, overwriting
        // any existing className extra.
        intent.putExtra("className", className);
        super.startActivity(intent);
    }

    /**
     * 关闭所有在活动栈中的活动
     */
    public void finishAllActivities() {
        try {
            // Same loop as in AbstractActivity: a non-FragmentActivity entry raises
            // ClassCastException, which is logged and stops the loop early.
            List<? extends Activity> activityStack = AppContextHolder.getActivities();
            if (activityStack == null || activityStack.size() < 1) {
                return;
            }
            for (int i = 0; i < activityStack.size(); i++) {
                Activity activity = activityStack.get(i);
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                fragmentActivity.finish();
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
