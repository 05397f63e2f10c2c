/*
 * Links a MallBasePanel to its tag string and the position it was added at.
 */
package com.weldania.smsdk.bean.mall;

import com.weldania.smsdk.frames.mall.MallBasePanel;

public class X7MallPanelTagBean {

    public String tagForPanel;//表示该 baseView 属于哪个panel
    public int positionOfPanel;//panel被添加时所处的顺位
    public MallBasePanel mallBasePanel;// 被添加的panel

}
