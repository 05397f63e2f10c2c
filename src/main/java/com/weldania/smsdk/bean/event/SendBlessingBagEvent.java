package com.weldania.smsdk.bean.event;

/**
 *   推送配置项是否需要广播告诉我的 福利专区的新礼包形式, 红亮log 提示
 */

public class SendBlessingBagEvent {
    /**
     * Defaults to false, so an event posted without setting it means no.
     */
    public boolean sendBlessingBag;
}
