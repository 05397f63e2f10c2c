/*
 * Ties the deal share type code (102) to its bean, which SendMessageUtils fills from a share
 * config and CustomAttachParser restores from received JSON.
 */
package com.netease.nim.uikit.x7.session.extension;

import com.netease.nim.uikit.x7.bean.X7DealShareMessageBean;

/**
 * A shared account deal.
 */
public class DealShareAttachment extends BeanAttachment<X7DealShareMessageBean> {

    public DealShareAttachment() {
        super(TYPE_DEAL_SHARE, X7DealShareMessageBean.class);
    }

    public X7DealShareMessageBean getX7DealShareMessageBean() {
        return bean;
    }

    public void setX7DealShareMessageBean(X7DealShareMessageBean bean) {
        this.bean = bean;
    }
}
