/*
 * Ties the special notice type code (105) to its bean, which the base class reads and writes with
 * Gson.
 */
package com.netease.nim.uikit.x7.session.extension;

import com.netease.nim.uikit.x7.bean.SpecialNoticeBean;

/**
 * A special notice of the team.
 */
public class SpecialNoticeAttachment extends BeanAttachment<SpecialNoticeBean> {

    public SpecialNoticeAttachment() {
        super(TYPE_SPECIAL_NOTICE, SpecialNoticeBean.class);
    }

    public SpecialNoticeBean getSpecialNoticeBean() {
        return bean;
    }

    public void setSpecialNoticeBean(SpecialNoticeBean bean) {
        this.bean = bean;
    }
}
