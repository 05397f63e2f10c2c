/*
 * Reversibly scrambles a string by XOR-ing every character with a fixed key of 116, and marks
 * encoded output with a trailing "*". XOR with the same key undoes itself, so decode applies the
 * same routine after stripping the marker. Input without the marker is returned unchanged.
 */
package com.weldania.base.utils;

/***********************************
 * Package  com.weldania.base.utils
 * 字符串加密和解密
 ***********************************/

public class TextTransformer2 {

    private String applyXor(String input, Boolean isEncrypt){
        String result;
        char value[] = input.toCharArray();
        int cur ;
        for(int i = 0; i < value.length; i++) {
            cur = value[i];
            // For example, 'a' (97) XOR 116 is 21; XOR-ing 21 with 116 gives 97 back.
            cur ^= 116;
            value[i] = (char)cur;
        }
        result = new String(value);
        if(isEncrypt){
            result += "*";
        }
        return result;
    }

    public String encode(String input){
        return applyXor(input, true);
    }

    public String decode(String input){
        // Reading the last character requires non-empty input; only a trailing "*" causes the XOR
        // to be reversed.
        String hasMD5 = String.valueOf(input.charAt(input.length() - 1));
        String result = input;
        if("*".equals(hasMD5)){
            result = applyXor(input.substring(0, input.length() - 1), false);
        }
        return result;
    }

}
