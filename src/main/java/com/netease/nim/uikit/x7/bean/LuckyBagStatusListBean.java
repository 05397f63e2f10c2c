/*
 * Wraps a list of lucky bag ids, each paired with an int status code.
 */
package com.netease.nim.uikit.x7.bean;

import java.util.List;

public class LuckyBagStatusListBean {

    public List<LuckyBagStatus> luckyBagStatusList;

    public static class LuckyBagStatus{
        public String luckyBagId;//	此次红包的id
        public int    status;//	状态
    }

}
