/*
 * Three getters that each return a fixed string part.
 */
package com.weldania.smsdk.settings;

public class SdkSettings {
    public String getFirstPart(){
        return "fg1df";
    }
    public String getSecondPart(){
        return "AndroidU@";
    }
    public String getThirdPart(){
        return "%HHO";
    }

}
