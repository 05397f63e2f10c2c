/*
 * Read-only groups of gift cards, each group being a title and its card list.
 */
package com.weldania.smsdk.bean;

import java.util.List;

/**
 * 已领取礼包列表：按标题（日期）分组的礼包卡
 */
public class GiftResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One group; both getters return the stored values, which are null if absent.
     */
    public static class DataBean {
        private String title;
        private List<GiftCardBean> card_list;

        public String getTitle() {
            return title;
        }

        public List<GiftCardBean> getCard_list() {
            return card_list;
        }
    }
}
