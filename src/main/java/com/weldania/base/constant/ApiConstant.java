/*
 * Central store of API base addresses and shared key strings. The address fields are plain mutable
 * statics: one group is copied from the SDK server setting when the class loads, and
 * setEnvironment rewrites the rest, choosing hosts from an integer flag and letting values saved
 * in preferences under url_* keys replace most defaults. Readers see whatever the latest
 * setEnvironment call left, so that call has to come before requests are built.
 */
package com.weldania.base.constant;

import android.content.SharedPreferences;
import android.util.Log;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.StringUtils;

public class ApiConstant {

    /**
     * 应用市场api
     */
    public static String marketUrl = "";
    /**
     * Set only by the final else branch of setEnvironment; the other branches leave both as they
     * were.
     */
    public static String testMarketUrl20 = "";
    public static String testMarketUrl21 = "";
    /**
     * 交易中心api
     */
    public static String buyUrl = "";
    /**
     * H5游戏api
     */
    public static String h5Url = "";
    /**
     * 专属中心api
     */
    public static String userCenterUrl = "";
    /**
     * 充值中心api
     */
    public static String payUrl = "";
    /**
     * 平台福利api
     */
    public static String benefitUrl = "";
    public static String baseUrl = "";
    /**
     * Starts as null rather than empty until setEnvironment assigns it.
     */
    public static String market2Url;

    public static String uploadUrl = "";
    public static String x7MarketUrl = "";

    public static String japiUrl = "";

    public static String hdUrl = "";

    /**
     * 平台接口域名，取自同一个设置（com.weldania.smsdk.ServerConfig）
     */
    public static String BASE_URL = com.weldania.smsdk.ServerConfig.BASE_URL;
    /**
     * These fields copy the BASE_URL reference once, when the class is initialised; assigning
     * BASE_URL later does not change them, and each can be reassigned on its own.
     */
    public static String URL_PREFIX = BASE_URL;
    public static String API_URL = BASE_URL;
    public static String mainUrl = BASE_URL;
    public static String activityUrl = BASE_URL;
    public static String memberBaseUrl = BASE_URL;
    public static String LUCKY_BAG_API_URL = BASE_URL;
    public static String GROUP_CHAT_SEARCH_API_URL = BASE_URL;

    /**
     * Key strings: data stored under one value can only be found again with that same text, so
     * changing a value loses access to anything saved under the old one.
     */
    public static final String SP_MY_IMGS_USER_REPLY_PICTURE="sp_MyImgsActivity2_user_reply_onepicture";
    public static final String SP_MY_IMGS_USER_REPLY_PICTURE_TOPIC_DETAIL="sp_MyImgsActivity2_user_reply_onepicture_TopicReplyDetailAct";

    public static final String SP_PIC_AWARD_DETAIL_USER_REPLY_PICTURE="sp_PicAwardDetailAct_user_reply_onepicture";

    /**
     * 消息中心:评论功能,添加图片保存的url
     */
    public static final String SP_MESSAGE_COMMENT_ADD_PICTURE_URL="sp_MessageCenterCommentFrag_addpicture_url";

    /**
     * 地区id key
     */
    public static final String AREA_ID="area_id";

    /**
     * 是否第一次进入应用市场
     */
    public static final String IS_FIRST_OPEN_MARKET="is_first_open_market";

    public static final String IS_I18N_AREA_REQUEST="is_i18n_area_request";

    public static final String SP_PHONE_WIDTH="sp_phone_width";
    public static final String SP_PHONE_HEIGHT="sp_phone_hight";
    public static final String SP_PHONE_DENSITY="sp_phone_density";
    public static final String SP_PHONE_SCALE="sp_phone_scale";

    /**
     * 判断 真实手机 app
     */
    public static final String SP_REAL_MOBILE_PHONE_APP="sp_real_mobilePhone_app";


    public static final String NO_VALUE="-1";

    /**用户登录token*/
    public static final String SP_USER_LOGIN_TOKEN="sp_x7_userLoginToken";

    public static String pendingUrl = "";

    /**
     * 来源渠道标识 相关key
     */
    public static final String DEVICE_CHANNEL_KEY="device_channel";
    public static final String TOUTIAO_TG_ID_KEY="toutiaoTgId";

