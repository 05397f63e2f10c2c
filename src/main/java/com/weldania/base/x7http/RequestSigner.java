/*
 * Adds signature fields to request parameter maps for several services and returns the same,
 * mutated map. signRequest adds a URL-encoded cache_key query of the original parameters when one
 * is missing. For type 2 it also adds a nonce and a timestamp. It then sorts entries by key,
 * concatenates them with the service key and stores the MD5 of that as "sign". dispatchSign
 * instead encodes the caller's parameters in a shuffled auth_string inside the instance's params
 * map and signs that map through one of the per-service methods. signHeaderFields signs header
 * maps the same way under x-auth-* names.
 */
package com.weldania.base.x7http;

import android.util.Base64;

import com.weldania.base.constant.PrivateKeyOrConstant;
import com.weldania.base.myview.CheckParamMap;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RequestSigner {
    /**
     * Shared by every dispatchSign call on this instance, so fields written by one call stay for
     * the next.
     */
    public Map<String, String> params = new CheckParamMap();
    private static String ALPHABET =
            "qwertyuiopasdfghjklzxcvbnm0123456789QWERTYUIOPASDFGHJKLZXCVBNM";
    private static final SecureRandom RANDOM = new SecureRandom();

    public RequestSigner() {
    }

    /**
     * 判断指定字符串数组别中是否有空指或空串
     *
     * @return true/false
     */
    public static boolean isAnyBlank(String... array) {
        // A null or empty array counts as blank. So does any element that is null, "", a single
        // space, "NULL" or "null"; two spaces are not blank.
        if (array == null || array.length == 0) {
            return true;
        }
        for (String key : array) {
            if (key == null || "".equals(key)
                    || " ".equals(key) || "NULL".equals(key)
                    || "null".equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the entries in list order as URL-encoded key=value pairs separated by "&", leaving out
     * cache_key. Empty values become "". On an exception it returns what was built so far.
     */
    private String encodeQuery(List<Map.Entry<String, String>> list) {
        String content = "";
        for (int i = 0; i < list.size(); i++) {
            try {
                if (list.get(i).getKey() != null) {//判断KEY值是否为空
                    String k = URLEncoder.encode(list.get(i).getKey(), "UTF-8");
                    String v = StringUtils.isEmpty(list.get(i).getValue()) ?
                            "" : list.get(i).getValue();
                    v = URLEncoder.encode(v, "UTF-8");
                    if ("cache_key".equals(k)) {
                        continue;
                    } else if (i == 0) {
                        content = content + k + "=" + v;
                    } else if (i == 1) {
                        // This stops a leading "&" when cache_key was the skipped first entry. For
                        // example, [cache_key, a=1, b=2] gives "a=1&b=2".
                        if ("cache_key".equals(list.get(0).getKey())) {
                            content = content + k + "=" + v;
                        } else {
                            content = content + "&" + k + "=" + v;
                        }
                    } else {
                        content = content + "&" + k + "=" + v;
                    }
                }
            } catch (Exception e) {
                LogUtils.errorLog("异常：e90：" + LogUtils.throwableToString(e));
                return content;
            }
        }
        return content;
    }

    /**
     * 拼接验签参数cache_key字段内容
     *
     * @param tree  参数
     * @param treeM 参数
     * @return
     */
    private Map<String, String> appendCacheKey(Map<String, String> tree,
                                               Map<String, String> treeM) {
        // An existing cache_key is kept, even one left over in the shared params map from an
        // earlier call.
        if (tree.containsKey("cache_key")) {
            return tree;
        }
        String content = "";
        // Entries are copied before the put below, so when tree and treeM are the same map the new
        // cache_key is not part of its own value. Order follows treeM's iteration and is not
        // sorted; a value "x y" is encoded as "x+y".
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String,
                String>>(treeM.entrySet());
        for (int i = 0; i < list.size(); i++) {
            try {
                if (list.get(i).getKey() != null) {
                    String k = URLEncoder.encode(list.get(i).getKey(), "UTF-8");
                    String v = StringUtils.isEmpty(list.get(i).getValue()) ?
                            "" : list.get(i).getValue();
                    v = URLEncoder.encode(v, "UTF-8");
                    if (i != 0) {
                        content = content + "&" + k + "=" + v;
                    } else {
                        content = content + k + "=" + v;
                    }
                }
            } catch (Exception e) {
                System.out.println("异常：e90：" + e.toString());
                break;
            }
        }
        tree.put("cache_key", content);
        return tree;
    }

    /**
     * 按值拼接方式验签
     *
     * @param treeMap
     * @return
     */
    public Map<String, String> signLegacy(Map<String, String> treeMap) {
        // Type 1 concatenates values only and adds no nonce or timestamp.
        return signRequest(treeMap, PrivateKeyOrConstant.HHKHDHJF(), 1);
    }

    /**
     * 获取 market 服务的签名信息
     *
     * @param treeMap
     * @return
     */
    public Map<String, String> signMarket(Map<String, String> treeMap) {
        return dispatchSign(treeMap, PrivateKeyOrConstant.MARKET_NEWCUAN(), 2, 3);
    }

    /**
     * 使用固定key签名
     *
     * @param treeMap
     * @return
     */
    public Map<String, String> signAndroidKey(Map<String, String> treeMap) {
        // Signs with a literal key string instead of a key from PrivateKeyOrConstant.
        return signRequest(treeMap, "ANDROID_SIGN_KEY_PLACEHOLDER", 2);
    }

    /**
     * market接口验签
     *
     * @param treeMap
     * @return
     */
    public Map<String, String> signMarketV2(Map<String, String> treeMap) {
        return signRequest(treeMap, PrivateKeyOrConstant.MARKET_NEWCUAN(), 2);
    }

    /**
     * 个人中心接口验签
     *
     * @param treeMap
     * @return
     */
    public Map<String, String> signUserCenter(Map<String, String> treeMap) {
        return signRequest(treeMap, PrivateKeyOrConstant.UserCenter_Cuan(), 2);
    }

    /**
     * 个人中心接口验签，附带auth_string
     *
     * @param treeMap
     * @return
     */
    public Map<String, String> signUserCenterExt(Map<String, String> treeMap) {
        return dispatchSign(treeMap, PrivateKeyOrConstant.UserCenter_Cuan(), 2, 4);
    }

    /**
     * 交易中心接口验签
     *
     * @param treeMap
     * @return
     */
    public Map<String, String> signDeal(Map<String, String> treeMap) {
        return signRequest(treeMap, PrivateKeyOrConstant.DEALGDGD(), 2);
    }

    /**
     * 分享验签
     *
     * @param treeMap
     * @return
     */
    public Map<String, String> signShare(Map<String, String> treeMap) {
        return signRequest(treeMap, PrivateKeyOrConstant.H5_SHARE(), 2);
    }

    /**
     * 支付服务签名
     *
     * @param treeMap
     * @return
     */
    public Map<String, String> signPayOff(Map<String, String> treeMap) {
        return signRequest(treeMap, PrivateKeyOrConstant.PayOffi_Cuan(), 2);
    }

    /**
     * 交易中心接口验签
     *
     * @param treeMap
     * @return
     */
    public Map<String, String> signDealV2(Map<String, String> treeMap) {
        return signRequest(treeMap, PrivateKeyOrConstant.DEALGDGD(), 2);
    }

    /**
     * 交易中心接口验签，附带auth_string
     *
     * @param treeMap
     * @return
     */
    public Map<String, String> signDealDouble(Map<String, String> treeMap) {
        return dispatchSign(treeMap, PrivateKeyOrConstant.DEALGDGD(), 2, 2);
    }

    /**
     * 支付服务签名，附带auth_string
     *
     * @param treeMap
     * @return
     */
    public Map<String, String> signPayOffZero(Map<String, String> treeMap) {
        return dispatchSign(treeMap, PrivateKeyOrConstant.PayOffi_Cuan(), 2, 0);
    }

    /**
     * 分享验签，附带auth_string
     *
     * @param treeMap
     * @return
     */
    public Map<String, String> signShareOne(Map<String, String> treeMap) {
        return dispatchSign(treeMap, PrivateKeyOrConstant.H5_SHARE(), 2, 1);
    }


    /**
     * 接口参数加密
     *
     * @param treeMap 参数
     * @param key     密钥
     * @param type    1只拼接值，2/3拼接键值对，2另加随机数和时间戳
     * @return
     */
    public Map<String, String> signRequest(Map<String, String> treeMap,
                                           String key, int type) {
        // The caller's map is modified in place and must accept puts. Keys must be non-null,
        // because the sort comparator calls compareTo on them.
        String content = "";
        if (!treeMap.containsKey("cache_key")) {//如果map里面不存在cache_key字段则按照下面的方法重新构建map
            treeMap = appendCacheKey(treeMap, treeMap);
        }
        if (type == 2) {
            String randomNum = randomString(32);
            String timeStamp = System.currentTimeMillis() + "";
            treeMap.put("randomNum", randomNum);
            treeMap.put("timeStamp", timeStamp);
        }
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String,
                String>>(treeMap.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {  //给map排序
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String,
                    String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        // Type 1 appends values in key order with no separators and skips cache_key. A null value
        // is appended as the text "null". For example, {a:"1", b:"2"} gives "12" followed by the
        // key.
        if (type == 1) {
            for (int i = 0; i < list.size(); i++) {
                if ("cache_key".equals(list.get(i).getKey())) {//跳过cache_key
                    continue;
                } else {
                    String v = list.get(i).getValue();
                    content = content + v;
                }
            }
        } else if (type == 2 || type == 3) {
            // Values here are not URL-encoded, unlike cache_key. For example, {a:"1"} becomes a,
            // cache_key, randomNum, timeStamp after sorting, so the signed text is
            // "a=1&randomNum=R&timeStamp=T" followed by the key.
            for (int i = 0; i < list.size(); i++) {//遍历map 按照app端的规则拼接字符串
                try {
                    if (list.get(i).getKey() != null) {//判断KEY值是否为空
                        String k = list.get(i).getKey();
                        String v = StringUtils.isEmpty(list.get(i).getValue()) ?
                                "" : list.get(i).getValue();
                        if ("cache_key".equals(list.get(i).getKey())) {
                            continue;
                        } else if (i == 0) {
                            content = content + k + "=" + v;
                        } else if (i == 1) {
                            if ("cache_key".equals(list.get(0).getKey())) {
                                content = content + k + "=" + v;
                            } else {
                                content = content + "&" + k + "=" + v;
                            }
                        } else {
                            content = content + "&" + k + "=" + v;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        // For any type other than 1, 2 or 3, only the key is hashed.
        content = content + key;
        String signStr = Md5Hasher.md5(content);
        treeMap.put("sign", signStr);
        return treeMap;
    }

    /**
     * 根据类型调用不同的签名
     */
    public Map<String, String> dispatchSign(Map<String, String> treeMap, String key, int type, int method) {

        // Only the fields written into params are signed: cache_key, auth_string, then randomNum,
        // timeStamp and sign. The caller's own entries reach the server through cache_key and
        // auth_string.
        if (!treeMap.containsKey("cache_key")) {//如果map里面不存在cache_key字段则按照下面的方法重新构建map
            params = appendCacheKey(params, treeMap);//根据调用方传入的普通参数重新构建包含cache_key的map
        }

        Map<String, String> result = null;

        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(treeMap.entrySet());
        //随机排列元素列表
        Collections.shuffle(list, RANDOM);

        String auth_str = encodeQuery(list);//把随机排列的参数使用 = & 拼接成字符串，sign之后会放到重构的params里，auth_str参数为随机排列的加密字符串

        params.put("auth_string", auth_str);

        // The key argument is used only by method -1; methods 0 to 5 use their own keys. Any other
        // method value leaves result null.
        if (method == -1) {
            result = signRequest(params, key, 2);
        } else if (method == 0) {//payOff
            result = signPayOff(params);
        } else if (method == 1) {//share
            result = signShare(params);
        } else if (method == 2) {//deal
            result = signDealV2(params);
        } else if (method == 3) {//signMarket
            result = signMarketV2(params);
        } else if (method == 4) {//signUserCenter
            result = signUserCenter(params);
        } else if (method == 5) {//signRemark
            result = signRequest(params, PrivateKeyOrConstant.TOPIC_REMARK(), 2);
        }
        return result;
    }


    /**
     * 按密钥异或后Base64编码，再URL编码
     */
    public String xorEncode(String url, String key) {
        // A null url throws at getBytes before the blank check, and the catch returns "".
        String result = "";
        try {
            byte[] data = url.getBytes("UTF-8");
            if (isAnyBlank(url, key)) {
                return "";
            }
            byte[] outData = new byte[data.length];
            for (int i = 0; i < data.length; i++) {
                // Each byte is XORed with the key's characters, reusing the key cyclically; the
                // cast keeps the low 8 bits.
                outData[i] = (byte) (data[i] ^ key.charAt(i % key.length()));
            }
            String base64Str = Base64.encodeToString(outData, Base64.NO_WRAP);
            // Each replace swaps every occurrence at once, turning "/" into "_" and "+" into "-"
            // and dropping "=" padding. The result uses the URL-safe Base64 alphabet, which the
            // final URLEncoder call leaves unchanged.
            for (int i = 0; i < base64Str.length(); i++) {
                if ("/".equals(base64Str.charAt(i) + "")) {
                    base64Str = base64Str.replace(base64Str.charAt(i) + "", "_");
                    base64Str = base64Str.trim();
                } else if ("+".equals(base64Str.charAt(i) + "")) {
                    base64Str = base64Str.replace(base64Str.charAt(i) + "", "-");
                    base64Str = base64Str.trim();
                } else if ("=".equals(base64Str.charAt(i) + "")) {
                    base64Str = base64Str.replace(base64Str.charAt(i) + "", "");
                    base64Str = base64Str.trim();
                }
            }
            result = URLEncoder.encode(base64Str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.errorLog(LogUtils.throwableToString(e));
        }
        return result;
    }

    public Map<String, String> signBenefit(Map<String, String> treeMap) {
        // Signs header fields with the same nonce and timestamp scheme, marking the mode as
        // "sign".
        return signHeader(treeMap, PrivateKeyOrConstant.Benefit_Cuan(), 2, "sign");
    }

    /**
     * 请求头加签
     *
     * @param treeMap
     * @param key
     * @param type
     * @param mode
     * @return
     */
    public Map<String, String> signHeader(Map<String, String> treeMap, String key,
                                          int type, String mode) {
        // A blank mode, including null, "null" or a single space, falls back to "sign".
        if (isAnyBlank(mode)) {
            mode = "sign";
        }
        return signHeaderFields(treeMap, key, type, mode);
    }

    /**
     * 请求头加签详细方法
     *
     * @param treeMap
     * @param key
     * @param type
     * @param mark
     * @return
     */
    public Map<String, String> signHeaderFields(Map<String, String> treeMap, String key,
                                                int type, String mark) {
        String content = "";

        // Unlike signRequest, nothing is skipped. Every existing entry is signed, along with
        // x-auth-time-stamp and x-auth-random-num.
        if (type == 2) {
            String randomNum = randomString(32);
            String timestamp = System.currentTimeMillis() + "";
            treeMap.put("x-auth-time-stamp", timestamp);
            treeMap.put("x-auth-random-num", randomNum);
        }
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String,
                String>>(treeMap.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {  //给map排序
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String,
                    String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        if (type == 2) {
            for (int i = 0; i < list.size(); i++) {
                try {
                    if (list.get(i).getKey() != null) {//判断KEY值是否为空
                        String k = list.get(i).getKey();
                        String v = StringUtils.isEmpty(list.get(i).getValue()) ?
                                "" : list.get(i).getValue();
                        if (i == 0) {
                            content = content + k + "=" + v;
                        } else {
                            content = content + "&" + k + "=" + v;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        // x-auth-mode and x-auth-sign are added after hashing, so they are not part of the signed
        // text. For any type other than 2, only the key is hashed.
        content = content + key;
        String sign = Md5Hasher.md5(content);
        treeMap.put("x-auth-mode", mark);
        treeMap.put("x-auth-sign", sign);
        return treeMap;
    }

    /**
     * 获取一个指定长度的随机字符串
     *
     * @param lens
     * @return
     */
    public String randomString(int lens) {
        // Each character is drawn independently from the 62-character alphabet using SecureRandom.
        // A length of zero or less returns "".
        String result = "";
        for (int i = 0; i < lens; i++) {
            int pos = RANDOM.nextInt(ALPHABET.length());
            result = result + ALPHABET.charAt(pos);
        }
        return result;
    }

    public Map<String, String> signMarketAlt(Map<String, String> treeMap) {
        // Follows the same path as signMarket: it builds auth_string, then signs through
        // signMarketV2.
        return dispatchSign(treeMap, PrivateKeyOrConstant.MARKET_NEWCUAN(), 2, 3);
    }
}//end class
