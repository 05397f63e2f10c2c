/*
 * A transparent-themed loading dialog with an animated image and text that, like DialogLoad,
 * dismisses itself after a timeout, 7000 ms by default. show starts the animation, always cancels
 * any pending timer, and schedules MyTask on a new Timer for a positive timeout. MyTask switches
 * to the Activity's UI thread and dismisses only while the Activity lives and the dialog is
 * showing. dismiss stops the animation and timer before the base dismiss. setDialogWhiteBackGround
 * turns the dialog into a full-screen white page and calls setPhoneStatus to request dark status
 * bar content, with extra branches chosen by manufacturer name.
 */
package com.weldania.base.myview.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.R;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载转圈圈框，超时后自动关闭。
 * 注意加载有时间限制！！！
 */
public class DialogLucency extends BaseDialog {

    private Activity activity;
    private ImageView iv;
    private AnimationDrawable anima;
    private TextView tv;
    private Timer time;
    private MyTask task;
    /**
     * Zero or negative turns the automatic dismissal off.
     */
    private int timeOutMillis = 7000;
    /**
     * Root of the inflated layout; setDialogWhiteBackGround recolours it.
     */
    private RelativeLayout baseDialogRootRl;

    public DialogLucency(Context context, int themeResId) {
        super(context, themeResId);
        this.activity = (Activity) context;
        initView();
    }

    public DialogLucency(Context context) {
        // The delegated constructor already assigns activity and runs initView. The lines after it
        // repeat that, setting the content view again and rebinding the fields to the new views.
        this(context, R.style.Base_DialogLoadTransparency);
        this.activity = (Activity) context;
        initView();
    }

    private void initView() {
        //初始化页面
        setContentView(R.layout.base_dialog_lucency);
        iv = (ImageView) findViewById(R.id.iv_dialoglucency);
        tv = (TextView) findViewById(R.id.tv_dialoglucency);
        baseDialogRootRl = (RelativeLayout) findViewById(R.id.base_dialog_root_rl);
        //初始化其他
        animationDrawable(iv);
    }

    private void animationDrawable(ImageView iv) {//转圈的动画
        iv.setImageResource(R.drawable.base_common_loading);
        // The cast requires the loading resource to be an AnimationDrawable, or it throws here.
        anima = (AnimationDrawable) iv.getDrawable();
    }

    /**
     * 如有需要可拿此文本，自定义文本的显示
     */
    public TextView getTextView() {

        return tv;
    }

    /**
     * 如有需要可拿此ImageView，实现自定义动画
     */
    public ImageView getImageView() {

        return iv;
    }

    /**
     * 设置超时取消时间，默认为7秒
     *
     * @param timeOutMillis 单位毫秒
     */
    public void setTimeOutMillis(int timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
    }

    @Override
    public void show() {
        super.show();
        anima.start();
        // Unlike DialogLoad, the old timer is cancelled even for a non-positive timeout, so
        // setting it to zero before a re-show also stops a pending dismissal.
        cancelTimeTask();
        if (timeOutMillis > 0) {
            time = new Timer();
            task = new MyTask();
            time.schedule(task, timeOutMillis);
        }
    }

    class MyTask extends TimerTask {

        @Override
        public void run() {
            try {
                activity.runOnUiThread(new Runnable() {

                    @SuppressLint("NewApi")
                    @Override
                    public void run() {

                        // Terminates the Timer thread, which would otherwise stay alive after its
                        // one task.
                        cancelTimeTask();

                        // Activity.isDestroyed exists only from API 17.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && DialogLucency.this.isShowing()) {

                                DialogLucency.this.dismiss();

                            }

                        } else {

                            if (activity != null && !activity.isFinishing() && DialogLucency.this.isShowing()) {

                                DialogLucency.this.dismiss();

                            }

                        }


                    }
                });

            } catch (Exception e) {
                LogUtils.log("DialogUtil类出错：" + e);
                e.printStackTrace();
            }
        }
    }

    private void cancelTimeTask() {

        if (null != time) {

            // cancel ends the timer thread and purge drops cancelled tasks from its queue. A
            // cancelled Timer cannot be reused, so show builds a new one.
            time.cancel();
            time.purge();

        }
        if (null != task) {

            task.cancel();
        }
    }

    @Override
    public void dismiss() {

        try {
            if (null != anima) {
                anima.stop();
            }
            cancelTimeTask();
        } catch (Exception e) {

            LogUtils.log("加载的动画 异常e：" + e.toString());
        }


        // Reached even if stopping the animation threw, so the dialog still closes.
        super.dismiss();
    }


    /**
     * 设置dialog 背景为白色
     */
    public void setDialogWhiteBackGround() {

        if (getWindow() != null) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // MATCH_PARENT on both axes, together with zero decor padding, lets the content cover
            // the whole screen instead of the theme's window size.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

            window.getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setBackgroundDrawableResource(R.color.base_white);
            setPhoneStatus(getWindow());
        }

        // Runs even without a window; baseDialogRootRl is bound by initView during construction.
        baseDialogRootRl.setBackgroundResource(R.color.base_white);

    }


    //设置状态栏的颜色为黑色字体
    public void setPhoneStatus(Window window) {
        if (window == null)
            return;
        try {
            // From API 21 the translucent flag is cleared and system bar backgrounds are enabled
            // so setStatusBarColor takes effect. On API 19 and 20 the status bar is only made
            // translucent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                int color;
                String MANUFACTURER = Build.MANUFACTURER.toLowerCase();
                // Below API 23, two manufacturers matched by lowercase name get a different colour
                // resource instead of white. Both contains calls run because the operator is a
                // non-short-circuit or.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) && (MANUFACTURER.contains("oppo") | MANUFACTURER.contains("vivo"))) {
                    color = AppContextHolder.getColor(R.color.base_bdbdbd);
                } else {
                    color = AppContextHolder.getColor(R.color.base_white);
                }
                window.setStatusBarColor(color);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 this replaces the earlier flags with fullscreen layout plus dark
                // status bar icons, dropping LAYOUT_STABLE.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            //判断小米状态栏字体颜色
            Class<? extends Window> clazz = activity.getWindow().getClass();
            String MANUFACTURER = Build.MANUFACTURER.toLowerCase();
            if ("xiaomi".equals(MANUFACTURER)) {
                // For one manufacturer, a platform-private flag is read and set by reflection to
                // request dark status bar text. If the class, field or method is absent, the
                // exception is caught below and the rest of the block is skipped.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int FLAG_STATUS_BAR_DARK_MODE = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                //增加黑色字体属性
                clazz.getMethod("setExtraFlags", int.class, int.class).invoke(window, FLAG_STATUS_BAR_DARK_MODE, FLAG_STATUS_BAR_DARK_MODE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // Replaces every earlier system UI flag with LIGHT_STATUS_BAR alone, so
                    // LAYOUT_FULLSCREEN is dropped on this branch.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
