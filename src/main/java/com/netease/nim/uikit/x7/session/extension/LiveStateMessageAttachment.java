/*
 * Ties the team live state type code (106) to its bean, so received messages with that code parse
 * into it and outgoing ones serialize the bean.
 */
package com.netease.nim.uikit.x7.session.extension;

import com.weldania.x7market.component_base.bean.im.X7LiveMessageBean;

/**
 * The team's live broadcast changed state.
 */
public class LiveStateMessageAttachment extends BeanAttachment<X7LiveMessageBean> {

    public LiveStateMessageAttachment() {
        super(TYPE_LIVE_STATE, X7LiveMessageBean.class);
    }

    public X7LiveMessageBean getX7LiveMessageBean() {
        return bean;
    }

    public void setX7LiveMessageBean(X7LiveMessageBean bean) {
        this.bean = bean;
    }
}
