/*
 * Renders one row of a group score-title table, either as a header or as a title entry.
 * setHeadData fills the three columns with fixed localized labels in white 13-size text on a
 * header background. setItemData checks a rule bean and colors the row. It then shows the level,
 * the score and a badge with the title name in simplified or traditional form, and shows the
 * current-user marker when the user's title matches this row.
 */
package com.netease.nim.uikit.x7.myview.pk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.bean.im.IMUserGoupScoreRuleBean;
import com.netease.nim.uikit.x7.util.X7SystemLanguageUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.x7market.component_base.utils.ArrayUtils;

public class TitleAndRankView extends LinearLayout {

    private TextView myViewImUserRankNameTv;
    private TextView myViewImUserIntegralTv;
    private LinearLayout myViewImUserTitleRankLl;
    private TextView myViewImUserRankTv;
    private LinearLayout userCurrentGroupRankLl;
    private Context context;

    public TitleAndRankView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TitleAndRankView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {

        View view = View.inflate(getContext(), R.layout.myview_im_user_title_rank_ll, this);
        myViewImUserTitleRankLl = view.findViewById(R.id.myView_im_user_title_rank_ll);
        myViewImUserRankTv = view.findViewById(R.id.myView_im_user_rank_tv);
        myViewImUserRankNameTv = view.findViewById(R.id.myView_im_user_rank_name_tv);
        myViewImUserIntegralTv = view.findViewById(R.id.myView_im_user_integral_tv);
        //当前用户的排名
        userCurrentGroupRankLl = view.findViewById(R.id.user_current_group_rank_ll);
    }


    /**
     * Does not touch userCurrentGroupRankLl, so its visibility stays whatever the layout or an
     * earlier call set.
     */
    public void setHeadData() {
        myViewImUserTitleRankLl.setBackgroundResource(R.drawable.bg_group_integral_list_head);

        myViewImUserRankTv.setText(AppContextHolder.getString(R.string.x7_group_integral_rank));
        myViewImUserRankTv.setTextSize(13);
        myViewImUserRankTv.setTextColor(AppContextHolder.getColor(R.color.base_white));

        myViewImUserIntegralTv.setText(AppContextHolder.getString(R.string.x7_group_Integral_score));
        myViewImUserIntegralTv.setTextSize(13);
        myViewImUserIntegralTv.setTextColor(AppContextHolder.getColor(R.color.base_white));

        myViewImUserRankNameTv.setText(AppContextHolder.getString(R.string.x7_group_Integral_title));
        myViewImUserRankNameTv.setTextSize(13);
        myViewImUserRankNameTv.setTextColor(AppContextHolder.getColor(R.color.base_white));

    }

    /**
     * color goes through AppContextHolder.getColor just like R.color.base_white in setHeadData, so
     * it is a color resource id. isLast chooses the rounded footer background.
     */
    public void setItemData(IMUserGoupScoreRuleBean imUserGoupScoreRuleBean, String userGroupRankTitle, int color, boolean isLast) {
        //title不为 null 且 item data不为 null
        if (ArrayUtils.isEmpty(userGroupRankTitle)) {
            // Each early return changes nothing, so the row keeps any content set by an earlier
            // call.
            return;
        }
        if (imUserGoupScoreRuleBean == null) {
            return;
        }
        // Only the level and the two title names are null-checked; the score and the two color
        // strings are not.
        String[] strHead = new String[]{imUserGoupScoreRuleBean.getLevel(), imUserGoupScoreRuleBean.getScore_title_simple_name(), imUserGoupScoreRuleBean.getScore_title_traditional_name()};

        //item data存在 null 提前返回
        if (!ArrayUtils.hasNoNullElements(strHead)) {
            return;
        }

        boolean systemLanguage = X7SystemLanguageUtils.isSimplifiedLanguage();

        if (isLast) {
            myViewImUserTitleRankLl.setBackgroundResource(R.drawable.bg_group_integral_list_foot);
            // The cast needs the footer drawable to be a GradientDrawable. Its fill color is then
            // replaced with the row color while its shape stays.
            GradientDrawable drawable = (GradientDrawable) myViewImUserTitleRankLl.getBackground();
            drawable.setColor(AppContextHolder.getColor(color));
        } else {
            myViewImUserTitleRankLl.setBackgroundColor(AppContextHolder.getColor(color));
        }
        myViewImUserRankTv.setText(imUserGoupScoreRuleBean.getLevel());
        myViewImUserIntegralTv.setText(imUserGoupScoreRuleBean.getScore());
        myViewImUserRankNameTv.setBackgroundResource(R.drawable.bg_group_integral_info_rank_title);
        GradientDrawable drawable = (GradientDrawable) myViewImUserRankNameTv.getBackground();
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException otherwise. Nothing here catches it, so a bad color string stops
        // the rest of the update.
        drawable.setColor(Color.parseColor(imUserGoupScoreRuleBean.getScore_background_color()));
        myViewImUserRankNameTv.setTextColor(Color.parseColor(imUserGoupScoreRuleBean.getScore_title_color()));
        // The badge shows the simplified name when the system language is simplified, and the
        // traditional name otherwise.
        myViewImUserRankNameTv.setText(systemLanguage ? imUserGoupScoreRuleBean.getScore_title_simple_name() : imUserGoupScoreRuleBean.getScore_title_traditional_name());


        String str;
        if (systemLanguage) {
            str = imUserGoupScoreRuleBean.getScore_title_simple();
        } else {
            str = imUserGoupScoreRuleBean.getScore_title_traditional();
        }
        //当前用户在这一项 则显示 当前群组内的排名标识
        boolean isEquals = userGroupRankTitle.equals(str);
        userCurrentGroupRankLl.setVisibility(isEquals ? VISIBLE : GONE);


    }

}
