package com.weldania.x7market.component_base.utils;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Empty checks over several values at once. A value is empty when it is null, an empty string,
 * an empty collection or map, or an empty array.
 */
public class ArrayUtils {

    /** Chinese characters, letters, digits and underscores only. */
    private static final Pattern NICK_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");

    private static boolean empty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof Object[]) {
            return ((Object[]) value).length == 0;
        }
        return false;
    }

    /** True when no values are given or at least one of them is empty. */
    public static boolean isEmpty(Object... values) {
        if (values == null || values.length == 0) {
            return true;
        }
        for (Object value : values) {
            if (empty(value)) {
                return true;
            }
        }
        return false;
    }

    /** True when values are given and none of them is empty. */
    public static boolean isNotEmpty(Object... values) {
        return !isEmpty(values);
    }

    public static boolean isAnyEmpty(Object... values) {
        return isEmpty(values);
    }

    public static boolean hasEmpty(Object... values) {
        return isEmpty(values);
    }

    public static boolean anyEmpty(Object... values) {
        return isEmpty(values);
    }

    public static boolean containsEmpty(Object... values) {
        return isEmpty(values);
    }

    public static boolean isAllNotEmpty(Object... values) {
        return !isEmpty(values);
    }

    public static boolean allNotEmpty(Object... values) {
        return !isEmpty(values);
    }

    public static boolean noneEmpty(Object... values) {
        return !isEmpty(values);
    }

    /** True when no values are given or every one of them is empty. */
    public static boolean isAllEmpty(Object... values) {
        if (values == null) {
            return true;
        }
        for (Object value : values) {
            if (!empty(value)) {
                return false;
            }
        }
        return true;
    }

    /** True when no strings are given or one of them is null or only white space. */
    public static boolean isBlank(String[] values) {
        if (values == null || values.length == 0) {
            return true;
        }
        for (String value : values) {
            if (value == null || value.trim().length() == 0) {
                return true;
            }
        }
        return false;
    }

    /** True when the array is given and holds no null element. */
    public static boolean hasNoNullElements(Object[] values) {
        if (values == null) {
            return false;
        }
        for (Object value : values) {
            if (value == null) {
                return false;
            }
        }
        return true;
    }

    /** True for a non-empty string. */
    public static boolean isArrayValid(String value) {
        return !TextUtils.isEmpty(value);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isValidNickName(String name) {
        return name != null && NICK_NAME.matcher(name).matches();
    }

    /** Empties every collection or map given. */
    public static void clearAll(Object... values) {
        if (values == null) {
            return;
        }
        for (Object value : values) {
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            }
        }
    }

    /** Empties every collection or map given, then tells every adapter given that its data changed. */
    public static void releaseAll(Object... values) {
        clearAll(values);
        if (values == null) {
            return;
        }
        for (Object value : values) {
            if (value instanceof PagerAdapter) {
                ((PagerAdapter) value).notifyDataSetChanged();
            } else if (value instanceof RecyclerView.Adapter) {
                ((RecyclerView.Adapter<?>) value).notifyDataSetChanged();
            }
        }
    }
}
