/*
 * Wraps the list of GroupCreditGiftBean entries under card_list.
 */
package com.netease.nim.uikit.x7.bean.im;

import java.util.List;

public class GroupCreditGiftListBean {

    public List<GroupCreditGiftBean> card_list;
}
