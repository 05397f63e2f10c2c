/*
 * Shows a small floating panel in the bottom-end corner of the host Activity after a screenshot,
 * with a customer-service entry, an edit entry that jumps with the screenshot path, and a close
 * button. The constructors set the layout, attach the click lambdas, then change the window so
 * touches outside the panel still reach the app. setData supplies the screenshot path and hides
 * the edit entry when the session has no gid. Closing also clears ScreenShotManager's shown flag.
 */
package com.weldania.smsdk.myview.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.manager.ScreenShotManager;
import com.weldania.smsdk.myview.BaseShowAndDissMisDialog;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.x7market.component_base.bean.otherbean.JumpDataBean;
import com.weldania.x7market.component_base.utils.ArrayUtils;

public class ScreenShotDialog extends BaseShowAndDissMisDialog {


    private LinearLayout serviceLl;
    private LinearLayout editLl;
    private ImageView closeIv;
    private String imagePath;//截图路径
    private Activity activity;
    private Window window;
    private android.view.WindowManager windowManager;
    private android.view.WindowManager.LayoutParams layoutParams;

    /**
     * The context must be an Activity, because it is cast directly and kept for the jumps.
     * Listeners are attached after initView because they need the views it finds.
     */
    public ScreenShotDialog(@NonNull Context context) {
        super(context);
        activity = (Activity) context;
        initView();
        initListeners();
        changeParams();
    }

    public ScreenShotDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        activity = (Activity) context;
        initView();
        initListeners();
        changeParams();
    }

    private void initView() {
        setContentView(R.layout.x7_myview_screen_shot_float_view);
        serviceLl = (LinearLayout) findViewById(R.id.service_ll);
        editLl = (LinearLayout) findViewById(R.id.edit_ll);
        closeIv = (ImageView) findViewById(R.id.close_iv);
    }

    private void initListeners() {
        try {
            serviceLl.setOnClickListener((view) -> {
                try {
                    // Opens the service URL with "-1" as its argument, and any failure is only
                    // logged.
                    MarketJumpHelper.getInstance().openServiceUrl(activity,"-1");
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.getStackTraceString(e));
                }
            });
            editLl.setOnClickListener((view) -> {
                try {
                    // Builds a jump of type "-2" with gametype "1", the session's game name and
                    // gid, and the path from setData, and serializes it with Gson. imagePath is
                    // null if setData was never called.
                    JumpDataBean jumpDataBean = new JumpDataBean();
                    jumpDataBean.jump_type = "-2";
                    jumpDataBean.game_name = UserSessionData.getUserBaseInfo().game_name;
                    jumpDataBean.gametype = "1";
                    jumpDataBean.gid = UserSessionData.getUserBaseInfo().gid;
                    jumpDataBean.shotPath = imagePath;
                    String json = new Gson().toJson(jumpDataBean);
                    MarketJumpHelper.getInstance().startMarketJump(activity, json);
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.getStackTraceString(e));
                }
            });
            closeIv.setOnClickListener((view) -> {
                dismiss();
                // Within this class, only this close button clears the manager's shown flag.
                ScreenShotManager.getInstance().setShown(false);
            });
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void changeParams() {
        window = getWindow();
        if (window != null) {
            windowManager = window.getWindowManager();
            android.view.WindowManager.LayoutParams attributes = window.getAttributes();
            layoutParams = attributes;
            // With BOTTOM|END gravity, x and y are inward offsets from the end and bottom edges,
            // here 4dp and 13dp.
            layoutParams.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.END;
            layoutParams.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.x = AppContextHolder.dpToPx(4);
            layoutParams.y = AppContextHolder.dpToPx(13);
            // NOT_FOCUSABLE together with NOT_TOUCH_MODAL lets keys, and touches outside the
            // panel, go to the windows behind it. LAYOUT_NO_LIMITS and FULLSCREEN let the panel
            // extend past the normal screen bounds.
            int flags = android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            flags = flags | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            flags = flags | android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            flags = flags | android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;


            layoutParams.flags = flags;
            layoutParams.softInputMode = android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
            // TRANSLUCENT gives the window an alpha channel, so transparent parts of the panel
            // show what lies behind it.
            layoutParams.format = PixelFormat.TRANSLUCENT;
            window.setAttributes(layoutParams);
        }
    }

    public void setData(String imagePath) {
        this.imagePath = imagePath;
        String gid = UserSessionData.getUserBaseInfo().gid;
        // The edit entry is hidden when the session's gid is empty, since that entry sends the gid
        // in its jump.
        editLl.setVisibility(ArrayUtils.isAnyEmpty(gid) ? View.GONE : View.VISIBLE);
    }
}
