/*
 * Holds one mall activity: id, name, type, tag, price, date range, its StageBean list and an
 * untyped extension object.
 */
package com.weldania.smsdk.bean.mall;

import java.util.List;

//商城接口返回的内容
public class MallActivityBean {

    /**
     * activityId : 1
     * activityName : 和平精英基金
     * activityType : 1
     * startTime : 2021-08-11
     * endTime : 2021-08-31
     * stageList : []
     */

    public String activityId;
    public String activityName;
    public String activityType;
    public String tagName;
    public String price;
    public String startTime;
    public String endTime;
    public List<StageBean> stageList;
    /**
     * Declared as Object, so callers must cast or convert it before reading any field.
     */
    public Object activityExtendsInfo;


}
