/*
 * Ties the live room tip type code (107) to its bean. The parser creates this attachment for that
 * code, and the getter and setter read and replace the inherited bean.
 */
package com.netease.nim.uikit.x7.session.extension;

import com.weldania.x7market.component_base.bean.im.X7LiveCustomMessageBean;

/**
 * A tip in a live chat room.
 */
public class LiveCustomTipsMessageAttachment extends BeanAttachment<X7LiveCustomMessageBean> {

    public LiveCustomTipsMessageAttachment() {
        super(TYPE_LIVE_CUSTOM_TIPS, X7LiveCustomMessageBean.class);
    }

    public X7LiveCustomMessageBean getX7LiveCustomMessageBean() {
        return bean;
    }

    public void setX7LiveCustomMessageBean(X7LiveCustomMessageBean bean) {
        this.bean = bean;
    }
}
