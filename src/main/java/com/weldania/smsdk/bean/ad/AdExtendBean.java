/*
 * Serializable set of ad link fields, with a constant for the direct-download value and a key
 * name.
 */
package com.weldania.smsdk.bean.ad;

import java.io.Serializable;

public class AdExtendBean implements Serializable {
    /**
     * The Is direct download.
     * 0表示跳转webview；1表示进入应用商店 2跳转第三方browser
     */
    public String is_direct_download;
    public String ad_url;
    public String jump_type;
    public String jump_id;
    public String package_name;
    /**
     * Matches the "1" value listed for is_direct_download above.
     */
    public static final String TYPE_DIRECT_DOWNLOAD = "1";
    public static final String KEY_DOWN_AD_APK_URL = "downAdApkUrl";
}
