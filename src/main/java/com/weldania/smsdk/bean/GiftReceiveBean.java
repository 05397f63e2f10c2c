/*
 * Wraps one list of cards; the getter returns the field itself, which is null when unset.
 */
package com.weldania.smsdk.bean;

import java.util.List;

/**
 * 未领取礼包列表的返回数据
 */
public class GiftReceiveBean {
    private List<GiftReceiveCardBean> giftReceiveCardBean_list;

    public List<GiftReceiveCardBean> getGiftReceiveCardBean_list() {
        return giftReceiveCardBean_list;
    }
}
