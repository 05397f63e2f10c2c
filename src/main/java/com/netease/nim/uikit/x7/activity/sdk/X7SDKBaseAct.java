/*
 * Base activity for the IM screens, choosing its layout by mode. In SDK mode it docks the screen
 * as a side panel, on the left or right layout according to the side saved in
 * ContentLayoutManager. Arrow buttons slide that panel across the screen, and a tap on the root
 * view closes every activity. In other modes the subclass layout becomes the whole content view,
 * with optional status bar styling. onCreate then runs the initView, initListener and initData
 * hooks in that order. The panel side is saved on each slide and recomputed in onResume from the
 * panel's on-screen X captured in onStop.
 */
package com.netease.nim.uikit.x7.activity.sdk;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.sdk.SDKToYunXinBean;
import com.netease.nim.uikit.x7.dialog.UserRealNameDialog;
import com.netease.nim.uikit.x7.manager.PermissionApplyManager;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nim.uikit.x7.myinterface.IPermission;
import com.netease.nim.uikit.x7.myview.X7Title;
import com.netease.nim.uikit.x7.util.X7Util;
import com.weldania.base.manager.ContentLayoutManager;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StatusBarUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.layout.LayoutUtils;
import com.weldania.x7market.component_base.utils.im.sys.DensityUtil;

import java.util.List;

/**
 * Subclasses must supply a layout id through setOwnContentView and implement
 * MyReleaseBitmapILoadLister, and may override the empty lifecycle, click and permission hooks.
 */
public abstract  class X7SDKBaseAct extends UI {

    public ViewGroup basell;
    public FrameLayout baseFl;
    private ImageView rightArrowIv, leftArrowIv;
    /**
     * Only initSDKSlidingAroundLayout assigns this, from the saved side. toTranslate reads it
     * because panel translations are measured against the layout inflated at creation, not against
     * the current side.
     */
    public String initFloatGravity = "RIGHT";  //悬浮布局的位置，初始值即为默认值，默认在右边
    /**
     * Holds -1 until getFloatTranslucentWidth first fetches the drawer width, after which the
     * cached value is reused.
     */
    private int mFloatTranslucentWidth = -1;
    private TextView closeHint,closeBottomHint;
    protected RelativeLayout rootView;
    protected final long animTime = 300;
    /**
     * Static, so every instance shares it; the first onCreate to run fills it.
     */
    public static SharedPreferences sp;

