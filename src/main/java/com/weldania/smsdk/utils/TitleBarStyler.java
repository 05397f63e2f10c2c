/*
 * Styles a screen's title area from a numeric style code, through one shared instance that callers
 * set up before each use. Callers pass the style code, title text, head text, title view,
 * container and FlowLayout through the setters, then call applyStyle. applyStyle takes the views
 * for that one call, hides the head view, and applies style code 0 to 8 to the title view, head
 * view and container's RelativeLayout params. Style 7 instead hides the title and shows the title
 * text as one tile per character through fillFlowLayout.
 */
package com.weldania.smsdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.StringUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.myview.FlowLayout;

public class TitleBarStyler {


    /**
     * Created on the first getInstance call and kept afterward. styleType, titleText and headText
     * are never cleared, so a value set for one screen carries into the next applyStyle unless it
     * is set again.
     */
    private static TitleBarStyler instance;
    public FlowLayout flowLayout;
    public LinearLayout titleContainer;
    public TextView titleView;
    public String styleType;
    public String titleText;
    public String headText;
    private Context context;

    public static TitleBarStyler getInstance() {
        if (instance == null) {
            instance = new TitleBarStyler();
        }
        return instance;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setHeadText(String headText) {
        this.headText = headText;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setTitleContainer(LinearLayout titleContainer) {
        this.titleContainer = titleContainer;
    }

    public void setFlowLayout(FlowLayout flowLayout) {
        this.flowLayout = flowLayout;
    }

    /**
     * Clears the layout, then adds one white, non-clickable TextView per character, so "AB" gives
     * two tiles. An empty string leaves the layout empty, and a null text throws. Tiles use
     * AppContextHolder's context, not the one passed to applyStyle.
     */
    public void fillFlowLayout(FlowLayout flowLayout, String text) {
        flowLayout.removeAllViews();
        for (int i = 0; i < text.length(); i++) {
            TextView textView = new TextView(AppContextHolder.getContext());
            //禁用手势事件
            textView.setClickable(false);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.x7_title_style_9);
            textView.setTextColor(Color.WHITE);
            // Appending an empty string turns the char into a String for setText.
            textView.setText(text.charAt(i)+"");
            // Text size 23 is in sp, the unit setTextSize(float) uses; padding 6 is in pixels.
            textView.setTextSize(23);
            textView.setPadding(6, 6, 6, 6);
            flowLayout.addView(textView);
        }


    }

    /**
     * The view setters must be called again before each applyStyle, since the views are read once
     * and then cleared on the instance. The container's layout params must be
     * RelativeLayout.LayoutParams, or the cast throws. A non-empty styleType that is not an
     * integer makes parseInt throw NumberFormatException.
     */
    public void applyStyle(Context context) {
        // Only the application context is kept, so the shared instance holds no Activity.
        this.context = context == null ? null : context.getApplicationContext();
        // The views are used for this call only, so the shared instance does not keep them.
        TextView titleView = this.titleView; LinearLayout titleContainer = this.titleContainer; FlowLayout flowLayout = this.flowLayout;
        this.titleView = null; this.titleContainer = null; this.flowLayout = null;
        // An empty style code ends the call here, after the views have already been cleared.
        if (StringUtils.hasEmpty(new String[]{styleType})) return;
        int type = Integer.parseInt(styleType);
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        TextView titleHeadView = titleContainer.findViewById(R.id.title_head_tv);
        ImageView titleDefaultIcon = titleContainer.findViewById(R.id.title_default_icon);
        // The head view is hidden first, so only styles 3 and 4, which show it again, display it.
        if (titleHeadView != null) {
            titleHeadView.setVisibility(View.GONE);
        }
        // Margins and rules go into the container's existing params object as pixel values.
        switch (type) {
            case 0:
                // Style 0 is the only case that shows the default icon, and no case hides it, so
                // the container needs title_default_icon for this style. The title stays on one
                // line, cut with an ellipsis at its end.
                titleDefaultIcon.setVisibility(View.VISIBLE);
                titleView.setTextColor(Color.parseColor("#ffffff"));
                titleView.setTextSize(18);
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                // 设置默认titleview 不换行
                titleView.setSingleLine(true);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setPadding(5, 0, 0, 0);
                containerParams.leftMargin = 20;
                containerParams.topMargin = 39;
                containerParams.bottomMargin = 28;
                break;
            case 1:
                titleView.setTextColor(Color.parseColor("#12cdb0"));
                titleView.setTextSize(18);
                titleView.setGravity(Gravity.CENTER);
                // Fake bold draws the text thicker without needing a bold font.
                titleView.getPaint().setFakeBoldText(true);
                containerParams.leftMargin = 20;
                containerParams.topMargin = 39;
                containerParams.bottomMargin = 28;
                break;
            case 2:
                titleView.setBackgroundResource(R.drawable.x7_title_style_3);
                titleView.setTextSize(17);
                titleView.setGravity(Gravity.CENTER);
                containerParams.leftMargin = 20;
                containerParams.topMargin = 120;
                containerParams.bottomMargin = 70;
                break;
            case 3:
                // Styles 3 and 4 show headText in the head view above a matching title background.
                // Without a title_head_tv view, the head is skipped and only the title is styled.
                if (titleHeadView != null) {
                    titleHeadView.setVisibility(View.VISIBLE);
                    titleHeadView.setBackgroundResource(R.drawable.x7_title_style_head_8);
                    titleHeadView.setText(headText);
                    titleHeadView.setTextColor(Color.WHITE);
                    titleHeadView.setGravity(Gravity.CENTER);
                    titleHeadView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                }
                titleView.setBackgroundResource(R.drawable.x7_title_style_foot_8);
                titleView.setTextSize(16);
                titleView.setGravity(Gravity.CENTER);
                containerParams.leftMargin = 20;
                containerParams.topMargin = 120;
                containerParams.bottomMargin = 70;
                break;
            case 4:
                if (titleHeadView != null) {
                    titleHeadView.setVisibility(View.VISIBLE);
                    titleHeadView.setBackgroundResource(R.drawable.x7_title_style_head_1);
                    titleHeadView.setText(headText);
                    titleHeadView.setTextColor(Color.WHITE);
                    titleHeadView.setGravity(Gravity.CENTER);
                    titleHeadView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                }
                titleView.setBackgroundResource(R.drawable.x7_title_style_body_1);
                titleView.setTextColor(Color.WHITE);
                titleView.setTextSize(15);
                titleView.setGravity(Gravity.CENTER);
                containerParams.topMargin = 70;
                containerParams.bottomMargin = 70;
                // CENTER_HORIZONTAL is added in styles 4, 5, 6 and 8 and is never removed. These
                // styles leave leftMargin as it was.
                containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 5:
                titleView.setBackgroundResource(R.drawable.x7_title_style_4);
                titleView.setTextSize(15);
                titleView.setGravity(Gravity.CENTER);
                containerParams.topMargin = 120;
                containerParams.bottomMargin = 70;
                containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 6:
                titleView.setBackgroundResource(R.drawable.x7_title_style_6);
                titleView.setTextColor(Color.parseColor("#FFFFFF"));
                titleView.setTextSize(15);
                titleView.setGravity(Gravity.CENTER);
                containerParams.topMargin = 150;
                containerParams.bottomMargin = 90;
                containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 7:
                // Style 7 changes no margins, and it needs a non-null FlowLayout and titleText.
                titleView.setVisibility(View.GONE);
                flowLayout.setVisibility(View.VISIBLE);
                fillFlowLayout(flowLayout, this.titleText);
                break;
            case 8:
                titleView.setBackgroundResource(R.drawable.x7_title_style_2);
                titleView.setTextSize(15);
                titleView.setGravity(Gravity.CENTER);
                containerParams.topMargin = 120;
                containerParams.bottomMargin = 70;
                containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            // Any other number leaves the views as they were, apart from the head view hidden
            // above.
            default:
                break;
        }
    }
}
