/*
 * Plain holder for game id, OS type, type name and special-game flag strings.
 */
package com.weldania.smsdk.bean;

public class SensorInfoBean {
    //    "gid": "11",
    public String gid;
    //    "os_type": "1",
    public String os_type;
    //    "typename":"1"
    public String typename;
    //  "isSpecialGame":"1"
    public String isSpecialGame;
}
