/*
 * Holds one stateless instance, created on the first getInstance call and reused after that.
 */
package com.weldania.smsdk.utils;

public class SingletonHolder {

    private static SingletonHolder instance =null;

    public static SingletonHolder getInstance(){
        if (instance == null){
            instance = new SingletonHolder();
        }
        return instance;
    }
}
