/*
 * Ties the video share type code (103) to its bean, which SendMessageUtils fills for any share tag
 * other than the deal tag.
 */
package com.netease.nim.uikit.x7.session.extension;

import com.netease.nim.uikit.x7.bean.X7VideoShareMessageBean;

/**
 * A shared video.
 */
public class VideoShareAttachment extends BeanAttachment<X7VideoShareMessageBean> {

    public VideoShareAttachment() {
        super(TYPE_VIDEO_SHARE, X7VideoShareMessageBean.class);
    }

    public X7VideoShareMessageBean getX7VideoShareMessageBean() {
        return bean;
    }

    public void setX7VideoShareMessageBean(X7VideoShareMessageBean bean) {
        this.bean = bean;
    }
}
