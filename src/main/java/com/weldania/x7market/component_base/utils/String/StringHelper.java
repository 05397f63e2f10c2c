/*
 * Small text helpers: percent formatting, whitespace stripping, random UUIDs, emptiness checks,
 * MD5 through Md5Util, and removal of characters outside the Basic Multilingual Plane. Also a
 * display-width count, which LengthLimitWatcher uses to cap input.
 */
package com.weldania.x7market.component_base.utils.String;

import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

public class StringHelper {
    public static String formatPercent(float percent) {
        // The product is cast to int, which truncates: 0.5f gives "50%" and 0.999f gives "99%".
        // Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%d%%", (int) (percent * 100f));
    }

    public static String removeWhitespace(String input) {
        if (input == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(input);
        // Walks backwards, so deleting a character does not shift the indices still to be checked.
        for (int i = sb.length() - 1; i >= 0; i--) {
            if (' ' == sb.charAt(i) || '\n' == sb.charAt(i) || '\t' == sb.charAt(i) || '\r' == sb.charAt(i)) {
                sb.deleteCharAt(i);
            }
        }
        return sb.toString();
    }


    public static String randomUuidCompact() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 判断一个字符串是否为空
     *
     * @param value 待校验的字符串
     * @return true：字符串为null或空字符串（length=0）
     */
    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }
    /**
     * 生成一个随机的UUID
     *
     * @return 一个随机的UUID
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
    /**
     * 对内容进行md5散列运算
     *
     * @param content 待运算的字符串
     * @return md5值（该值使用16进制字符串表示）
     */
    public static String md5(String content) {
        return Md5Util.md5Text(content);
    }

    /**
     * 移除字符串中的补充平面字符（如emoji表情符号）
     */
    public static final String removeSupplementary(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        int cpCount = string.codePointCount(0, string.length());
        // Equal counts mean there are no surrogate pairs, so the input comes back unchanged
        // without copying.
        if (cpCount == string.length()) { // We do not have non BMP characters
            return string;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < string.length(); ) {
            int cp = string.codePointAt(i);
            int charCount = Character.charCount(cp);
            if (!Character.isSupplementaryCodePoint(cp)) { // Non BMP are dropped
                sb.appendCodePoint(cp);
            }
            // Advances two chars for a surrogate pair, so its low half is never read as a separate
            // code point.
            i += charCount;
        }
        return sb.toString();
    }


    public static int displayWidth(String str)
    {
        if (TextUtils.isEmpty(str))
        {
            return 0;
        }

        int result = 0;
        for (int i = 0; i < str.length(); i++)
        {
            char ch = str.charAt(i);
            // Counts per UTF-16 char, so a surrogate pair such as an emoji counts 4, and chars 0
            // and 127 also count 2. Example: "a中" gives 1 + 2 = 3.
            if (ch > 0 && ch < 127)
            {
                result++;
            }
            else
            {
                // 非ASCII字符按2计算
                result += 2;
            }
        }
        return result;
    }

}