    /**
     * Set to true once onStop has captured basellLocationX and cleared in onResume, so each stop
     * records the panel position only once.
     */
    private boolean getStopValue = false;
    /**
     * Holds -2 until the first onStop records the panel's X position.
     */
    private int basellLocationX = -2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is only logged, so the init hooks after the failing step are
        // skipped.
        try {
            if (sp == null) {
                sp = AppContextHolder.getPreferences();
            }
            // In SDK mode the subclass layout is inflated into baseFl by getMyView, not set as the
            // content view.
            if (XIM.ENVIRONMENT.isSdk()) {
                initSDKSlidingAroundLayout();
            } else {
                setContentView(setOwnContentView());
                setLucidStatusBar();
            }
            // These run after the views exist, so subclasses can look up their own views here.
            initView();
            initListener();
            initData();
        } catch (Exception e) {
            LogUtils.error("X7SDKBaseAct的onCreate出错：" + LogUtils.getStackTrace(e));
        }
    }

    /**
     * 获取本界面的悬浮窗半透明的宽度
     *
     * @return
     */
    protected int getFloatTranslucentWidth() {

        // Returning 0 in market mode makes every slide animation move the panel by zero pixels.
        if (XIM.ENVIRONMENT.isMarket()) {
            return 0;
        } else {
            // The drawer width is refetched only while the cache is not positive, so a 0 result is
            // queried again on the next call.
            if (mFloatTranslucentWidth <= 0){
                mFloatTranslucentWidth = ContentLayoutManager.getDrawerWidth(this);
            }
            return  mFloatTranslucentWidth;
        }
    }

    private void initSDKSlidingAroundLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //android 9.0及以上设置刘海屏的显示模式
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            getWindow().setAttributes(lp);
        }
        // The theme is applied before setContentView so that the inflated layout uses it.
        setTheme(R.style.X7SDKMode_ActivityTheme);
        if (ContentLayoutManager.isSide("LEFT")) {
            initFloatGravity = "LEFT";
            setContentView(R.layout.x7_im_act_base_left);
        }else {
            initFloatGravity = "RIGHT";
            setContentView(R.layout.x7_im_act_base_right);
        }
        // Locks the screen to the sensor variant of its current orientation: the screen can still
        // flip 180 degrees but never switches between portrait and landscape.
        setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        rightArrowIv = findViewById(R.id.x7_right_arrow);
        leftArrowIv = findViewById(R.id.x7_left_arrow);
        basell = findViewById(R.id.base_ll);
        baseFl = findViewById(R.id.base_fl);
        closeHint = findViewById(R.id.closeHint_tv);
        closeBottomHint = findViewById(R.id.closeHint_bottom_tv);
        rootView = findViewById(R.id.rootView);

        // getMyView needs baseFl, which is bound just above.
        getMyView();

        // A tap that reaches rootView closes the whole activity stack and asks the SDK to return
        // to its float view.
        rootView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                exitApp(true);
            }
        });

        leftArrowIv.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The arrow acts only when the saved side is the opposite one, so repeated taps do
                // not replay the slide.
                if(ContentLayoutManager.isSide("RIGHT"))
                    toTranslate(-1);//左移
            }
        });

        rightArrowIv.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(ContentLayoutManager.isSide("LEFT"))
                    toTranslate(1);//右移
            }
        });
    }

    /**
     * value -1 moves the panel to the left and 1 moves it to the right. The offsets depend on the
     * layout chosen at creation. With a width of 300 on the right layout, a left move animates
     * translationX from 0 to -300 and the move back runs from -300 to 0. On the left layout the
     * panel rests at 0, and a right move runs from 0 to 300.
     */
    private void toTranslate(int value) {
        int floatTranslucentWidth = getFloatTranslucentWidth();
        // Clears any running view animation on the panel before the new property animation starts.
        basell.clearAnimation();

        if ("RIGHT".equals(initFloatGravity)) {
            //初始在右边
            if (value == -1) {
                //此时为： -1移向左边
                leftArrowIv.setVisibility(View.INVISIBLE);
                rightArrowIv.setVisibility(View.VISIBLE);
                //左移的警告提示文字处理
                ContentLayoutManager.setSide("LEFT");
                ObjectAnimator.ofFloat(basell, "translationX", 0, -floatTranslucentWidth).setDuration(animTime).start();
                // In landscape the close hint slides by its own measured width, in the direction
                // opposite to the panel.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    ObjectAnimator.ofFloat(closeHint, "translationX", 0, closeHint.getMeasuredWidth()).setDuration(animTime).start();
                }
            } else {
                //此时为： 1移向右边
                leftArrowIv.setVisibility(View.VISIBLE);
                rightArrowIv.setVisibility(View.INVISIBLE);
                //右移的警告提示文字处理
                ObjectAnimator.ofFloat(basell, "translationX", -floatTranslucentWidth, 0).setDuration(animTime).start();
                ContentLayoutManager.setSide("RIGHT");
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    ObjectAnimator.ofFloat(closeHint, "translationX", closeHint.getMeasuredWidth(), 0).setDuration(animTime).start();
                }
            }
        } else {
            //初始在左边
            if (value == -1) {
                //左移
                leftArrowIv.setVisibility(View.INVISIBLE);
                rightArrowIv.setVisibility(View.VISIBLE);
                //左移的警告提示文字处理
                ObjectAnimator.ofFloat(basell, "translationX", floatTranslucentWidth, 0).setDuration(animTime).start();
                ContentLayoutManager.setSide("LEFT");
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    ObjectAnimator.ofFloat(closeHint, "translationX", -closeHint.getMeasuredWidth(), 0).setDuration(animTime).start();
                }
            } else {
                //此时为： 1移向右
                leftArrowIv.setVisibility(View.VISIBLE);
                rightArrowIv.setVisibility(View.INVISIBLE);
                //右移的警告提示文字处理
                ObjectAnimator.ofFloat(basell, "translationX", 0, floatTranslucentWidth).setDuration(animTime).start();
                ContentLayoutManager.setSide("RIGHT");
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    ObjectAnimator.ofFloat(closeHint, "translationX", 0, -closeHint.getMeasuredWidth()).setDuration(animTime).start();
                }
            }
        }
        //设置按钮的背景图片变化
        final int idName = value == -1 ? R.drawable.x7_corner_10_solid_white_left : R.drawable.x7_corner_10_solid_white_right;

        // In portrait, the background change and setClick are posted after animTime, so they land
        // when the 300 ms slide ends. In landscape, setLandClick is called at once and the
        // background is left unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    baseFl.setBackgroundResource(idName);
                    setClick(value);
                }
            },animTime);
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setLandClick(value);
        }
    }

    /**
     * 具体实现的子类要重写该方法，以便处理遮挡事件
     * @param value   -1表示悬浮在左边，1表示悬浮在右边
     */
    public void setClick(int value){}

    /**
     * Landscape counterpart of setClick. toTranslate calls it immediately rather than after the
     * animation, and the base version does nothing.
     */
    public void setLandClick(int value){}

    @Override
    protected void onStop() {
        super.onStop();
        try{
            int [] locationArray = new int[2];
            // The panel position is captured only for the first stop since the last resume;
            // onResume turns it back into a side.
            if(basell != null && !getStopValue){
                basell.getLocationOnScreen(locationArray);
                basellLocationX = locationArray[0];
               getStopValue = true;
            }

            // A finishing activity releases its resources and removes itself from the
            // AppContextHolder list. Otherwise it only gets the actOnStop hook.
            if (isFinishing()) {//如果finish，则释放资源
                releaseOnStop();
                AppContextHolder.removeActivity(this);
            }else{
                actOnStop();
            }
        }catch (Exception e){
            LogUtils.error("X7SDKBaseAct释放资源出错:" + LogUtils.getStackTrace(e));
        }
    }

    protected void releaseOnStop(){}
    protected void actOnStop(){}

    //动态背景适配
    public void setLucidStatusBar() {
        // The base tag is false, so status bar styling only happens in subclasses that override
        // getLucidStatusBarTag.
        if (getLucidStatusBarTag()) {
            StatusBarUtils.setStatusBarAdaptive(this);
            StatusBarUtils.setLightStatusBar(this);
            //for meizu/miui
            StatusBarUtils.setMeizuStatusBarDarkIcon(this, true);
            StatusBarUtils.setMiuiStatusBarDarkMode(this, true);
        }
    }

    /**
     * 是否设置动态背景
     *
     * @return
     */
    public boolean getLucidStatusBarTag() {
        return false;
    }

    /**
     * 是IM融入X7SDK时，才进行该方法的设置：透明toolBar
     * XIM.ENVIRONMENT.isSdk() SDK模式
     * XIM.ENVIRONMENT.isMarket(),IM独立模式
     *
     * @param appBarId
     * @param toolbarId
     */
    public void setTopTitleBackground(int appBarId, int toolbarId) {
        // Any failure, for example a view id that is not found, is logged and leaves the bars
        // unchanged.
        try {
            if (XIM.ENVIRONMENT.isSdk()) {
                AppBarLayout appBarLayout = findView(appBarId);
                Toolbar toolbar = findView(toolbarId);
                toolbar.setBackgroundColor(Color.parseColor("#00ffffff")); //透明背景
                appBarLayout.setBackgroundColor(Color.parseColor("#00ffffff")); //透明背景
            }
        } catch (Exception e) {
            LogUtils.error("sdk的模式下，顶部背景圆角设置出错：" + LogUtils.getStackTrace(e));
        }
    }

    /**
     * In SDK mode and for a non-null title, this restyles the title bar: transparent background,
     * white 14dp title, white 12dp right text and a 35dp square back icon. No margin is set.
     */
    public void setTopTitleMargin(X7Title x7Title){
        try {
            if (XIM.ENVIRONMENT.isSdk()) {
                if(x7Title != null){
                    x7Title.getRootView().setBackgroundColor(Color.parseColor("#00ffffff")); //透明背景
                    x7Title.getTitle_centerName_tv().setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                    x7Title.getTitle_centerName_tv().setTextColor(Color.parseColor("#ffffff"));
                    x7Title.getRightTitle_tv().setTextColor(Color.parseColor("#ffffff"));
                    x7Title.getRightTitle_tv().setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                    x7Title.getTitle_back_iv().setImageResource(R.drawable.x7_act_title_back);
                    LayoutUtils.getInstance().setViewSize(x7Title.getTitle_back_iv(), DensityUtil.dp2px(35),DensityUtil.dp2px(35));
                }
            }
        } catch (Exception e) {
            LogUtils.error("sdk的模式下222，顶部背景圆角设置出错：" + LogUtils.getStackTrace(e));
        }
    }


    /**
     * 获取子类需要显示的view
     * 需要子类实现该方法，从而对外提供自己的view
     */
    public abstract int setOwnContentView();

    /**
     * Empty by default. onCreate calls initView, initListener and initData once each, in that
     * order.
     */
    public void initView() {}

    public void initListener() {}

    public void initData() {}

    /**
     * Inflates a fresh copy of the subclass layout on every call and replaces whatever baseFl
     * held. baseFl must already be bound, and only initSDKSlidingAroundLayout binds it.
     */
    public View getMyView() {
        int contentViewId = setOwnContentView();
        View view = View.inflate(this, contentViewId, null);
        baseFl.removeAllViews();//先移除之前隐藏的view

        baseFl.addView(view);
        return view;
    }

    public abstract void MyReleaseBitmapILoadLister();

    /**
     * Finishes the given activity, but the fade transition is applied through this activity.
     */
    public void back(Activity activity) {
        activity.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Finishes every activity in the stack. The last one also goes through back() so its exit
     * fades. Then, only if SDK data exists, it sends the SDK a float-view broadcast whose value is
     * "1" when isJumpToFloatView is true and "2" otherwise. A null or empty stack does nothing and
     * sends no broadcast.
     */
    public void exitApp(boolean isJumpToFloatView) {
        try {
             List<FragmentActivity> activityStack = (List<FragmentActivity>)AppContextHolder.getActivities();
             if(activityStack != null && activityStack.size() >= 1){
                 //基于SDK，需要关闭所有的界面，而且返回之前返回的悬浮窗界面
                 for(int i = 0; i < activityStack.size(); i++){
                     FragmentActivity oneActivity = activityStack.get(i);
                     oneActivity.finish();
                     if(i == activityStack.size() - 1)
                         back(oneActivity);
                 }
                 SDKToYunXinBean sdkToYunXinBean = YunXinDataManager.getInstance().getSDKToYunXinBean();
                 if(sdkToYunXinBean != null){
                     if(isJumpToFloatView) {
                         X7Util.sendBroadcastReceiverToX7SDK(sdkToYunXinBean, "jumpToFloatView", "X7SDK_sdkMode_isJumpToFloatView","1");
                     }else {
                         X7Util.sendBroadcastReceiverToX7SDK(sdkToYunXinBean, "jumpToFloatView", "X7SDK_sdkMode_isJumpToFloatView","2");
                     }
                 }
             }
        }catch (Exception e){
            LogUtils.error("X7SDKBaseAct:exitApp()出错：" + LogUtils.getStackTrace(e));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Shows the root again; onPause hides it.
            if(rootView != null)
                rootView.setVisibility(View.VISIBLE);
        }catch (Exception e){
            LogUtils.error("基onResume()出错:" + LogUtils.getStackTrace(e));
        }
        // The side is recomputed from the X captured in onStop: a position below 10dp means LEFT,
        // anything else RIGHT. For example, at 3 pixels per dp the threshold is 30px, so x=0 gives
        // LEFT and x=600 gives RIGHT.
        if(getStopValue){
            getStopValue = false;

            ContentLayoutManager.setSide(basellLocationX < AppContextHolder.dpToPx(10) ? "LEFT" : "RIGHT");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if(rootView != null)
                rootView.setVisibility(View.GONE);
        }catch (Exception e){
            LogUtils.error("onPause()出错:" + LogUtils.getStackTrace(e));
        }
    }

    /**
     * 子类监听用户允许某个权限
     */
    public  void onUserAgreeSomePermission(int requestCode,Activity activity) {}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, as when the request is interrupted, is ignored.
        if (grantResults == null || grantResults.length <= 0)
            return;
        try {
            // Only request code 9 is handled here, and only its first result is checked, because
            // applyPermission asks for one permission. Other codes go to the superclass.
            if (requestCode == 9) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    onUserAgreeSomePermission(9,this);

                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.getStackTrace(e));
        }
    }

    //x7权限dialog
    public UserRealNameDialog showX7GeneralDialog() {
        // Builds the storage-permission notice. The content is rendered as HTML, the two-button
        // row is replaced by a single acknowledge button, and the dialog cannot be cancelled, so
        // that button is the only way forward.
        String topTitle = AppContextHolder.getString(R.string.im_x7_TeamMessageActivity_x7Hint);
        String content = AppContextHolder.getString(R.string.x7_im_need_write_write_external_storage_permission_to_look);
        String okBtnStr = AppContextHolder.getString(R.string.x7_P2PMessageActivity_yes);
        String cancelBtnStr = AppContextHolder.getString(R.string.x7_P2PMessageActivity_no);
        final UserRealNameDialog realNameDialog = showX7GeneralDialog(this,topTitle,content,okBtnStr,cancelBtnStr);
        if(realNameDialog  != null){
            realNameDialog.setCancelable(false);
            realNameDialog.getContent_tv().setText(Html.fromHtml(content));
            realNameDialog.getBotton_ll().setVisibility(View.GONE);
            realNameDialog.getiKnow_btn().setVisibility(View.VISIBLE);
            realNameDialog.getiKnow_btn().setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if(realNameDialog != null && realNameDialog.isShowing())
                        realNameDialog.dismiss();
                    // After dismissing, this requests the permission with code 9, which
                    // onRequestPermissionsResult routes to onUserAgreeSomePermission.
                    applyPermission(9);
                }
            });
        }
        return realNameDialog;
    }

    public UserRealNameDialog showX7GeneralDialog(Activity context,String topTitle,String content,String okBtnStr,String cancelBtnStr) {
        // An empty title or content hides that view. Button texts are used only when both are
        // non-empty; otherwise the single acknowledge button replaces the row. The dialog is shown
        // before it is returned.
        UserRealNameDialog userRealNameDialog = new UserRealNameDialog(context, R.style.DialoguploadLoadLucency);
        if (!StringUtils.isAllEmpty(topTitle)) {
            userRealNameDialog.getTopTitle_tv().setText(topTitle);
        } else {
            userRealNameDialog.getTopTitle_tv().setVisibility(View.GONE);
        }
        if (!StringUtils.isAllEmpty(content)) {
            userRealNameDialog.getContent_tv().setText(content);
        } else {
            userRealNameDialog.getContent_tv().setVisibility(View.GONE);
        }
        if (StringUtils.isAllNotEmpty(okBtnStr, cancelBtnStr)) {
            userRealNameDialog.getEnsure_btn().setText(okBtnStr);
            userRealNameDialog.getCancel_btn().setText(cancelBtnStr);
        } else {
            userRealNameDialog.getBotton_ll().setVisibility(View.GONE);
            userRealNameDialog.getiKnow_btn().setVisibility(View.VISIBLE);
        }

        if (!userRealNameDialog.isShowing())
            userRealNameDialog.show();
        return userRealNameDialog;
    }

    /**
     * 动态申请
     */
    public  void applyPermission(int requestCode) {
        // Asks for WRITE_EXTERNAL_STORAGE through PermissionApplyManager. Its agree callback
        // reaches the same onUserAgreeSomePermission hook that the result handler uses.
        PermissionApplyManager.getInstance().applyPermision(this,Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode,new IPermission() {
            @Override
            public void agreePermission(int requestCode,Activity activity) {
                onUserAgreeSomePermission(requestCode,activity);
            }
        });
    }
}
