/*
 * Two groups of static helpers: blank checks over string varargs, and request signing that builds
 * a new RequestSigner for each call and delegates to one of its methods. Several public names
 * reach the same signer method, for example signPayOff or signUserCenter, and so behave the same.
 * The two query helpers sign first and then turn the signed map into a URL query string. With no
 * arguments, every check finds no empty value.
 */
package com.weldania.smsdk.utils;

import com.weldania.base.constant.PrivateKeyOrConstant;
import com.weldania.base.x7http.RequestSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * SDK 字符串工具：空值判断和各服务的参数签名（密钥取自 PrivateKeyOrConstant）
 */
public class StrUtilsSDK {

    private static boolean isKong(String s) {
        // Matches only null, "", "NULL" and "null" exactly, so " " and "Null" count as not empty.
        return s == null || s.equals("") || s.equals("NULL") || s.equals("null");
    }

    /**
     * 包含任意一个空值则 return true
     */
    public static boolean isExitEmptyParameter(String... p) {
        for (String s : p) {
            // Trimming makes whitespace-only strings empty, but "null" is not. So
            // isExitEmptyParameter("null") is false while IsKong("null") is true.
            if (s == null || s.trim().length() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 全部不为空则 return true
     */
    public static boolean isExitNoNullStr(String... p) {
        return !isExitEmptyParameter(p);
    }

    /**
     * 包含任意一个空值（含 "null"）则 return true
     */
    public static boolean IsKong(String... p) {
        for (String s : p) {
            if (isKong(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 包含任意一个空值（含 "null"）则 return false
     */
    public static boolean allIsNotKong(String... p) {
        return !IsKong(p);
    }

    /**
     * 页面销毁时释放集合
     */
    public static void setNull(Object... objects) {
        // Empties collections and maps in place, so other holders of the same object see them
        // empty. Nulls and other types are skipped because instanceof is false for them.
        for (Object o : objects) {
            if (o instanceof Collection) {
                ((Collection) o).clear();
            } else if (o instanceof Map) {
                ((Map) o).clear();
            }
        }
    }

    public static void clear(Object... objects) {
        setNull(objects);
    }

    /** 支付服务签名 */
    public static Map<String, String> getYHParamSortSign(Map<String, String> map) {
        return new RequestSigner().signPayOff(map);
    }

    /** 支付服务签名，附带 auth_string */
    public static Map<String, String> getYHParamSortSign2(Map<String, String> map) {
        return new RequestSigner().signPayOffZero(map);
    }

    public static Map<String, String> officicalPayGetParamSortSign(Map<String, String> map) {
        return new RequestSigner().signPayOff(map);
    }

    /** 个人中心签名（在原 map 上签） */
    public static Map<String, String> officicalPayGetParamSortSignUser(Map<String, String> map) {
        return new RequestSigner().signUserCenter(map);
    }

    public static Map<String, String> userCenterGetParamSortSign(Map<String, String> map) {
        return new RequestSigner().signUserCenter(map);
    }

    public static Map<String, String> getYHUserCentreSign(Map<String, String> map) {
        return new RequestSigner().signUserCenter(map);
    }

    /** 按值拼接的旧签名（在原 map 上签） */
    public static Map<String, String> getOldParamSortSign(Map<String, String> map) {
        return new RequestSigner().signLegacy(map);
    }

    /** market 服务签名，附带 auth_string */
    public static Map<String, String> getYHMARKET2(Map<String, String> map) {
        return new RequestSigner().signMarket(map);
    }

    public static Map<String, String> getParamSortSign2(Map<String, String> map) {
        // The same signing path as getYiParamSortSign, with the key fixed to
        // PrivateKeyOrConstant.cuan() and the type fixed to 2.
        return new RequestSigner().signRequest(map, PrivateKeyOrConstant.cuan(), 2);
    }

    public static Map<String, String> getYiParamSortSign(Map<String, String> map, String key, int type) {
        return new RequestSigner().signRequest(map, key, type);
    }

    public static Map<String, String> getYiParamSortSign(Map<String, String> map, String key, int type, int method) {
        // The extra method argument goes to dispatchSign instead of signRequest.
        return new RequestSigner().dispatchSign(map, key, type, method);
    }

    /** 支付签名后拼成 "?k=v&..."，接在网页地址后 */
    public static String officicalPayGetParamSortString(Map<String, String> map) {
        return toQuery(getYHParamSortSign(map));
    }

    /** 个人中心签名后拼成 "?k=v&..."，接在网页地址后 */
    public static String officicalYHUserCentreSign(Map<String, String> map) {
        return toQuery(getYHUserCentreSign(map));
    }

    /**
     * Copies the map into a TreeMap so keys come out in natural order, whatever the signer's map
     * order. Keys and values are URL-encoded, and a null value becomes an empty string. For
     * example, {b: "x y", a: "1"} gives "?a=1&b=x+y", and an empty map gives "".
     */
    private static String toQuery(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(map).entrySet()) {
            sb.append(sb.length() == 0 ? "?" : "&");
            try {
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                // Java always supports UTF-8, so this unencoded fallback is not expected to run.
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }
}