    public static final String SAVE_INTER_STATE_KEY = "save_inter_state";

    public static final int DEFAULT_PAGE_SIZE=200;

    public static final String IS_COMPLEX_CHINESE_KEY="isComplexChinese";

    /**
     * 版本化接口（/v1/、/v2/）的路径段：这类接口出错时不走通用的网络异常提示
     */
    public static final String SERVER_ERROR_PATH_1 = "/v1/";
    public static final String SERVER_ERROR_PATH_2 = "/v2/";
    
    
    /**
     * 按环境标识设置各接口域名，已保存的自定义域名优先
     */
    public static void setEnvironment(int BUILD_FLAG){

        // Assigned this same test host on every call, whichever branch runs below.
        baseUrl = "http://market.gamebox-test.example";

        // DevSwitches.devMode starts true, so unless it is changed first, the passed flag is
        // replaced by 1 and the first branch always runs; the log line below prints the switch.
        if (DevSwitches.devMode) BUILD_FLAG=1;
        Log.e("ann","BOB:"+ DevSwitches.devMode);
        SharedPreferences sp = AppContextHolder.getPreferences();
        String url_BASEURL = sp.getString("url_BASEURL", "");
        String url_DEAL_URL = sp.getString("url_DEAL_URL", "");
        String url_H5_BASEURL = sp.getString("url_H5_BASEURL", "");
        String url_UserCenter_URL = sp.getString("url_UserCenter_URL", "");
        String url_PAY_URL = sp.getString("url_PAY_URL", "");
        String url_JAVA_BENEFIT_URL = sp.getString("url_JAVA_BENEFIT_URL", "");
        String url_X7_MARKET = sp.getString("url_X7_MARKET", "");
        // Every positive flag but 2 takes this branch. market2, upload, japi and hd are fixed here
        // and ignore saved values.
        if (BUILD_FLAG > 0 && BUILD_FLAG != 2) {
            // In this branch, as in the -2 and else branches, saved values win over the defaults
            // for the same seven fields: market, buy, h5, user center, pay, benefit and x7Market.
            ApiConstant.marketUrl = StringUtils.isEmpty(url_BASEURL) ? "https://market.gamebox.example" : url_BASEURL;

            ApiConstant.buyUrl = StringUtils.isEmpty(url_DEAL_URL)? "https://buy.gamebox.example": url_DEAL_URL;

            ApiConstant.h5Url = StringUtils.isEmpty(url_H5_BASEURL) ? "https://hgame.gamebox.example" : url_H5_BASEURL;

            ApiConstant.userCenterUrl = StringUtils.isEmpty(url_UserCenter_URL) ? "https://user.gamebox.example" : url_UserCenter_URL;

            ApiConstant.payUrl = StringUtils.isEmpty(url_PAY_URL) ? "https://pay.gamebox.example" : url_PAY_URL;

            ApiConstant.benefitUrl = StringUtils.isEmpty(url_JAVA_BENEFIT_URL)? "https://benefit.gamebox.example" : url_JAVA_BENEFIT_URL;

            ApiConstant.x7MarketUrl = StringUtils.isEmpty(url_X7_MARKET) ? "https://x7market.gamebox.example" : url_X7_MARKET;

            ApiConstant.market2Url="https://market2.gamebox.example";

            ApiConstant.uploadUrl="https://upload.gamebox.example";

            ApiConstant.japiUrl="https://japi.gamebox.example";

            ApiConstant.hdUrl = "https://hd.gamebox.example";

        } else if (BUILD_FLAG == 2) {
            // Flag 2 sets market, buy, h5, user center, market2 and upload to one fixed address
            // and pay to another, ignoring saved values; only benefit and x7Market still honour
            // saved overrides.
            ApiConstant.marketUrl = "https://203.0.113.3";
            ApiConstant.buyUrl = "https://203.0.113.3";
            ApiConstant.h5Url = "https://203.0.113.3";
            ApiConstant.userCenterUrl = "https://203.0.113.3";

            ApiConstant.payUrl = "https://192.168.3.130";

            ApiConstant.benefitUrl = StringUtils.isEmpty(url_JAVA_BENEFIT_URL)? "https://benefit.gamebox.example" : url_JAVA_BENEFIT_URL;

            ApiConstant.x7MarketUrl = StringUtils.isEmpty(url_X7_MARKET) ? "https://x7market.gamebox.example" : url_X7_MARKET;

            ApiConstant.market2Url="https://203.0.113.3";

            ApiConstant.uploadUrl="https://203.0.113.3";

            ApiConstant.japiUrl="https://japi.gamebox.example";

            ApiConstant.hdUrl = "https://hd.gamebox.example";

        } else if (BUILD_FLAG == -2) {
            // Flag -2 selects the -dev test hosts; payUrl here and in the else branch is an http
            // address.
            ApiConstant.marketUrl = StringUtils.isEmpty(url_BASEURL) ? "https://market-dev.gamebox-test.example" : url_BASEURL;
            ApiConstant.buyUrl = StringUtils.isEmpty(url_DEAL_URL)? "https://buy-dev.gamebox-test.example": url_DEAL_URL;
            ApiConstant.h5Url = StringUtils.isEmpty(url_H5_BASEURL) ? "https://hgame-dev.gamebox-test.example" : url_H5_BASEURL;
            ApiConstant.userCenterUrl = StringUtils.isEmpty(url_UserCenter_URL) ? "https://user-dev.gamebox-test.example" : url_UserCenter_URL;
            ApiConstant.payUrl = StringUtils.isEmpty(url_PAY_URL) ? "http://pay-dev.gamebox-test.example" : url_PAY_URL;
            ApiConstant.benefitUrl = StringUtils.isEmpty(url_JAVA_BENEFIT_URL)? "https://benefit-dev.gamebox-test.example" : url_JAVA_BENEFIT_URL;
            ApiConstant.x7MarketUrl = StringUtils.isEmpty(url_X7_MARKET) ? "https://x7market-dev.gamebox-test.example" : url_X7_MARKET;

            ApiConstant.market2Url="https://market2-dev.gamebox-test.example";

            ApiConstant.uploadUrl="https://upload-dev.gamebox-test.example";

            ApiConstant.japiUrl="https://japi.gamebox-test.example/dev";

            ApiConstant.hdUrl="https://hd-dev.gamebox-test.example";

        } else {

            // Every remaining flag lands here: 0, -1 and any negative other than -2. This is the
            // only branch that sets the two testMarketUrl fields.
            ApiConstant.marketUrl = StringUtils.isEmpty(url_BASEURL) ? "https://market.gamebox-test.example" : url_BASEURL;
            ApiConstant.buyUrl = StringUtils.isEmpty(url_DEAL_URL)? "https://buy.gamebox-test.example": url_DEAL_URL;
            ApiConstant.h5Url = StringUtils.isEmpty(url_H5_BASEURL) ? "https://hgame.gamebox-test.example" : url_H5_BASEURL;
            ApiConstant.userCenterUrl = StringUtils.isEmpty(url_UserCenter_URL) ? "https://user.gamebox-test.example" : url_UserCenter_URL;
            ApiConstant.payUrl = StringUtils.isEmpty(url_PAY_URL) ? "http://pay.gamebox-test.example" : url_PAY_URL;
            ApiConstant.benefitUrl = StringUtils.isEmpty(url_JAVA_BENEFIT_URL)? "https://benefit.gamebox-test.example" : url_JAVA_BENEFIT_URL;
            ApiConstant.x7MarketUrl = StringUtils.isEmpty(url_X7_MARKET) ? "https://x7market.gamebox-test.example" : url_X7_MARKET;

            ApiConstant.market2Url="https://market2.gamebox-test.example";

            ApiConstant.testMarketUrl20="http://market.20.gamebox-lab.example";
            ApiConstant.testMarketUrl21="http://market.21.gamebox-lab.example";

            ApiConstant.uploadUrl="https://upload.gamebox-test.example";

            ApiConstant.japiUrl="https://japi.gamebox-test.example";

            ApiConstant.hdUrl = "https://hd.gamebox-test.example";
        }

    }
}
