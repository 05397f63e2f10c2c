/*
 * Returns fixed key strings, an MQTT host name and a code number, each from its own argument-free
 * getter with no state.
 */
package com.weldania.smsdk.c;

//android版本的keys
public class KeyStrings {

    public String getSeedKey() {
        return "YOUR_SEED_KEY";
    }

    public String getMqttHost() {
        return "mqtt.aliyuncs";
    }

    public String getPlatformKey() {
        return "YOUR_PLATFORM_KEY";
    }

    public String getKeySuffix() {
        return "YOUR_KEY_SUFFIX";
    }

    public String getCodeNumber(){
        return "545";
    }
}
