/*
 * Checks any number of strings for null or empty and for blank, checks a nickname against a
 * pattern, and clears the collections and maps passed to release. The any-empty check (isEmpty and
 * its aliases) and its negations share one loop that returns at the first empty string, so
 * isNotEmpty means every argument is non-empty. isAllEmpty and isAllBlank instead return false at
 * the first non-empty or non-blank argument.
 */
package com.weldania.base.utils;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/***********************************
 * Package  com.weldania.base.utils
 * 字符串判空与页面退出时的引用清理。
 * 判空方法都收可变参数：null 或 "" 算空；blank 系列另把只含空白的串算空。
 ***********************************/
public class StringUtils {

    /**
     * 昵称只允许字母、数字和汉字。
     */
    private static final Pattern VALID_TEXT = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$");

    private static boolean empty(String s) {
        // This tests length only, so " " counts as non-empty here.
        return s == null || s.length() == 0;
    }

    private static boolean blank(String s) {
        // trim strips leading and trailing characters up to U+0020, so a string of only spaces and
        // tabs is blank.
        return s == null || s.trim().length() == 0;
    }

    /**
     * 任一为空（或未传参数）即为 true
     */
    public static boolean isEmpty(String... strs) {
        // No arguments counts as empty, so isNotEmpty() with nothing passed returns false.
        if (strs == null || strs.length == 0) {
            return true;
        }
        for (String s : strs) {
            // For example, isEmpty("a", "") is true at the second argument, while isEmpty("a", "
            // ") is false.
            if (empty(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求码数组：有元素（给了请求码）为 true，null 或没有元素为 false；
     * StartActUtils 的跳转据此用 startActivityForResult，否则 startActivity。
     */
    public static boolean isEmpty(int[] array) {
        return array != null && array.length > 0;
    }

    /**
     * The aliases from here to isAllKong run the same any-empty test.
     */
    public static boolean hasEmpty(String... strs) { return isEmpty(strs); }

    public static boolean isAnyEmpty(String... strs) { return isEmpty(strs); }

    public static boolean anyEmpty(String... strs) { return isEmpty(strs); }

    public static boolean isNullOrEmpty(String... strs) { return isEmpty(strs); }

    public static boolean isAllKong(String... strs) { return isEmpty(strs); }

    /**
     * 全部不为空才为 true
     */
    public static boolean isNotEmpty(String... strs) { return !isEmpty(strs); }

    public static boolean isAllNotEmpty(String... strs) { return !isEmpty(strs); }

    public static boolean allNotEmpty(String... strs) { return !isEmpty(strs); }

    public static boolean isNoneEmpty(String... strs) { return !isEmpty(strs); }

    public static boolean areAllNotEmpty(String... strs) { return !isEmpty(strs); }

    public static boolean allIsNotKong(String... strs) { return !isEmpty(strs); }

    public static boolean isAllValid(String... strs) { return !isEmpty(strs); }

    public static boolean isArrayValid(String... strs) { return !isEmpty(strs); }

    /**
     * 全部为空才为 true
     */
    public static boolean isAllEmpty(String... strs) {
        // A zero-length array skips the loop and returns true, the same as null.
        if (strs == null) {
            return true;
        }
        for (String s : strs) {
            if (!empty(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 任一为空白即为 true
     */
    public static boolean isBlank(String... strs) {
        // Same shape as isEmpty but uses blank, so isBlank("a", "  ") is true.
        if (strs == null || strs.length == 0) {
            return true;
        }
        for (String s : strs) {
            if (blank(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean anyBlank(String... strs) { return isBlank(strs); }

    public static boolean allNotBlank(String... strs) { return !isBlank(strs); }

    /**
     * 全部为空白才为 true
     */
    public static boolean isAllBlank(String... strs) {
        if (strs == null) {
            return true;
        }
        for (String s : strs) {
            if (!blank(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 只含字母、数字、汉字为 true
     */
    public static boolean isValidNickname(String str) {
        // The pattern needs at least one character, so "" fails; any space or punctuation also
        // fails it, as "Tom_1" does.
        return str != null && VALID_TEXT.matcher(str).matches();
    }

    public static boolean isValidText(String str) { return isValidNickname(str); }

    /**
     * 页面销毁时调用：清空传入的集合与 Map，其余对象不做处理
     */
    public static void release(Object... objects) {
        if (objects == null) {
            return;
        }
        for (Object o : objects) {
            // Elements that are neither a Collection nor a Map, including null, are skipped. The
            // instances are kept and only emptied.
            if (o instanceof Collection) {
                ((Collection<?>) o).clear();
            } else if (o instanceof Map) {
                ((Map<?, ?>) o).clear();
            }
        }
    }

    /**
     * Every alias below clears exactly as release does.
     */
    public static void releaseAll(Object... objects) { release(objects); }

    public static void releaseViews(Object... objects) { release(objects); }

    public static void releaseObjects(Object... objects) { release(objects); }

    public static void releaseListView(Object... objects) { release(objects); }

    public static void recycle(Object... objects) { release(objects); }

    public static void clearAll(Object... objects) { release(objects); }
}
