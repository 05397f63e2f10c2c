/*
 * Renders a list of collection plate beans into a LinearLayout, one view per bean, choosing a
 * TextView, ImageView or WebView by the bean's type string. renderCollectionPlates drives the
 * loop: for each bean it creates a RelaxaCollectionView, sizes its picture through setThumbSize,
 * fills the matching child, and appends the result to the container. Rich-text entries pass
 * through fixHtmlColors, which rewrites background and font colours before the HTML is loaded, and
 * their WebView is stored on the bean so a later render reuses it. adjustImageSize separately
 * scales a picture to a width limit and loads it at that size.
 */
package com.weldania.smsdk.utils.im;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.number.NumberUtils;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.layout.LayoutUtils;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.base.x7loadimage.utils.ImageScaleUtil;
import com.weldania.smsdk.bean.topic.CollectionPlateInfoBean;
import com.weldania.smsdk.myview.expand.RelaxaCollectionView;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.AppUtils2;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicContentRenderer {
    /**
     * Synchronized lazy creation; the renderer holds no state besides this instance.
     */
    private static TopicContentRenderer instance;

    public synchronized static TopicContentRenderer getInstance() {
        if (instance == null) {
            instance = new TopicContentRenderer();
        }
        return instance;
    }

    /*****************************************************************************
     * 处理WebView出现异常状况
     ****************************************************************************/
    private String fixHtmlColors(String html) {
        // Matches text such as background: rgb(12, 34, 56); the pattern requires exactly one space
        // after the colon.
        String backgroundPattern = "background\\s*: rgb\\s*\\(\\s*[0-9]{1,}\\s*,\\s*[0-9]{1,}\\s*,\\s*[0-9]{1,}\\s*\\)";
        String bgColor = "background: rgb(0,0,0)";
        try {
            Pattern pattern = Pattern.compile(backgroundPattern);
            Matcher matcher = pattern.matcher(html);
            // Only the first match is located, but String.replace then rewrites every identical
            // copy of that exact text, so a different rgb value elsewhere stays as it was.
            if (matcher.find()) {
                String result = matcher.group();
                html = html.replace(result, bgColor);
            }

            // 字体颜色替换为白色
            String fontTagPattern = "<font\\s*color=\\s*\"#[0-9a-fA-F]{1,}\"";
            // Same first-match rule: an opening such as <font color="#ab12cd" becomes <font
            // color="#ffffff" wherever that exact text appears.
            String fontOpenTag = "<font color=\"#ffffff\"";
            pattern = Pattern.compile(fontTagPattern);
            matcher = pattern.matcher(html);
            if (matcher.find()) {
                String result = matcher.group();
                html = html.replace(result, fontOpenTag);
            }

            // font-family之后的RGB颜色替换为白色
            String fontFAmilyPattern = "font-family\\s*;(.*)color\\s*:\\s*rgb\\s*\\([0-9]{1,}\\s*,\\s*[0-9]{1,}\\s*,\\s*[0-9]{1,}\\s*\\)";
            String rgba = "rgb\\s*\\([0-9]{1,}\\s*,\\s*[0-9]{1,}\\s*,\\s*[0-9]{1,}\\s*\\)";
            pattern = Pattern.compile(fontFAmilyPattern);
            Pattern rgbPattern = Pattern.compile(rgba);
            matcher = pattern.matcher(html);
            // Because .* is greedy and does not cross line breaks, the span runs from font-family;
            // to the last color: rgb(...) on that line; only the first rgb(...) inside that span
            // is turned white, and the span is then replaced wherever it occurs.
            if (matcher.find()) {
                String result = matcher.group();
                Matcher rgbMatcher = rgbPattern.matcher(result);
                if (rgbMatcher.find()) {
                    html = html.replace(result, result.replace(rgbMatcher.group(), "rgb(255,255,255)"));
                }
            }
            // 整体包裹白色字体
            html = "<font color=\"#ffffff\">" + html + "</font>";
        } catch (Exception e) {
            // On any exception the edits made so far are kept and the white wrapper is skipped; a
            // null html fails in the matcher, and null is returned.
            LogUtils.logError(LogUtils.getErrorMessage(e));
        }
        return html;
    }

    /**
     * Type 1 limits the width to three quarters of minImageWidth, scales the height by the same
     * ratio, then caps the height at the screen height; for example, minImageWidth 400 gives a 300
     * limit, so 600x800 becomes about 300x400. Other types limit the width to minImageWidth, and
     * if the width still reaches the screen width minus 72dp it is reset to minImageWidth without
     * touching the height.
     */
    public void adjustImageSize(String pic_show_type, int imageWidth, int imageHeight, ImageView bigPic1_iv, String source_image, Activity activity, int minImageWidth) {
        if ("1".equals(pic_show_type)) {
            int maxImageWidth = (int) (minImageWidth * 0.75);
            if (imageWidth > maxImageWidth) {//超过最大宽度时按比例缩小
                imageHeight = (int) (imageHeight * NumberUtils.divideSafely(maxImageWidth, imageWidth, 2));
                imageWidth = maxImageWidth;
            }
            if (imageHeight >= DisplayUtil.getScreenHeight()) {
                imageHeight = DisplayUtil.getScreenHeight();
            }
        } else {
            if (imageWidth > minImageWidth) {//超过设定宽度时按比例缩小
                imageHeight = (int) (imageHeight * NumberUtils.divideSafely(minImageWidth, imageWidth, 2));
                imageWidth = minImageWidth;
            }

            if (imageWidth >= DisplayUtil.getScreenWidth() - AppUtils2.dp2px(72)) {//大于一行图片设定的宽度
                imageWidth = minImageWidth;
            }
        }

        // The cast requires bigPic1_iv to sit in a LinearLayout; the view gets the computed size,
        // and the loader is asked for an image of that same size.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bigPic1_iv.getLayoutParams();
        lp.height = imageHeight;
        lp.width = imageWidth;
        bigPic1_iv.setLayoutParams(lp);
        GlideImageLoader.loadUrl(activity, source_image, bigPic1_iv, imageWidth, imageHeight);
    }

    /**
     * 渲染或者更新收藏套餐值
     */
    public void renderCollectionPlates(List<CollectionPlateInfoBean> dataList, LinearLayout contentList,
                                       int minImageWidth, int minTextWidth, Activity activity) {
        try {
            // A null or empty list returns before touching contentList; otherwise views are
            // appended without removing existing children.
            if (dataList == null || dataList.size() <= 0) {
                return;
            }
            int dataSize = dataList.size();
            for (int i = 0; i < dataSize; i++) {
                // A fresh RelaxaCollectionView is built for every entry, even one skipped just
                // below.
                RelaxaCollectionView relaxaCollectionView = new RelaxaCollectionView(activity);
                String type = null;
                CollectionPlateInfoBean plateInfo = dataList.get(i);
                if (plateInfo == null) {
                    continue;
                }
                View contentView = null;
                type = plateInfo.type;
                CollectionPlateInfoBean.CollectionVideoBean datas = plateInfo.value;
                // Called before the type check, so a null value reaches setThumbSize, which logs
                // the resulting exception and returns.
                setThumbSize(relaxaCollectionView, datas, minImageWidth, minTextWidth);
                if (StringUtils.isAllNotEmpty(new String[]{type}) && datas != null) {
                    // Both text types show only the intro TextView and add the holder's current
                    // view; they differ only in text colour.
                    if ("black_txt".equals(type)) {
                        TextView gameIntroduce_tv = relaxaCollectionView.getGameIntroduce_tv();
                        gameIntroduce_tv.setText(datas.v1);
                        gameIntroduce_tv.setTextColor(Color.parseColor("#ffffff"));
                        gameIntroduce_tv.setVisibility(View.VISIBLE);
                        contentView = relaxaCollectionView.getCurrentView();
                    } else if ("red_txt".equals(type)) {
                        TextView gameIntroduce_tv = relaxaCollectionView.getGameIntroduce_tv();
                        gameIntroduce_tv.setText(datas.v1);
                        gameIntroduce_tv.setTextColor(Color.parseColor("#ff0055"));
                        gameIntroduce_tv.setVisibility(View.VISIBLE);
                        contentView = relaxaCollectionView.getCurrentView();
                    } else {
                        ImageView bigPic1_iv = relaxaCollectionView.getBigPic1_iv();
                        if ("image".equals(type)) {
                            // Image entries load with the CENTER scale type; video entries leave
                            // the scale type unchanged.
                            bigPic1_iv.setScaleType(ImageView.ScaleType.CENTER);
                            GlideImageLoader.loadUrl(activity, datas.source_image, bigPic1_iv);
                            bigPic1_iv.setVisibility(View.VISIBLE);
                            contentView = relaxaCollectionView.getCurrentView();
                        } else if ("video".equals(type)) {
                            GlideImageLoader.loadUrl(activity, datas.source_image, bigPic1_iv);
                            bigPic1_iv.setVisibility(View.VISIBLE);
                            contentView = relaxaCollectionView.getCurrentView();
                            // Video reuses the image slot for its cover and also reveals the pause
                            // icon.
                            relaxaCollectionView.getVideoPause_iv().setVisibility(View.VISIBLE);
                        } else if ("rich_txt".equals(type)) {
                            ViewGroup.LayoutParams webViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // The WebView is cached on the bean, so rendering the same list again
                            // reuses it instead of creating a new one.
                            if (plateInfo.value.object == null) {
                                contentView = new WebView(activity);
                                plateInfo.value.object = contentView;
                            } else {
                                // 尝试回收WebView
                                WebView webView = (WebView) plateInfo.value.object;
                                contentView = webView;
                                webView.clearHistory();
                                // A reused WebView may still be attached to the previous
                                // container; it is detached first because addView throws for a
                                // child that already has a parent.
                                if (((WebView) contentView).getParent() instanceof ViewGroup) {
                                    ((ViewGroup) ((WebView) contentView).getParent()).removeView(contentView);
                                }
                                ((WebView) contentView).clearHistory();
                            }
                            ((WebView) contentView).setBackgroundColor(0);
                            // A background of 0 is fully transparent, so the container shows
                            // through; richView is the final copy that the callback below needs.
                            final View richView = contentView;
                            ((WebView) contentView).setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);
                                    // When loading finishes, the height switches to WRAP_CONTENT
                                    // and isLoad is set, so later renders of this bean start at
                                    // content height.
                                    ViewGroup.LayoutParams params = ((WebView) richView).getLayoutParams();
                                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    ((WebView) richView).setLayoutParams(params);
                                    datas.isLoad = true;
                                }
                            });
                            final String html = fixHtmlColors(datas.v1);
                            ((WebView) contentView).loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                            ((WebView) contentView).getSettings().setAppCacheEnabled(true);
                            ((WebView) contentView).setVisibility(View.VISIBLE);
                            // Until a load of this bean has finished, the WebView gets a fixed
                            // height of 900 px; afterwards it starts at WRAP_CONTENT.
                            webViewParams.height = datas.isLoad ? ViewGroup.LayoutParams.WRAP_CONTENT : 900;
                            ((WebView) contentView).setLayoutParams(webViewParams);
                        }
                    }
                }
                // Entries matching none of the branches above leave contentView null and add
                // nothing.
                if (contentView != null) {
                    contentList.addView(contentView);
                }
            }
        } catch (Exception e) {
            // Any exception stops the whole loop; views already appended stay in contentList.
            LogUtils.logError("TopicUtils 设置文本，视频，图片的样式出错：" + LogUtils.getErrorMessage(e));
        }
    }

    /**
     * Only types 1 and 2 are sized. Each has a threshold (150 or 300): a thumb_width above it
     * sizes the picture from minImageWidth or minTextWidth, and otherwise from the threshold
     * itself. For example, type 1 with thumb_width 600 and minImageWidth 400 passes 400 times the
     * ratio and 400 to setViewSize, while thumb_width 100 passes 150 times the ratio and 150.
     */
    public void setThumbSize(RelaxaCollectionView relaxaCollectionView, CollectionPlateInfoBean.CollectionVideoBean collectionVideoBean, int minImageWidth, int minTextWidth) {
        try {
            String pic_show_type = collectionVideoBean.pic_show_type;
            String thumb_width = collectionVideoBean.thumb_width;
            String thumb_height = collectionVideoBean.thumb_height;
            // 是否设置过原图尺寸
            boolean hasThumbSize = StrUtilsSDK.allIsNotKong(thumb_width, thumb_height);
            // Without both thumb dimensions, the picture keeps its layout size.
            if (!hasThumbSize) {
                return;
            }
            double ratio = ImageScaleUtil.calculateRatio(thumb_width, thumb_height);
            // A non-numeric thumb_width throws here and is logged by the catch, leaving the size
            // unchanged.
            int imageWidth = Integer.parseInt(thumb_width);

            int minimumWidth;
            int realWidth;
            if ("1".equals(pic_show_type)) {
                minimumWidth = 150;
                if (imageWidth > minimumWidth) {
                    realWidth = (int) (minImageWidth * ratio);
                    LayoutUtils.getInstance().setViewSize(relaxaCollectionView.getBigPic1_iv(), realWidth, minImageWidth);
                    return;
                }

                realWidth = (int) (minimumWidth * ratio);
                LayoutUtils.getInstance().setViewSize(relaxaCollectionView.getBigPic1_iv(), realWidth, minimumWidth);

            } else if ("2".equals(pic_show_type)) {
                minimumWidth = 300;
                if (imageWidth > minimumWidth) {
                    realWidth = (int) (minTextWidth * ratio);
                    LayoutUtils.getInstance().setViewSize(relaxaCollectionView.getBigPic1_iv(), realWidth, minTextWidth);
                    return;
                }
                realWidth = (int) (minimumWidth * ratio);
                LayoutUtils.getInstance().setViewSize(relaxaCollectionView.getBigPic1_iv(), realWidth, minimumWidth);
            }
        } catch (Exception e) {
            LogUtils.logError("设置图片宽高样式出错：" + LogUtils.getErrorMessage(e));
        }

    }


}
