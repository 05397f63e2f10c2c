/*
 * Shows the lucky bag rule text. initView inflates the layout and sets up the title bar, where the
 * back arrow finishes the screen, and initData asks YunXinHttpUtil for the rule. The reply arrives
 * in onSuccessForJava: with code 200 the response body becomes the text, and any other code only
 * logs it.
 */
package com.netease.nim.uikit.x7.activity;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.myview.X7Title;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.listener.HttpCallback;

import okhttp3.Call;

/**
 * 福袋规则页面
 */
public class X7LuckyBagRuleActivity extends IMBaseActivity {

    private X7Title x7TopTitle;
    private TextView luckyBagRuleTv;

    @Override public void initView() {
        setContentView(R.layout.x7_act_lucky_bag_rule_ll);
        findViews();
        setTopTitle();
    }

    private void findViews() {
        x7TopTitle = (X7Title) findViewById(R.id.act_LuckyBagRuleActivity_topTitle);
        luckyBagRuleTv = (TextView) findViewById(R.id.team_lucky_bag_rule_layout_tv);
    }

    private void setTopTitle() {
        x7TopTitle.getTitle_centerName_tv().setText(R.string.x7_AdvancedTeamInfoActivity_luckyBagRule);
        x7TopTitle.getTitle_back_iv().setOnClickListener(v -> X7LuckyBagRuleActivity.this.finish());
    }


    @Override public void initData() {
        getLuckyBagRuleContent();
    }

    @Override public void MyReleaseBitmapILoadLister() {

    }

    @Override
    public boolean getLucidStatusBarTag() {
        return true;
    }

    private void getLuckyBagRuleContent() {

        YunXinHttpUtil.getInstance().getLuckyBagRule(new HttpCallback() {
            @Override public void onSuccess(Call call, String response) {

            }

            @Override
            public void onSuccessForJava(Call call, int code, String response) {
                try {
                    if (code == 200) {
                        // The text is set through runOnUiThread so the view is touched on the main
                        // thread, whatever thread the callback runs on.
                        runOnUiThread(() -> luckyBagRuleTv.setText(response));
                    } else {
                        LogUtils.e(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(LogUtils.getErrorMessage(e));
                }
            }
        });
    }

}
