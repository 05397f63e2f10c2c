package com.weldania.x7market.component_base.bean;

import java.io.Serializable;

/**
 * 首页广告信息 of a game entry (SeleteGameBean.ad_info).
 */
public class SeleteAdBean implements Serializable {
}
