/*
 * Ties the reply type code (104) to its quoted-message bean. A null bean is sent with no data
 * object.
 */
package com.netease.nim.uikit.x7.session.extension;

import com.netease.nim.uikit.x7.bean.X7ReplyMessageBean;

/**
 * A reply quoting an earlier message.
 */
public class ReplyMessageAttachment extends BeanAttachment<X7ReplyMessageBean> {

    public ReplyMessageAttachment() {
        super(TYPE_REPLY, X7ReplyMessageBean.class);
    }

    public X7ReplyMessageBean getX7ReplyMessageBean() {
        return bean;
    }

    public void setX7ReplyMessageBean(X7ReplyMessageBean bean) {
        this.bean = bean;
    }
}
