/*
 * Shows the session's game notices as a dialog. In portrait it pages through them with a ViewPager
 * and numbered radio buttons; in landscape a side column of title radio buttons swaps a single
 * title and content pair. onPostInit reads the list and builds a comma-joined id string. initViews
 * then settles the orientation, builds the pager or the text views, adds radio buttons when there
 * are two or more notices, and calls updateNoticeOptions. Arrow clicks, swipes and radio checks
 * all set currentIndex, which decides whether the no-tip checkbox and the details button show.
 * Closing goes through closeNotice, which hands the login token and guid to AppManager and
 * finishes the activity.
 */
package com.weldania.smsdk.activity;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.adapter.NoticePagerAdapter;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.GameNoticesBean;
import com.weldania.smsdk.myview.MyViewPagerForHeight;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.LayoutSizer;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 游戏公告弹窗
 */
public class NoticeActivitySDK extends X7BaseAct2SDK implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{

    //基本布局控件
    private RadioGroup noticeRadioGroup;
    /**
     * Portrait only: the button currently enlarged to 23dp, kept so onCheckedChanged can shrink it
     * back to 17dp when another button is chosen.
     */
    private RadioButton lastCheckedRadio; // 上个被选中的RadioButton
    private ScrollView scrollView;
    private View childRootView;
    private TextView detailsButton;
    private TextView contentText;
    private TextView titleText;
    /**
     * Landscape radio button height in pixels, a quarter of the screen height;
     * applyOrientationLayout sets it before createRadioButtons reads it.
     */
    private int radioHeight;
    private boolean isLandscape;

    private MyViewPagerForHeight noticePager;
    private NoticePagerAdapter pagerAdapter;
    /**
     * One inflated page per notice, in list order; the same list is handed to the adapter and
     * cleared in onFinishing.
     */
    private List<View> pageViews = new ArrayList<>();

    /**
     * Stays 1 until onPostInit sets it to the list size; a value of 2 or more turns on the radio
     * buttons, the arrows and the slide hint.
     */
    private int noticeCount = 1;

    //当前公告索引
    private int currentIndex = 0;

