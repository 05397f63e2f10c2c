/*
 * Builds strings of a requested length, drawing each character at random from a fixed 62-character
 * set of letters and digits.
 */
package com.weldania.smsdk.utils;

/**
 * 用于生成随机字符串
 */
public class RandomStrings {

    //这里用一个私有变量来存储字符集。可修改这里来扩展随机数
    private static String charset = "qwertyuiopasdfghjklzxcvbnm0123456789QWERTYUIOPASDFGHJKLZXCVBNM";
    //编写一个公有的静态方法，返回值是一个字符串

    public static String randomString(int length) {
        // A length of zero or less skips the loop, so no characters are produced.
        String tempstr = "";
        //生成length大小的字符串
        for (int i = 0; i < length; i++) {
            //(int)(Math.random()*charset.length())随机生成一个字符集内字符的下标值，取出该字符拼接到tempstr后面
            tempstr = tempstr + charset.charAt((int) (Math.random() * charset.length()));
        }
        return tempstr;
    }
}
