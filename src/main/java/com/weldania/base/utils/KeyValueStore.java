/*
 * Uses the Android KeyStore's alias list as a small key-value store. createKey stores a string by
 * generating an RSA key pair under that alias. findAlias reads a value back from any alias in the
 * form "name:value". The singleton loads the store once in its constructor. If that load fails,
 * later calls throw inside their try blocks and end with a logged exception and an empty result.
 */
package com.weldania.base.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Calendar;
import java.util.Enumeration;

import javax.security.auth.x500.X500Principal;

/***********************************
 * Package  com.weldania.base.utils
 * 使用AndroidKeyStore存储KeyValue参数
 ***********************************/

public class KeyValueStore {
    private KeyStore keyStore;
    private static volatile KeyValueStore instance = null;

    public static KeyValueStore getInstance(){
        if(instance == null){
            synchronized (KeyValueStore.class){
                if(instance == null){
                    instance = new KeyValueStore();
                }
            }
        }
        return instance;
    }

    /**
     * The store is opened once here and shared by every later call through the singleton.
     */
    private KeyValueStore(){
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans all aliases and returns the text after the first colon of the first alias starting
     * with the given name and a colon, or null if none matches.
     */
    public String findAlias(String alias){
        String aliasResult = null;
        try {
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()){
                String item = aliases.nextElement();
                if(item.isEmpty()){
                    continue;
                }
                if(item.startsWith(alias + ":")){
                    String[] array = item.split(":");
                    // For "token:abc" this returns "abc"; for "token:abc:def" it returns just
                    // "abc". An alias of exactly "token:" splits to one element, so this index
                    // throws, the catch logs it, and null is returned.
                    aliasResult = array[1];
                    return aliasResult;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aliasResult;
    }

    //有效期100年
    private final int validityYears = 100;
    private String subjectName = "CN=MyKey, O=Android Authority";

    /**
     * Creates a key only for a non-empty alias that is not yet in the store, so repeated calls
     * with the same alias leave the existing key as it is.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void createKey(Context context, String alias){
        if(TextUtils.isEmpty(alias)){
            return;
        }
        try {
            if(keyStore.containsAlias(alias)){
                return;
            }
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // The certificate runs from now until validityYears (100) years later, with a fixed
            // subject and serial number 1.
            end.add(Calendar.YEAR, validityYears);
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(alias)
                    .setSubject(new X500Principal(subjectName))
                    .setSerialNumber(BigInteger.valueOf(1))
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();
            // Naming the AndroidKeyStore provider makes the generated pair be stored under the
            // alias given in the spec; the returned pair itself is not used.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            generator.initialize(spec);
            generator.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
