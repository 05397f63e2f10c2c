package com.weldania.base.utils.number;

import com.weldania.base.utils.LogUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * NumberUtils
 */
public class NumberUtils {

    /**
     * 四舍五入
     * 使用：roundDouble((1.35), 2);//1.35
     */
    public static double roundDouble(double d, int degree) {
        // Built from the shortest decimal form of d, so a decimal half rounds up: 1.005 at two
        // places gives 1.01.
        BigDecimal b = new BigDecimal(Double.toString(d));
        return b.setScale(degree, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 用来把double精确谓减法
     */
    public static double subtractDouble(double d1, double d2) {
        // Double.toString gives the shortest decimal form, so 0.3 minus 0.1 gives 0.2 instead of
        // 0.19999999999999998.
        BigDecimal bigDecimal1 = new BigDecimal(Double.toString(d1));
        BigDecimal bigDecimal2 = new BigDecimal(Double.toString(d2));
        return bigDecimal1.subtract(bigDecimal2).doubleValue();
    }

    /**
     * 格式化数字为两位小数
     */
    public static String formatMoney(double money) {
        // Always two decimals with grouping, so 1234.5 becomes "1,234.50"; the separators follow
        // the default locale.
        DecimalFormat myformat = new DecimalFormat("#,##0.00");
        return myformat.format(money);
    }

    /**
     * 提供double精确的除法运算
     *
     * @param v1 被除数
     * @param v2 除数
     * @param scale 精确到小数点后几位
     * @return 两个参数的商
     * @throws IllegalAccessException 精确度小于0时
     */
    public static double divideDouble(double v1, double v2, int scale) throws IllegalAccessException {
        if (scale >= 0) {
            BigDecimal b1 = new BigDecimal(Double.toString(v1));
            BigDecimal b2 = new BigDecimal(Double.toString(v2));
            // A zero divisor throws ArithmeticException from BigDecimal.
            return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        } else {
            throw new IllegalAccessException("精确度不能小于0");
        }
    }

    /**
     * v1除以v2：把整数商与商的前两位小数拼成小数，再按scale四舍五入，出错时返回1
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 小数点后保留几位
     * @return 处理后的结果
     */
    public static double divideSafely(double v1, double v2, int scale) {
        if (scale >= 0) {
            try {
                int zhenshu = (int) (v1 / v2);
                // xiaoshu is the quotient's first two fraction digits; for 9 / 4 the string is
                // "2.25", for 1 / 20 it is "0.05".
                int xiaoshu = (int) (v1 * 100.0 / v2) % 100;
                String a = zhenshu + "." + (xiaoshu < 10 ? "0" : "") + xiaoshu;
                return roundDouble(Double.parseDouble(a), scale);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.error("myDiv yicahng:" + e);
                return 1;
            }
        } else {
            // 未声明的受检异常直接抛出
            throw sneakyThrow(new IllegalAccessException("精确度不能小于0"));
        }
    }

    /**
     * Description : 判断字符串是否全是数字组成
     */
    public static boolean isDigitsOnly(String str) {
        // The star also matches an empty string, so "" returns true.
        String verification = "[0-9]*";
        Pattern p = Pattern.compile(verification);
        Matcher m = p.matcher(str);
        if (!m.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Description : 判断字符串是否包含数字
     */
    public static boolean containsDigit(String input) {
        return Pattern.compile(".*\\d+.*").matcher(input).matches();
    }

    /**
     * T is inferred as an unchecked type at the call site, so the checked exception leaves without
     * being declared; the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
