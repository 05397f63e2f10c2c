/*
 * Shows a head-to-head score comparison between a group member and their opponent. initView
 * inflates the layout, binds the views and reads the user and team ids. initData sets up the title
 * bar and then requests PK data for that user in that team. On errorno 0 the response becomes an
 * IMPKBean, which is posted to the main thread. setUserTitlePKData then fills the own side from
 * group_user_info and the opponent side from pk_group_user_info, and it picks the crown or draw
 * markers from the own pk_status. The root layout is made visible only when all three steps finish
 * without an exception.
 */
package com.netease.nim.uikit.x7.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.x7.bean.im.IMPKBean;
import com.netease.nim.uikit.x7.bean.im.IMUserPKInfoBean;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nim.uikit.x7.myview.X7TextViewBorder;
import com.netease.nim.uikit.x7.myview.X7Title;
import com.netease.nim.uikit.x7.util.X7SystemLanguageUtils;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.netease.nim.uikit.x7.util.jump.StartActUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class YunXinUserTitlePKAct extends IMBaseActivity {


    public X7Title x7TopTitle;
    /**
     * The member whose comparison is shown. Unlike on the score page, it comes from the intent
     * rather than from the current user.
     */
    private String mUserId;
    private String mTeamId;
    private ConstraintLayout rootViewCl;
    private ImageView x7ActivityTitlePkVsIv;
    private ConstraintLayout x7ActivityTitlePkCl;
    private ImageView x7ActivityTitlePkCrown1Iv;
    private X7TextViewBorder x7ActivityTitlePkTitleTv;
    private TextView x7ActivityTitlePkIntegralTv;
    private TextView x7ActivityTitlePkUserNameTv;
    private ImageView x7ActivityTitlePkAvatarIv;
    private ImageView x7ActivityTitlePkCrown2Iv;
    private X7TextViewBorder x7ActivityTitlePkOpponentTitleTv;
    private TextView x7ActivityTitlePkOpponentIntegralTv;
    private TextView x7ActivityTitlePkOpponentUserNameTv;
    private ImageView x7ActivityTitlePkOpponentAvatarIv;
    private TextView x7ActivityTitlePkDraw1Tv;
    private TextView x7ActivityTitlePkDraw2Tv;


    /**
     * Values of pk_status compared in setPKState. The match is exact and case-sensitive, and any
     * other value counts as a draw.
     */
    private static final String WIN = "win";
    private static final String LOSE = "lose";

    @Override
    public void initView() {
        // The layout must be inflated before findViews binds the views.
        setContentView(R.layout.x7_activity_yunxin_user_title_pk);
        //初始化id
        findViews();
        getDataFromIntent();
    }

    private void getDataFromIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            mUserId = this.getIntent().getStringExtra("userId");
            mTeamId = this.getIntent().getStringExtra("teamId");
            // Both ids are required; if either is null or empty, back is called on this activity.
            if (TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(mTeamId)) {
                back(YunXinUserTitlePKAct.this);
            }
        }
    }

    private void findViews() {
        rootViewCl = (ConstraintLayout) findViewById(R.id.x7_activity_title_pk_rootView_cl);
        x7TopTitle = (X7Title) findViewById(R.id.act_YunXinUserTitlePKAct_topTitle);
        x7ActivityTitlePkVsIv = (ImageView) findViewById(R.id.x7_activity_title_pk_vs_iv);
        x7ActivityTitlePkCl = (ConstraintLayout) findViewById(R.id.x7_activity_title_pk_cl);
        x7ActivityTitlePkCrown1Iv = (ImageView) findViewById(R.id.x7_activity_title_pk_crown_1_iv);
        x7ActivityTitlePkTitleTv = (X7TextViewBorder) findViewById(R.id.x7_activity_title_pk_title_tv);
        x7ActivityTitlePkIntegralTv = (TextView) findViewById(R.id.x7_activity_title_pk_integral_tv);
        x7ActivityTitlePkUserNameTv = (TextView) findViewById(R.id.x7_activity_title_pk_user_name_tv);
        x7ActivityTitlePkAvatarIv = (ImageView) findViewById(R.id.x7_activity_title_pk_avatar_iv);
        x7ActivityTitlePkCrown2Iv = (ImageView) findViewById(R.id.x7_activity_title_pk_crown_2_iv);
        x7ActivityTitlePkOpponentTitleTv = (X7TextViewBorder) findViewById(R.id.x7_activity_title_pk_opponent_title_tv);
        x7ActivityTitlePkOpponentIntegralTv = (TextView) findViewById(R.id.x7_activity_title_pk_opponent_integral_tv);
        x7ActivityTitlePkOpponentUserNameTv = (TextView) findViewById(R.id.x7_activity_title_pk_opponent_user_name_tv);
        x7ActivityTitlePkOpponentAvatarIv = (ImageView) findViewById(R.id.x7_activity_title_pk_opponent_avatar_iv);
        x7ActivityTitlePkDraw1Tv = (TextView) findViewById(R.id.x7_activity_title_pk_draw_1_tv);
        x7ActivityTitlePkDraw2Tv = (TextView) findViewById(R.id.x7_activity_title_pk_draw_2_tv);
    }

    private void setUserTitlePKData(IMPKBean pkBean) {
        try {
            // Read once so that both sides use the same script variant.
            boolean simplifiedLanguage = X7SystemLanguageUtils.isSimplifiedLanguage();
            // 设置自己的头衔、积分信息
            setUserSelfIntegralData(pkBean.group_user_info,simplifiedLanguage);
            // 设置对手的头衔、积分信息
            setOpponentIntegralData(pkBean.pk_group_user_info,simplifiedLanguage);
            // 设置pk状态
            setPKState(pkBean.group_user_info.pk_status);
            // 显示布局
            rootViewCl.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Any exception, for example a null pk_group_user_info, stops the remaining steps and
            // skips making rootViewCl visible. The own side may already be filled by then.
            LogUtils.e("设置头衔pk信息出错：" + LogUtils.getExceptionInfo(e));
        }
    }

    private void setUserSelfIntegralData(IMUserPKInfoBean groupUserInfo,boolean isSimplified) {
        // Glide loads the avatar asynchronously and crops it into a circle for the own avatar
        // view.
        Glide.with(this).load(groupUserInfo.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(x7ActivityTitlePkAvatarIv);
        x7ActivityTitlePkUserNameTv.setText(groupUserInfo.nickname);
        // The label and score are joined with a colon; a label L and a score of 120 display as
        // "L:120".
        String integral = NimUIKit.getContext().getString(R.string.x7_YunXinUserTitlePKAct_integral);
        String textColorStr = groupUserInfo.score_title_color;
        x7ActivityTitlePkIntegralTv.setText(integral + ":" + groupUserInfo.score);
        // 设置头衔等级信息
        if(isSimplified){
            setTextViewBorder(groupUserInfo.score_title_simple,textColorStr,groupUserInfo.score_background_color,x7ActivityTitlePkTitleTv,6);
        } else {
            setTextViewBorder(groupUserInfo.score_title_traditional,textColorStr,groupUserInfo.score_background_color,x7ActivityTitlePkTitleTv,6);
        }
    }

    /**
     * Mirrors setUserSelfIntegralData field for field, but writes to the opponent's views.
     */
    private void setOpponentIntegralData(IMUserPKInfoBean groupUserInfo,boolean isSimplified) {
        Glide.with(this).load(groupUserInfo.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(x7ActivityTitlePkOpponentAvatarIv);
        x7ActivityTitlePkOpponentUserNameTv.setText(groupUserInfo.nickname);
        String integral = NimUIKit.getContext().getString(R.string.x7_YunXinUserTitlePKAct_integral);
        String textColorStr = groupUserInfo.score_title_color;
        x7ActivityTitlePkOpponentIntegralTv.setText(integral + ":" + groupUserInfo.score);
        // 设置头衔等级信息
        if(isSimplified){
            setTextViewBorder(groupUserInfo.score_title_simple,textColorStr,groupUserInfo.score_background_color,x7ActivityTitlePkOpponentTitleTv,6);
        } else {
            setTextViewBorder(groupUserInfo.score_title_traditional,textColorStr,groupUserInfo.score_background_color,x7ActivityTitlePkOpponentTitleTv,6);
        }
    }

    private void setPKState(String pkStatus) {
        // The constant sits first in equals, so a null pk_status matches neither case and falls to
        // the draw branch without throwing.
        if (WIN.equals(pkStatus)) {
            x7ActivityTitlePkCrown1Iv.setVisibility(View.VISIBLE);
            x7ActivityTitlePkCrown2Iv.setVisibility(View.INVISIBLE);
        } else if (LOSE.equals(pkStatus)) {
            x7ActivityTitlePkCrown1Iv.setVisibility(View.INVISIBLE);
            x7ActivityTitlePkCrown2Iv.setVisibility(View.VISIBLE);
        } else {
            // A draw, or any unknown status, hides both crowns and shows both draw labels. This
            // branch is the only one that touches the draw labels.
            x7ActivityTitlePkCrown1Iv.setVisibility(View.INVISIBLE);
            x7ActivityTitlePkCrown2Iv.setVisibility(View.INVISIBLE);
            x7ActivityTitlePkDraw1Tv.setVisibility(View.VISIBLE);
            x7ActivityTitlePkDraw2Tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标签属性
     */
    private void setTextViewBorder(String title, String textColor, String borderColor, X7TextViewBorder targetBorderTv, int radio) {
        try {
            // All three strings must be non-empty; otherwise the badge is set INVISIBLE, which
            // hides it but keeps its space in the layout.
            if (StringUtils.isAllNotEmpty(title, textColor, borderColor)) {
                targetBorderTv.setStyle( 1);
                // The title text passes through YunXinDataManager.setTitleAndLevelStyle before it
                // is displayed.
                targetBorderTv.setText(YunXinDataManager.setTitleAndLevelStyle(title));
                // Color.parseColor throws on a malformed string such as "12cdb0" without a leading
                // '#'. The catch below logs it, and the style and text already applied are kept.
                targetBorderTv.setTextColor(Color.parseColor(textColor));
                targetBorderTv.setBorderColor(Color.parseColor(borderColor));
                targetBorderTv.setRadio(radio);
            } else {
                targetBorderTv.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            LogUtils.e("设置头衔标签信息出错：" + LogUtils.getExceptionInfo(e));
        }
    }

    @Override
    public void initListener() {

    }
    @Override
    public void initData() {
        // The title bar texts come from the NimUIKit context's string resources.
        x7TopTitle.getTitle_centerName_tv().setText(NimUIKit.getContext().getString(R.string.x7_YunXinUserTitlePKAct_title));
        // 设置右上方按钮
        x7TopTitle.getRightTitle_tv().setText(NimUIKit.getContext().getString(R.string.x7_im_my_integral_detail));
        // The size of 17 is in dip units, so the right button's text scales with screen density
        // but not with the user's font size setting.
        x7TopTitle.getRightTitle_tv().setTextSize( TypedValue.COMPLEX_UNIT_DIP, 17);
        x7TopTitle.getRightTitle_tv().setVisibility(View.VISIBLE);
        x7TopTitle.getRightTitle_tv().setTextColor(Color.parseColor("#12cdb0"));
        // Tapping the right button opens the team score page with the same team id. That page
        // loads the current user's data, not the data of mUserId.
        x7TopTitle.getRightTitle_tv().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StartActUtils.getInstance().jumpToUserTitleAndIntegralActivity(YunXinUserTitlePKAct.this, mTeamId);
            }
        });
        // Requests data for the user from the intent rather than the current user, so this page
        // can compare any member with their opponent.
        YunXinHttpUtil.getInstance().loadUser7PKData(mTeamId, mUserId, this, new ImRequestCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errno = jsonObject.getInt("errorno");
                    // Only errorno 0 counts as success; other values show the server's errormsg in
                    // a toast.
                    if (errno == 0) {
                        IMPKBean heTongBean = JsonParser.fromJson(response, IMPKBean.class);
                        if (heTongBean != null) {
                            // Posted to the main handler so that the views are updated on the main
                            // thread.
                            AppContextHolder.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    setUserTitlePKData(heTongBean);
                                }
                            });
                        }
                    } else {
                        // 提示错误原因
                        String errormsg = jsonObject.getString("errormsg");
                        ToastUtils.show(YunXinUserTitlePKAct.this, errormsg);
                    }
                } catch (Exception e) {
                    // JSON errors, such as a missing errorno or errormsg key, are only logged.
                    LogUtils.e("拉取用户积分信息出错：" + LogUtils.getExceptionInfo(e));
                }
            }

            @Override
            public void onException(Exception exception, String msg) {
                // Request failures are only logged, and the root layout keeps its current
                // visibility.
                LogUtils.e(LogUtils.getExceptionInfo(exception));
            }
        });
    }

    @Override
    public boolean getTopTitleTag() {
        return true;
    }

    @Override
    public boolean getLucidStatusBarTag() {
        return true;
    }

    @Override
    public void MyReleaseBitmapILoadLister() {

    }

    @Override
    protected void releaseOnStop() {

    }
}
