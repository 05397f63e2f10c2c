/*
 * Builds the current user's team score page. initView inflates the layout, binds the views and
 * reads the team id from the intent, and initListener sets the page title and the tap handler for
 * the history row. initData requests PK data for that team and the current user's mid; a response
 * with errorno 0 is parsed into an IMPKBean and posted to the main thread. There setUserTitleData
 * fills three sections in order: the title and rank table, the score change list and the numbered
 * rules. The scroll view is made visible only after all three are filled without an exception.
 */
package com.netease.nim.uikit.x7.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.x7.bean.im.IMPKBean;
import com.netease.nim.uikit.x7.bean.im.IMScoreInfoBean;
import com.netease.nim.uikit.x7.dialog.X7IntegralHistoryDialog;
import com.netease.nim.uikit.x7.myview.X7TextViewBorder;
import com.netease.nim.uikit.x7.myview.X7Title;
import com.netease.nim.uikit.x7.myview.pk.PKIntegralView;
import com.netease.nim.uikit.x7.myview.pk.RuleView;
import com.netease.nim.uikit.x7.myview.pk.TitleAndRankView;
import com.netease.nim.uikit.x7.util.X7SystemLanguageUtils;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class YunXinUserTitleAndIntegralActivity extends IMBaseActivity {

    public X7Title x7TopTitle;
    TextView pkTv;
    // 积分变化列表
    LinearLayout integralChangeLl;
    // 规则
    TextView ruleTitleTv;
    // 积分规则列表
    LinearLayout integralRuleLl;
    ScrollView scrollView;

    /**
     * Team id from the "teamId" intent extra. It is sent with the data request and passed to the
     * history dialog, and it stays null when the extra is absent.
     */
    private String mTeamId;
    private LinearLayout titleIntegralLl;
    private TextView imUserTitleIntegralDetailTv;
    private LinearLayout x7UserTitleIntegralLl;
    /**
     * Created lazily on the first tap of the history row and reused afterwards, so repeated taps
     * do not build new dialogs.
     */
    private X7IntegralHistoryDialog x7IntegralHistoryDialog;

    @Override
    public void initView() {
        // The layout must be set before findViews, otherwise every findViewById lookup returns
        // null.
        setContentView(R.layout.act_yunxin_user_title_px_ll_x7);
        //初始化id
        findViews();
        getDataFromIntent();
    }

    private void getDataFromIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is missing, which leaves mTeamId null for
            // the request.
            mTeamId = this.getIntent().getStringExtra("teamId");
        }
    }

    private void findViews() {
        x7TopTitle = (X7Title) findViewById(R.id.act_YunXinUserTitlePKAct_topTitle);
        integralChangeLl = (LinearLayout) findViewById(R.id.act_yunXin_pk_integralChange_ll);
        ruleTitleTv = (TextView) findViewById(R.id.act_yunXin_pk_integralRuleTitle_tv);
        integralRuleLl = (LinearLayout) findViewById(R.id.act_yunXin_pk_integralRule_ll);
        scrollView = (ScrollView) findViewById(R.id.act_yunXin_pk_oneself_scrollView);
        titleIntegralLl = (LinearLayout) findViewById(R.id.activity_title_integral_ll);
        imUserTitleIntegralDetailTv = (TextView) findViewById(R.id.im_user_title_integral_detail_tv);
        x7UserTitleIntegralLl = (LinearLayout) findViewById(R.id.x7_im_user_title_integral_ll);

    }

    private void setUserTitleData(IMPKBean pkBean) {
        try {
            // Read once so that all three sections use the same script variant.
            boolean simplifiedLanguage = X7SystemLanguageUtils.isSimplifiedLanguage();
            // 设置头衔、等级
            setTitleAndGrade(pkBean,simplifiedLanguage);
            // 设置积分变化
            setUserIntegralChangeData(pkBean,simplifiedLanguage);
            // 设置积分规则
            setRuleData(simplifiedLanguage ? pkBean.group_rule_data.title:pkBean.group_rule_data.title,simplifiedLanguage ? pkBean.group_rule_data.score_rule_simple:pkBean.group_rule_data.score_rule_traditional);
            // 显示布局
            scrollView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Any exception from the three steps ends up here, for example a null group_user_info
            // or group_rule_data, or a non-numeric score in the change list. Sections already
            // added stay in place, and the scroll view is not made visible.
            LogUtils.e("设置头衔pk信息出错："+LogUtils.getExceptionInfo(e));
        }
    }

    // 设置积分变化数据
    private void setUserIntegralChangeData(IMPKBean pkBean,boolean simplifiedLanguage) {
        List<IMScoreInfoBean> userScoreList = pkBean.user_score;
        // The user's current total is shown whether or not any change rows follow.
        imUserTitleIntegralDetailTv.setText(pkBean.group_user_info.score);
        if (userScoreList != null && userScoreList.size() > 0) {
            for (int i = 0; i < userScoreList.size(); i++) {
                IMScoreInfoBean imPKInfoIntegralListBean = userScoreList.get(i);
                PKIntegralView pkIntegralView = new PKIntegralView(this);
                pkIntegralView.getNameTv().setText(imPKInfoIntegralListBean.name);
                pkIntegralView.getContentTv().setText(imPKInfoIntegralListBean.score);
                String isAdd = imPKInfoIntegralListBean.is_increase;
                String integral = imPKInfoIntegralListBean.score;
                // An is_increase of "0" marks a deduction; any other value, including null, is
                // drawn as a gain with "+".
                if ("0".equals(isAdd)) {
                    // A deduction row needs a non-empty, non-negative integer score. "5" shows as
                    // "-" and "5", while "" or "-3" skips the row through continue before addView.
                    // A non-numeric score makes parseInt throw, which ends the whole
                    // setUserTitleData call.
                    if (StringUtils.isAllNotEmpty(integral) && Integer.parseInt(integral) >= 0) {
                        pkIntegralView.getStateTv().setText( "-");
                        pkIntegralView.getContentTv().setText(integral);
                        pkIntegralView.getStateTv().setTextColor(Color.parseColor("#ff9900"));
                        pkIntegralView.getContentTv().setTextColor(Color.parseColor("#ff9900"));
                    } else {
                        continue;
                    }
                } else {
                    pkIntegralView.getStateTv().setText( "+");
                    pkIntegralView.getContentTv().setText(integral);
                    pkIntegralView.getStateTv().setTextColor(Color.parseColor("#12cdb0"));
                    pkIntegralView.getContentTv().setTextColor(Color.parseColor("#12cdb0"));
                }
                // Rows are appended in list order, and the container is not cleared first.
                integralChangeLl.addView(pkIntegralView);
            }
        }
    }

    // 设置头衔等级设置
    private void setTitleAndGrade(IMPKBean pkBean,boolean simplifiedLanguage) {
        // The header row goes in first so the rank rows appear beneath it.
        TitleAndRankView headView = new TitleAndRankView(this);
        headView.setHeadData();
        titleIntegralLl.addView(headView);
        List pkGroupScoreRule = pkBean.groupScoreRule;
        if (pkGroupScoreRule != null && pkGroupScoreRule.size() > 0) {
            for (int i = 0; i <  pkGroupScoreRule.size(); i++) {
                String titleStr = null;
                // The title depends only on the language, not on i, so every row receives the same
                // current title of the user.
                if (simplifiedLanguage) {
                    // 简体
                    titleStr = pkBean.group_user_info.score_title_simple;
                } else {
                    // 繁体
                    titleStr = pkBean.group_user_info.score_title_traditional;
                }
                // True only for the final index; with 3 rules, i = 2 gives 2 + 1 == 3.
                Boolean isLast = i + 1 == pkGroupScoreRule.size();
                TitleAndRankView titleAndRank = new TitleAndRankView(this);
                int backColorId;
                // Backgrounds alternate by index: rows 0, 2 and 4 get fff9f9f9, and rows 1 and 3
                // get fff2f2f2.
                if(i % 2 == 1) backColorId = R.color.x7_color_gray_fff2f2f2;
                else backColorId = R.color.x7_color_gray_fff9f9f9;
                titleAndRank.setItemData(pkBean.groupScoreRule.get(i),titleStr,backColorId,isLast);
                titleIntegralLl.addView(titleAndRank);
            }
        }
    }

    // 设置规则
    private void setRuleData(String data,List<String> integralRuleList) {
        // The title is set even when the list is null or empty, in which case no rule rows are
        // added.
        ruleTitleTv.setText(data);
        if (integralRuleList != null && integralRuleList.size() > 0) {
            for (int i = 0; i < integralRuleList.size(); i++) {
                RuleView ruleView = new RuleView(this);
                ruleView.getAmountTv().setText((i + 1) + "");
                ruleView.getContentTv().setText(integralRuleList.get(i));
                integralRuleLl.addView(ruleView);
            }
        }
    }

    /**
     * 设置标签属性
     */
    private void setTextViewBorder(String title, String textColor, String borderColor, X7TextViewBorder targetBorderTv, int radio) {
        try {
            if (StringUtils.isAllNotEmpty(title, textColor, borderColor)) {
                targetBorderTv.setStyle( 1);
                targetBorderTv.setText(title);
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
        x7TopTitle.getTitle_centerName_tv().setText(NimUIKit.getContext().getString(R.string.x7_im_title_integral));
        x7UserTitleIntegralLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The first tap only constructs the dialog with the team id and style. Later taps
               // call show() when the dialog is not already showing.
               if (x7IntegralHistoryDialog == null) {
                   x7IntegralHistoryDialog = new X7IntegralHistoryDialog(YunXinUserTitleAndIntegralActivity.this,mTeamId,R.style.DialoguploadLoadLucency);
               } else if (!x7IntegralHistoryDialog.isShowing()) {
                   x7IntegralHistoryDialog.show();
               }
            }
        });
    }

    @Override
    public void initData() {
        // Requests data for mTeamId and the current user's mid, so this page always shows the
        // viewer's own scores.
        YunXinHttpUtil.getInstance().loadUser7PKData(mTeamId, X7UserDataManger.getUserBean().mid, this, new ImRequestCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errno = jsonObject.getInt("errorno");
                    // Only errorno 0 counts as success; any other value shows the server's
                    // errormsg as a toast.
                    if (errno == 0) {
                        IMPKBean pkBean = JsonParser.fromJson(response, IMPKBean.class);
                        if (pkBean != null) {
                            // The update is posted to the main handler so that setUserTitleData
                            // touches the views on the main thread.
                            AppContextHolder.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    setUserTitleData(pkBean);
                                }
                            });
                        }
                    } else {
                        // 提示错误原因
                        String errormsg = jsonObject.getString("errormsg");
                        ToastUtils.show(YunXinUserTitleAndIntegralActivity.this, errormsg);
                    }
                } catch (Exception e) {
                    // Catches JSON errors such as a missing errorno or errormsg key; nothing is
                    // shown to the user in that case.
                    LogUtils.e("拉取用户积分信息出错：" + LogUtils.getExceptionInfo(e));
                }
            }

            @Override
            public void onException(Exception exception, String msg) {
                // Request failures are only logged, and the page content stays as it was.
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
        // Hands the page views to StringUtils.releaseAll when the activity stops.
        StringUtils.releaseAll(pkTv, integralChangeLl, ruleTitleTv, integralRuleLl, scrollView);
    }
}
