/*
 * prefix() returns a fixed string, and combinedPrefix() appends SaltStrings' getSaltB() to another
 * fixed string.
 */
package com.weldania.smsdk.token;

import com.weldania.smsdk.c.SaltStrings;

public class TokenPrefix {

    public String prefix(){
        return "PREFIX_PLACEHOLDER";
    }
    public String combinedPrefix(){

        return "SALT_PLACEHOLDER"+ new SaltStrings().getSaltB();
    }

}
