/*
 * Supplies two fixed strings through code() and salt(); neither method reads any state.
 */
package com.weldania.smsdk.keys;

public class KeySalt {

    public String code(){
        return "KEY_CODE_PLACEHOLDER";
    }

    public  String salt(){
        return  "KEY_SALT_PLACEHOLDER";
    }

}
