/*
 * Holds one process-wide YunXinBaseInfoBean. getInstance lazily creates an empty bean using
 * double-checked locking on the volatile field, and setInstance replaces it; after
 * setInstance(null), the next getInstance builds a fresh empty bean.
 */
package com.weldania.smsdk.manager;

import com.weldania.smsdk.bean.im.YunXinBaseInfoBean;

/**
 * 云信用户基础信息持有类
 */

public class YunXinBaseInfoHolder {
    private static volatile YunXinBaseInfoBean instance;

    /**
     * 获取实例
     * @return 实例
     */
    public static YunXinBaseInfoBean getInstance(){
        if(instance == null){
            synchronized (YunXinBaseInfoHolder.class){
                if(instance == null){
                    instance = new YunXinBaseInfoBean();
                }
            }
        }
        return instance;
    }

    /**
     * 给对象赋值
     * @param instance 赋值的数据
     */
    public static void setInstance(YunXinBaseInfoBean instance) {
        YunXinBaseInfoHolder.instance = instance;
    }
}
