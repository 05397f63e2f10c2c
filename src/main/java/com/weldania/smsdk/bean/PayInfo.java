/*
 * Holds a game's order parameters as public strings, with a validator and a URL-encoder that both
 * work on the PayInfo passed in as an argument rather than on this object alone. isRightObject
 * reads the session's SDK version code to decide which fields are required and stops at the first
 * failing one with a toast. encodeData rewrites fields of the argument in place with UTF-8 form
 * encoding and returns that same instance.
 */
package com.weldania.smsdk.bean;

import android.app.Activity;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.SdkSession;
import com.weldania.smsdk.utils.StrUtilsSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayInfo {

    /**
     * Read only by toString among the methods of this class.
     */
    public boolean debug = false;
    public String extends_info_data;
    public String game_area;
    public String game_level;
    public String game_orderid;
    public String game_price;
    public String game_role_id;
    public String game_role_name;
    public String notify_id;
    public String subject;
    public String game_sign;
    public String game_guid;


    public String getGame_guid() {
        return game_guid;
    }

    public void setGame_guid(String game_guid) {
        this.game_guid = game_guid;
    }

    public String getExtends_info_data() {
        return extends_info_data;
    }

    public void setExtends_info_data(String extends_info_data) {
        this.extends_info_data = extends_info_data;
    }

    public String getGame_area() {
        return game_area;
    }

    public void setGame_area(String game_area) {
        this.game_area = game_area;
    }

    public String getGame_level() {
        return game_level;
    }

    public void setGame_level(String game_level) {
        this.game_level = game_level;
    }

    public String getGame_orderid() {
        return game_orderid;
    }

    public void setGame_orderid(String game_orderid) {
        this.game_orderid = game_orderid;
    }

    public String getGame_price() {
        return game_price;
    }

    public void setGame_price(String game_price) {
        this.game_price = game_price;
    }

    public String getGame_role_id() {
        return game_role_id;
    }

    public void setGame_role_id(String game_role_id) {
        this.game_role_id = game_role_id;
    }

    public String getGame_role_name() {
        return game_role_name;
    }

    public void setGame_role_name(String game_role_name) {
        this.game_role_name = game_role_name;
    }

    public String getNotify_id() {
        return notify_id;
    }

    public void setNotify_id(String notify_id) {
        this.notify_id = notify_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getGame_sign() {
        return game_sign;
    }

    public void setGame_sign(String game_sign) {
        this.game_sign = game_sign;
    }

    /**
     * Encodes the argument's fields, not this object's, and returns the same instance. Fields in
     * try blocks (extends_info_data, game_level, game_role_id, game_role_name) are left as they
     * were if encoding throws, for example on a null value; the others have no guard, so a null
     * there makes the whole call throw with earlier fields already encoded and later ones
     * untouched. game_guid is not encoded. Running it twice double-encodes: "a b" becomes "a+b",
     * then "a%2Bb".
     */
    public PayInfo encodeData(PayInfo payInfo) {
        try {
            payInfo.setExtends_info_data(encodeUtf(payInfo.getExtends_info_data()));
        } catch (Exception e) {
            LogUtils.log(LogUtils.getTraceString(e));
        }
        payInfo.setGame_area(encodeUtf(payInfo.getGame_area()));
        try {
            payInfo.setGame_level(encodeUtf(payInfo.getGame_level()));
        } catch (Exception e) {
            LogUtils.log(LogUtils.getTraceString(e));
        }
        payInfo.setGame_orderid(encodeUtf(payInfo.getGame_orderid()));
        payInfo.setGame_price(encodeUtf(payInfo.getGame_price()));
        try {
            payInfo.setGame_role_id(encodeUtf(payInfo.getGame_role_id()));
        } catch (Exception e) {
            LogUtils.log(LogUtils.getTraceString(e));
        }
        try {
            payInfo.setGame_role_name(encodeUtf(payInfo.getGame_role_name()));
        } catch (Exception e) {
            LogUtils.log(LogUtils.getTraceString(e));
        }
        payInfo.setNotify_id(encodeUtf(payInfo.getNotify_id()));
        payInfo.setSubject(encodeUtf(payInfo.getSubject()));
        payInfo.setGame_sign(encodeUtf(payInfo.getGame_sign()));
        return payInfo;
    }

    /**
     * Form-encodes with UTF-8, turning a space into + and + into %2B; the fallback to the raw text
     * cannot be reached for UTF-8, which every Java platform must support, while other exceptions
     * such as a NullPointerException are not caught here and reach encodeData.
     */
    private String encodeUtf(String content) {
        try {
            return URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.log(LogUtils.getTraceString(e));
        }
        return content;
    }

    /**
     * Lists every field except game_guid as currently stored, so after encodeData the values
     * appear in their encoded form.
     */
    @Override
    public String toString() {
        return "PayInfo{" +
                "extends_info_data='" + extends_info_data + '\'' +
                ", game_area='" + game_area + '\'' +
                ", game_level='" + game_level + '\'' +
                ", game_orderid='" + game_orderid + '\'' +
                ", game_price='" + game_price + '\'' +
                ", game_role_id='" + game_role_id + '\'' +
                ", game_role_name='" + game_role_name + '\'' +
                ", notify_id='" + notify_id + '\'' +
                ", subject='" + subject + '\'' +
                ", game_sign='" + game_sign + '\'' +
                ", debug=" + debug + '\'' +
                '}';
    }

    /**
     * Checks the argument's fields in a fixed order, showing one toast naming the first field that
     * fails and returning false without checking later ones. Each test hands both the argument's
     * value and this object's own field of the same name to StrUtilsSDK.isExitNoNullStr.
     * extends_info_data is never checked.
     */
    public boolean isRightObject(Activity context, PayInfo payInfo) {
        // Read once per call from the shared session, so every version-dependent check below sees
        // the same value.
        int sdkVersion = SdkSession.getInstance().getVersionCode();
        LogUtils.log("PayVersion: " + sdkVersion);
        if (!StrUtilsSDK.isExitNoNullStr(payInfo.getGame_area(), game_area)) {
            ToastUtils.show(context, AppContextHolder.getString(R.string.x7_pay_interface_failure_with_pay_parms) + "game_area" + AppContextHolder.getString(R.string.x7_null));
            return false;
        }
        if (!StrUtilsSDK.isExitNoNullStr(payInfo.getGame_orderid(), game_orderid)) {
            ToastUtils.show(context, AppContextHolder.getString(R.string.x7_pay_interface_failure_with_pay_parms) + "game_orderid" + AppContextHolder.getString(R.string.x7_null));
            return false;
        }
        if (!StrUtilsSDK.isExitNoNullStr(payInfo.getGame_price(), game_price)) {
            ToastUtils.show(context, AppContextHolder.getString(R.string.x7_pay_interface_failure_with_pay_parms) + "game_price" + AppContextHolder.getString(R.string.x7_null));
            return false;
        }
        if (!StrUtilsSDK.isExitNoNullStr(payInfo.getNotify_id(), notify_id)) {
            ToastUtils.show(context, AppContextHolder.getString(R.string.x7_pay_interface_failure_with_pay_parms) + "notify_id" + AppContextHolder.getString(R.string.x7_null));
            return false;
        }
        if (!StrUtilsSDK.isExitNoNullStr(payInfo.getSubject(), subject)) {
            ToastUtils.show(context, AppContextHolder.getString(R.string.x7_pay_interface_failure_with_pay_parms) + "subject" + AppContextHolder.getString(R.string.x7_null));
            return false;
        }
        if (!StrUtilsSDK.isExitNoNullStr(payInfo.getGame_sign(), game_sign)) {
            ToastUtils.show(context, AppContextHolder.getString(R.string.x7_pay_interface_failure_with_pay_parms) + "game_sign" + AppContextHolder.getString(R.string.x7_null));
            return false;
        }
        // Level and role fields are required only from version code 407 on: with 405 they are
        // skipped, with 407 or 500 they are checked.
        if (sdkVersion >= 407) {
            if (!StrUtilsSDK.isExitNoNullStr(payInfo.getGame_level(), game_level)) {
                ToastUtils.show(context, AppContextHolder.getString(R.string.x7_pay_interface_failure_with_pay_parms) + "game_level" + AppContextHolder.getString(R.string.x7_null));
                return false;
            }
            if (!StrUtilsSDK.isExitNoNullStr(payInfo.getGame_role_id(), game_role_id)) {
                ToastUtils.show(context, AppContextHolder.getString(R.string.x7_pay_interface_failure_with_pay_parms) + "game_role_id" + AppContextHolder.getString(R.string.x7_null));
                return false;
            }
            if (!StrUtilsSDK.isExitNoNullStr(payInfo.getGame_role_name(), game_role_name)) {
                ToastUtils.show(context, AppContextHolder.getString(R.string.x7_pay_interface_failure_with_pay_parms) + "game_role_name" + AppContextHolder.getString(R.string.x7_null));
                return false;
            }
        }
        // game_guid is skipped for version codes 402 through 600 inclusive; outside that range,
        // say 401 or 601, it must pass the check. A version of 500 therefore needs the level and
        // role fields but not game_guid, while 700 needs both.
        if ((sdkVersion >= 402 && sdkVersion <= 600) || StrUtilsSDK.isExitNoNullStr(payInfo.getGame_guid(), game_guid)) {
            return true;
        } else {
            ToastUtils.show(context, AppContextHolder.getString(R.string.x7_pay_interface_failure_with_pay_parms) + "game_guid" + AppContextHolder.getString(R.string.x7_null));
            return false;
        }
    }
}
