/*
 * Event object carrying one picked location as a string.
 */
package com.weldania.smsdk.bean.event;

public class LocationSelectEvent {
    public String location;//推广员根据定位选择的地址
}
