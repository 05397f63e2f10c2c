/*
 * Ties the blessing bag type code (101) to its message bean, so CustomAttachParser can rebuild it,
 * while the getter and setter reach the inherited bean field.
 */
package com.netease.nim.uikit.x7.session.extension;

import com.netease.nim.uikit.x7.bean.X7BlessingBagMessageBean;

/**
 * A blessing (lucky) bag sent to the team.
 */
public class BlessingBagAttachment extends BeanAttachment<X7BlessingBagMessageBean> {

    public BlessingBagAttachment() {
        super(TYPE_BLESSING_BAG, X7BlessingBagMessageBean.class);
    }

    public X7BlessingBagMessageBean getX7BlessingBagMessageBean() {
        return bean;
    }

    public void setX7BlessingBagMessageBean(X7BlessingBagMessageBean bean) {
        this.bean = bean;
    }
}
