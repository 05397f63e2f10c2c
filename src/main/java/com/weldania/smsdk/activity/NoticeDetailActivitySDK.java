/*
 * Shows one game notice from the intent, either as plain scrollable text or as restyled HTML in a
 * web view, depending on its content_type. onPostInit reads the login token, guid and notice from
 * the intent, and initViews then binds the views and calls showContent, so the notice must already
 * be read when the views are filled. HTML passes through adjustHtmlStyle before loading, which
 * forces a black background, white text and full-width images. The close button completes login
 * through AppManager before finishing, back only finishes, and the details link hands extends_data
 * to MarketJumpHelper.
 */
package com.weldania.smsdk.activity;

import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.GameNoticesBean;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.base.myview.recycler.XWebView;
import com.weldania.smsdk.utils.MarketJumpHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公告详情
 */
public class NoticeDetailActivitySDK extends X7BaseAct2SDK {

    //Bundle的key
    public static final String LOGIN_TOKEN_KEY = "login_token_key", GUID_KEY="guid";
    public static final String NOTICE_BEAN_KEY = "noticeBean";
    public static final String HTML_CONTENT_TYPE = "text/html; charset=UTF-8";

    private ImageView closeButton,backButton;
    private TextView titleText,contentText,checkDetailsView;
    private XWebView contentWebView;
    private ScrollView contentScrollView;
    private GameNoticesBean notice;
    private String loginToken;
    private String guid;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_notice_detail_sdk;
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        loginToken = getIntent().getStringExtra(LOGIN_TOKEN_KEY);
        guid = getIntent().getStringExtra(GUID_KEY);
        // Filled here so that initViews, which runs later, can read notice.title and
        // notice.content without a null check.
        notice = (GameNoticesBean) getIntent().getSerializableExtra(NOTICE_BEAN_KEY);
    }

    @Override
    public void initViews() {
        super.initViews();
        titleText = (TextView)findViewById(R.id.tv_act_notice_detail_title);
        titleText.setText(notice.title);
        closeButton = (ImageView)findViewById(R.id.iv_act_notice_detail_close);
        backButton = (ImageView)findViewById(R.id.iv_act_notice_detail_back);
        contentWebView = (XWebView)findViewById(R.id.wv_act_notice_detail_content);
        contentScrollView = (ScrollView)findViewById(R.id.sv_act_notice_detail_content);
        contentText = (TextView)findViewById(R.id.tv_act_notice_detail_content);
        checkDetailsView=(TextView)findViewById(R.id.tv_check_details);

        showContent();
    }

    /**
    * 充满View（文本和网页）
    * */
    private void showContent(){
        //根据内容类型填充view
        if("1".equals(notice.content_type)){
            // Type "1" is plain text shown inside the scroll view; any type other than "1" or "2"
            // changes no visibility, so the layout defaults stay.
            contentText.setText(notice.content);
            //设置滚动条
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
            contentWebView.setVisibility(View.GONE);
            contentScrollView.setVisibility(View.VISIBLE);
        }else if("2".equals(notice.content_type)){
            contentWebView.setBackgroundColor(Color.TRANSPARENT);
            // A null base URL loads the string directly; the markup is recolored by
            // adjustHtmlStyle first.
            contentWebView.loadDataWithBaseURL(null, adjustHtmlStyle(notice.content), "text/html", "UTF-8", null);
            //启用缓存
            contentWebView.getSettings().setAppCacheEnabled(true);
            contentWebView.setVisibility(View.VISIBLE);
            contentScrollView.setVisibility(View.GONE);
        }

        if("1".equals(notice.open_app)){
            // Even when open_app is "1", the details link stays hidden in a cloud game; its tap is
            // routed through onClick.
            checkDetailsView.setVisibility(CloudGameManager.isCloudGame()?View.GONE:View.VISIBLE);
            checkDetailsView.setOnClickListener(this);
        }else{
            checkDetailsView.setVisibility(View.GONE);
        }

    }

    /**
    * 查看详情
    */
    private void openDetail(){
        MarketJumpHelper.getInstance().startMarketJump(this,notice.extends_data);
    }

    /**
     * 调整HTML效果：黑色背景、白色字体、图片宽度100%
     * 出错时返回出错前已处理的内容
     * */
    private String adjustHtmlStyle(String oriHtml){
        String html = oriHtml;
        try {
            // Needs exactly one space after the colon, e.g. "background: rgb(12, 34, 56)"; only
            // the first match is looked for.
            String bgRgb0 = "background\\s*: rgb\\s*\\(\\s*[0-9]{1,}\\s*,\\s*[0-9]{1,}\\s*,\\s*[0-9]{1,}\\s*\\)";//背景rgb正则表达式
            Pattern bgP = Pattern.compile(bgRgb0);
            Matcher bgM = bgP.matcher(oriHtml);
            if(bgM.find()){
                // String.replace swaps every occurrence of that exact matched text, so other
                // backgrounds written differently keep their colors.
                html = oriHtml.replace(bgM.group(),"background: rgb(0,0,0)");//替换背景
            }else{
                html = oriHtml;
            }
            String color0 = "<font\\s*color=\\s*\"#[0-9a-fA-F]{1,}\"";//字体颜色正则表达式
            Pattern p = Pattern.compile(color0);
            Matcher m = p.matcher(html);
            if(m.find()){
                // For example, <font color="#333" becomes <font color="#ffffff" wherever that
                // exact text appears.
                html = html.replace(m.group(),"<font color=\"#ffffff\"");//替换字体颜色
            }
            // The greedy (.*) spans from "font-family;" to the last "color: rgb(...)" on the same
            // line, since . does not cross line breaks.
            String fontColorRgb0 = "font-family\\s*;(.*)color\\s*:\\s*rgb\\s*\\([0-9]{1,}\\s*,\\s*[0-9]{1,}\\s*,\\s*[0-9]{1,}\\s*\\)";//字体颜色正则表达式
            String rgb0 = "rgb\\s*\\([0-9]{1,}\\s*,\\s*[0-9]{1,}\\s*,\\s*[0-9]{1,}\\s*\\)";//rgb正则表达式
            Pattern fontColorP = Pattern.compile(fontColorRgb0);
            Pattern rgbP = Pattern.compile(rgb0);
            Matcher fontColorM = fontColorP.matcher(html);
            if(fontColorM.find()){
                String item = fontColorM.group();
                Matcher rgbM = rgbP.matcher(item);
                // The first rgb(...) inside that span is whitened, e.g. "font-family;color:
                // rgb(1,2,3)" becomes "font-family;color: rgb(255,255,255)".
                if(rgbM.find()){
                    String rgb  = rgbM.group();
                    String newItem = item.replace(rgb,"rgb(255,255,255)");
                    html = html.replace(item,newItem);//替换字体颜色
                }
            }
            String imgWidth0 = "<img\\s*";//img替换为百分之100
            Pattern imgP = Pattern.compile(imgWidth0);
            Matcher imgM = imgP.matcher(html);
            // The first match fixes which text is replaced; every occurrence of that text then
            // gets width=100%, e.g. "<img src=" becomes "<img width=100% src=".
            if(imgM.find()){
                html = html.replace(imgM.group(),"<img width=100% ");
            }
        }catch (Exception e){
            LogUtils.logError(LogUtils.getStackTraceString(e));
            // Returns the HTML with only the steps before the failure applied, without the white
            // font wrapper.
            return html;
        }
        String result;
        try {
            // The outer font tag makes text white where no inline color was rewritten.
            result = "<font color=\"#ffffff\">"+html+"</font>";
        }catch (Exception e){
            result = html;
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
        return result;
    }

    @Override
    protected void setClickListeners() {
        super.setClickListeners();
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void registerSidebar(int floatType) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the back key consumes it, so leaving needs the close or back button;
        // other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.iv_act_notice_detail_close){
            //X符号主动跳入游戏
            AppManager.getInstance().onLoginSuccess(loginToken,guid,this);
            finish();
        }else if(v.getId() == R.id.iv_act_notice_detail_back){
            //返回按钮
            finish();
        } else if(v.getId()==R.id.tv_check_details){
            //查看详情
            openDetail();
        }
    }
}