    //用户数据
    private List<GameNoticesBean> noticeList;
    /**
     * Comma-joined notice ids in list order, for example ids "7", "9" and "12" give "7,9,12";
     * postNoticeStatus sends this string.
     */
    private String noticeIds;
    /**
     * radioIds[i] is the view id of the radio button for notice i; indexOfRadioId maps ids back to
     * indexes through it.
     */
    private int[] radioIds;
    private ImageView nextPageIcon;
    private ImageView lastPageIcon;
    int radioLayoutId;
    int radioGroupId;
    private RelativeLayout radioLayout;
    private ImageView leftCloseIcon;
    private CheckBox noNoticeCheckBox;
    private ImageView closeIcon;
    private LinearLayout noticeCheckLayout;
    private RelativeLayout titleLayout;
    /**
     * Cached landscape sidebar width; 0 means it has not been computed yet.
     */
    private int cachedContentWidth = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_vertical_dialog2;
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        //获取公告信息
        noticeList = UserSessionData.getUserBaseInfo().game_notice_info;
        // With no notices there is nothing to show, so the login handoff completes at once and the
        // count and ids are never set.
        if(noticeList==null || noticeList.isEmpty()){
            closeNotice();
            return;
        }
        noticeCount = noticeList.size();
        // Element 0 starts the id string and each later element is appended after a comma; null
        // elements add nothing.
        for(int i = 0;i<noticeCount;i++){
            GameNoticesBean item = noticeList.get(i);
            if(item==null){
                continue;
            }
            if(i==0){
                noticeIds = item.id;
            }else{
                noticeIds+=","+item.id;
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // In landscape this shows the left close icon and queues a one-time resize of baseLayout
        // after its first layout pass.
        setupLandscapeClose();
        childRootView = findViewById(R.id.rl_childRoot);

        detailsButton = (TextView) findViewById(R.id.btn_check_details);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        noticePager = (MyViewPagerForHeight) findViewById(R.id.vp_notice);

        //共用的布局
        radioLayout = (RelativeLayout) findViewById(R.id.rl);

        radioLayoutId = R.id.rl;
        //标题
        titleLayout = (RelativeLayout) findViewById(R.id.rl_notice_title);
        //不再显示选择框
        noNoticeCheckBox = (CheckBox) findViewById(R.id.check_no_notice);
        //设置数字切换区
        noticeRadioGroup = (RadioGroup) findViewById(R.id.rg_notice_item);
        // notifyLandscapeSlide uses this id as the anchor that places radioLayout beside the radio
        // group.
        radioGroupId = R.id.rg_notice_item;
        noticeCheckLayout = (LinearLayout) findViewById(R.id.ll_check_no_notice);

        // This must run before the isLandscape checks below, because isLandscape stays false until
        // applyOrientationLayout sets it.
        applyOrientationLayout();

        if (!isLandscape) {
            //设置公告内容
            setupViewPager();
            if (noticeCount >= 2) {
                //显示滑动提示
                findViewById(R.id.ll_port_notice).setVisibility(View.VISIBLE);
                showSlideHint();
            }

            // A sidePosition of "LEFT" maps to -1 and any other value, null included, maps to 1;
            // notifyPortraitSlide picks the matching title background.
            int swipeDirection = 1;
            if ("LEFT".equals(sidePosition)) {
                swipeDirection = -1;
            }
            notifyPortraitSlide(swipeDirection);
            // closeIcon is looked up only in setupViewPager, so its listener can only be attached
            // in the portrait branch.
            closeIcon.setOnClickListener(this);
        } else {
            //设置公告内容
            contentText = (TextView) findViewById(R.id.tv_notice_content);
            //设置公告标题
            titleText = (TextView) findViewById(R.id.tv_notice_title);
            //获取公告信息
            titleText.setText(noticeList.get(0).title);
            contentText.setText(noticeList.get(0).content);
            int swipeDirection = 1;
            if ("LEFT".equals(sidePosition)) {
                swipeDirection = -1;
            }
            // The radio group has no children yet, so this call only positions the group, the
            // content area and the close icon; createRadioButtons calls it again to give each
            // added button its background.
            notifyLandscapeSlide(swipeDirection);
        }
        detailsButton.setOnClickListener(this);
        if (noticeCount >= 2) {
            //显示数字切换区
            createRadioButtons();
            //数字选择-默认
            RadioButton first = (RadioButton) noticeRadioGroup.getChildAt(0);
            // The first button is checked before the listener is attached, so no onCheckedChanged
            // runs during setup; currentIndex is already 0.
            first.setChecked(true);
            //添加公告切换事件
            noticeRadioGroup.setOnCheckedChangeListener(this);
        }
        //根据当前公告更新选项显示
        updateNoticeOptions();
    }

    private void showSlideHint() {
        SharedPreferences slidePrefs = this.prefs;
        // "notice_slide" defaults to true, so the hint shows on the first portrait display with
        // several notices, and the commit below turns it off for later ones.
        boolean isFirstSlide = ((SharedPreferences) slidePrefs).getBoolean("notice_slide", true);
        if (isFirstSlide) {
            final LinearLayout hintView = (LinearLayout) findViewById(R.id.ll_slide_hint);
            // 透明度变化
            final ObjectAnimator animator = ObjectAnimator.ofFloat(hintView, "alpha", 1.0f, 0f);
            animator.setDuration(1000);
            // The handler is built on the UI thread, so message 1, sent after 3000 ms, starts the
            // 1000 ms fade of alpha from 1 to 0 on that thread.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        animator.start();
                    }
                    super.handleMessage(msg);
                }
            };
            hintView.setVisibility(View.VISIBLE); // 显示提示View
            handler.sendEmptyMessageDelayed(1, 3000); // 延迟3秒后淡出

            // The flag is written as soon as the hint is shown, not after the fade, and commit
            // writes it synchronously.
            this.prefs.edit().putBoolean("notice_slide", false).commit(); // 不再提示，已经提示过了
        }
    }

    private void setupViewPager() {
        //关闭按钮
        closeIcon = (ImageView) findViewById(R.id.iv_close_notice);
        //右箭頭
        nextPageIcon = (ImageView) findViewById(R.id.iv_next_page);
        //左箭頭
        lastPageIcon = (ImageView) findViewById(R.id.iv_last_page);
        // The arrows get listeners here but stay hidden until createRadioButtons shows them for
        // two or more notices.
        lastPageIcon.setOnClickListener(this);
        nextPageIcon.setOnClickListener(this);
        pagerAdapter = new NoticePagerAdapter(this);
        for (int i = 0; i < noticeCount; i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.x7_notice_item_with_scroll, null);
            TextView title = (TextView) item.findViewById(R.id.tv_notice_title);
            TextView content = (TextView) item.findViewById(R.id.tv_notice_content);
            title.setText(noticeList.get(i).title);
            content.setText(noticeList.get(i).content);
            pageViews.add(item);
        }
        // The adapter gets the page views and the notice list; page i shows notice i.
        pagerAdapter.setViews(pageViews);
        pagerAdapter.setNotices(noticeList);
        noticePager.setAdapter(pagerAdapter);
        noticePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager and radio group stay in step both ways: a swipe checks the button at the
                // same index here, and a checked button moves the pager in onCheckedChanged.
                RadioButton button = (RadioButton) noticeRadioGroup.getChildAt(position);
                button.setChecked(true);
                button.setTextSize(10);
                currentIndex = position;
                updateNoticeOptions();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void createRadioButtons() {
        // Sized to the notice count so radioIds[i] lines up with noticeList index i.
        radioIds = new int[noticeCount];
        //动态生成数字切换按钮
        for (int i = 0; i < noticeCount; i++) {
            RadioButton radioButton = new RadioButton(this);
            //设置导航大小
            if (!isLandscape) {
                // In portrait the first button starts at the selected 23dp size and the rest at
                // 17dp, the same sizes onCheckedChanged switches between.
                if (i == 0) {
                    //首个按钮放大
                    sizeButton(radioButton, 23);
                    //锁定最后一个被选中项
                    lastCheckedRadio = radioButton;
                } else {
                    sizeButton(radioButton, 17);
                }
            }else{
                // In landscape each button is radioHeight pixels tall and 115dp wide, with room
                // for a two-line title.
                radioButton.setHeight(radioHeight);
                radioButton.setWidth(AppUtils2.dp2px(115));
                radioButton.setLines(2);
            }
            //不显示单选按钮
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
                try {
                    Field mButtonDrawableField = radioButton.getClass().getSuperclass().getDeclaredField("mButtonDrawable"); //小于等于4.4 父类
                    mButtonDrawableField.setAccessible(true);
                    mButtonDrawableField.set(radioButton, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                radioButton.setButtonDrawable(null); // 大于4.4
                radioButton.setButtonDrawable(0);
            }
            //设置字体颜色
            radioButton.setTextColor(Color.parseColor("#ffffff"));
            radioButton.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!isLandscape) {
                // Portrait labels are 1-based, so notice 0 shows "1".
                radioButton.setText((i + 1) + "");
                radioButton.setTextSize(8);
                params.setMargins(0, 0, 10, 0);
                radioButton.setBackgroundResource(R.drawable.x7_notice_rb_back_port);
            } else {
                // This color state list replaces the white set above for landscape buttons.
                radioButton.setTextColor(getResources().getColorStateList(R.color.x7_color_radiobutton_text));
                radioButton.setPadding(25,5,25,5);
                radioButton.setText(noticeList.get(i).title);
                params.setMargins(0, 0, 0, 0);
                radioButton.setTextSize(15);
            }

            radioButton.setLayoutParams(params);
            noticeRadioGroup.addView(radioButton);
            //记录ID
            radioIds[i] = radioButton.getId();
            int swipeDirection = 1;
            if ("LEFT".equals(sidePosition)) {
                swipeDirection = -1;
            }
            // Called once per added button, so each call sets the background on every button added
            // so far; it does nothing in portrait.
            notifyLandscapeSlide(swipeDirection);
        }
        // 竖屏显示翻页箭头
        if (!isLandscape) {
            lastPageIcon.setVisibility(View.VISIBLE);
            nextPageIcon.setVisibility(View.VISIBLE);
        }
    }

    private void sizeButton(RadioButton radioButton, int size) {
        // Sets a square size by converting dp to pixels for both sides.
        radioButton.setWidth(AppUtils2.dp2px(size));
        radioButton.setHeight(AppUtils2.dp2px(size));
    }

    /**
     * 处理关闭公告事件
     */
    final void closeNotice() {
        //关闭公告弹窗
        AppManager.getInstance().onLoginSuccess(
                getIntent().getStringExtra("login_token_key"),
                getIntent().getStringExtra("guid"),
                NoticeActivitySDK.this
        );
        finish();
    }
    /**
    * 处理打开详情事件
    * */
    private void openDetails() {
        //跳转详情到市场
        MarketJumpHelper.getInstance().startMarketJump(
                this,
                UserSessionData.userBaseInfo.game_notice_info.get(currentIndex).extends_data
        );
    }


    /**
     * 提交公告状态到服务器
     */
    private void postNoticeStatus() {
        // The dialog closes from onSuccess once the response parses as JSON, or from onFailure.
        // runOnUiThread puts closeNotice on the UI thread whichever thread delivers the callback.
        SdkApiClient.getInstance().checkHiddenGameNotice(this,noticeIds,new RequestHelper(), new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                try{
                    JSONObject json = new JSONObject(response);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeNotice();
                        }
                    });
                }catch (Exception e){
                    LogUtils.logError(LogUtils.getStackTrace(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeNotice();
                    }
                });
            }
        }, UserSessionData.getUserBaseInfo().member_data.mid);
    }

    /**
     * 根据横竖屏设置布局参数
     */
    private void applyOrientationLayout() {
        // 获取Activity的方向
        int orientation = getResources().getConfiguration().orientation;
        // 获取屏幕
        Display disp = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            isLandscape = true;
            // For example, a 1080-pixel screen height gives 270-pixel landscape radio buttons.
            radioHeight = DisplayUtil.getScreenHeight() / 4;
            scrollView.setLayoutParams(layoutParams);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Any other orientation value leaves isLandscape at its default false, so the portrait
            // path is taken.
            isLandscape = false;
        }
        getWindow().setAttributes(p);
    }

    /**
     * 根据ID索引
     */

    private int indexOfRadioId(int radioId) {
        // A linear search; an unknown id, including the -1 that getCheckedRadioButtonId returns
        // when nothing is checked, maps to index 0.
        for (int j = 0; j < noticeCount; j++) {
            if (radioId == radioIds[j]) {
                return j;
            }
        }
        return 0;
    }
    private void setupLandscapeClose() {
        // 横屏关闭按钮
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            leftCloseIcon = (ImageView) findViewById(R.id.x7_left_close);
            leftCloseIcon.setVisibility(View.VISIBLE);
            // The listener removes itself first, so it runs once. After the first layout it sets
            // baseLayout to 75% of the screen width, for example 1440 of 1920 pixels.
            baseLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    baseLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Orientation is checked again because it is read later than when the listener
                    // was added.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        LayoutSizer.getInstance().setWidth(baseLayout, (int) (DisplayUtil.getScreenWidth() * 0.75));
                        ViewGroup.LayoutParams baseLayoutParams = baseLayout.getLayoutParams();
                        if (baseLayoutParams instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) baseLayoutParams;
                            relativeLayoutParams.addRule(RelativeLayout.LEFT_OF, RelativeLayout.TRUE);
                            relativeLayoutParams.addRule(RelativeLayout.START_OF, RelativeLayout.TRUE);
                            relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, RelativeLayout.TRUE);
                            relativeLayoutParams.addRule(RelativeLayout.END_OF, RelativeLayout.TRUE);
                        }
                    }
                }
            });
        }
    }

    //(强制)单选
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //获取索引ID
        currentIndex = indexOfRadioId(checkedId);
        if (!isLandscape) {
            // The newly checked button is enlarged before the previous one is shrunk, and then it
            // becomes the new lastCheckedRadio.
            RadioButton button = (RadioButton) findViewById(checkedId);
            sizeButton(button, 23);
            button.setChecked(true);
            //还原上个选中项
            if (lastCheckedRadio != null) {
                sizeButton(lastCheckedRadio, 17);
                lastCheckedRadio.setChecked(false);
            }
            //锁定当前选中项
            lastCheckedRadio = button;
            //翻页
            noticePager.setCurrentItem(currentIndex);
        } else {
            // Landscape has no pager, so the shared title and content views are refilled for the
            // chosen notice.
            titleText.setText(noticeList.get(currentIndex).title);
            contentText.setText(noticeList.get(currentIndex).content);
        }
        updateNoticeOptions();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The arrows are only made visible in createRadioButtons, which runs only when there are
        // two or more notices, so radioIds is set whenever they can be clicked.
        if(v == lastPageIcon){
            int id = noticeRadioGroup.getCheckedRadioButtonId();
            // Previous stops at the first notice: index 0 gives -1, clamped to 0.
            int targetIndex = indexOfRadioId(id) - 1;
            if (targetIndex < 0) {
                targetIndex = 0;
            }
            RadioButton last = (RadioButton) findViewById(radioIds[targetIndex]);
            // Checking the target fires onCheckedChanged, which does the paging and the option
            // update.
            last.setChecked(true);

        }else if(v == nextPageIcon){
            int id = noticeRadioGroup.getCheckedRadioButtonId();
            int targetIndex = indexOfRadioId(id);
            // Next stops at the last notice: with 3 notices, index 2 stays 2.
            if (targetIndex >= noticeCount - 1) {
                targetIndex = noticeCount - 1;
            } else {
                targetIndex++;
            }
            RadioButton next = (RadioButton) findViewById(radioIds[targetIndex]);
            next.setChecked(true);
        }else if(v == detailsButton){
            openDetails();
        }else if(v == closeIcon || v == leftCloseIcon){
            // 竖屏和横屏关闭按钮事件一样
            if (noNoticeCheckBox.isChecked() && noNoticeCheckBox.getVisibility() == View.VISIBLE) {
                postNoticeStatus();
            } else {
                closeNotice();
            }
        }
    }

    /**
     * 根据当前公告更新选项显示
     * */
    public void updateNoticeOptions(){
        //功能1：根据配置显示不再提示选项
        GameNoticesBean item = noticeList.get(currentIndex);
        // INVISIBLE hides the checkbox but keeps its space, so the row does not shift between
        // notices.
        if("1".equals(item.is_allow_day_no_tip)){
            noNoticeCheckBox.setVisibility(View.VISIBLE);
        }else{
            noNoticeCheckBox.setVisibility(View.INVISIBLE);
        }
        //功能2：根据open_app显示详情按钮
        if("1".equals(item.open_app)){
            detailsButton.setVisibility(View.VISIBLE);
        }else{
            // GONE frees the button's space, and the checkbox row is then centered.
            detailsButton.setVisibility(View.GONE);
            noticeCheckLayout.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public int getSidebarWidth() {
        Configuration configuration = getResources().getConfiguration();
        if(configuration.orientation == configuration.ORIENTATION_PORTRAIT){
            return super.getSidebarWidth();
        }
        // The landscape width is computed from the root width and childRootView's measured width, and
        // cached once it is positive. Portrait always defers to the superclass.
        if(cachedContentWidth<=0){
            // For example, a root width of 1920 with a measured child width of 1440 gives 480.
            cachedContentWidth = (getRootWidth() - childRootView.getMeasuredWidth());
        }
        return cachedContentWidth;
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        // 横屏关闭按钮点击
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // leftCloseIcon is only looked up in landscape, by setupLandscapeClose, so the same
            // orientation check guards it here.
            leftCloseIcon.setOnClickListener(this);
        }
    }

    @Override
    protected void registerSidebar(int swipePosition) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the dialog can only be left through its close buttons or
        // the empty-list path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void notifyPortraitSlide(int swipeDirection) {
        // -1 selects the left title background; any other direction selects the right one.
        int resId = R.drawable.x7_btn_notice_title_right;
        if (swipeDirection == -1) {
            resId = R.drawable.x7_btn_notice_title_left;
        }
        titleLayout.setBackgroundResource(resId);
    }

    @Override
    public void notifyLandscapeSlide(int swipeDirection) {
        // Only landscape runs this. -1 puts the radio group on the left, the content to its right
        // and the close icon left of the right arrow; any other value mirrors that layout.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 获取Radiobutton的背景资源id
            int resId = R.drawable.x7_notice_rb_back_land_left;
            if (swipeDirection == -1) {
                resId = R.drawable.x7_notice_rb_back_land;
            }
            for (int i = 0; i < noticeRadioGroup.getChildCount(); i++) {
                View bt = noticeRadioGroup.getChildAt(i);
                bt.setBackgroundResource(resId);
            }
            if (swipeDirection == -1) {
                //设置RadioGroup的位置和大小
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                noticeRadioGroup.setLayoutParams(params);
                //设置内容区的位置
                RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                tempParams.addRule(RelativeLayout.RIGHT_OF, radioGroupId);
                radioLayout.setLayoutParams(tempParams);
                //设置关闭按钮的位置
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) leftCloseIcon.getLayoutParams();
                // The opposite anchor is removed first, so a rule left by an earlier call cannot
                // conflict with the new one.
                params1.removeRule(RelativeLayout.RIGHT_OF);
                params1.addRule(RelativeLayout.LEFT_OF, R.id.x7_right_arrow);
                leftCloseIcon.setLayoutParams(params1);
            } else {
                //设置RadioGroup的位置和大小
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                noticeRadioGroup.setLayoutParams(params);
                //设置内容区的位置
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params2.addRule(RelativeLayout.LEFT_OF, radioGroupId);
                radioLayout.setLayoutParams(params2);
                //设置关闭按钮的位置
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) leftCloseIcon.getLayoutParams();
                params1.removeRule(RelativeLayout.LEFT_OF);
                params1.addRule(RelativeLayout.RIGHT_OF, R.id.x7_left_arrow);
                leftCloseIcon.setLayoutParams(params1);
            }
        }
    }

    @Override
    protected void onFinishing(){
        // Releases the notice list, pages, ids and adapter when the activity finishes; these
        // fields are not valid after this runs.
        StrUtilsSDK.clear(noticeList,pageViews,radioIds);
        StrUtilsSDK.setNull(noticeList,pageViews,pagerAdapter);
    }
}
