/*
 * LitePal persistence model recording a times count against mid, groupTid and luckyBagId.
 */
package com.netease.nim.uikit.x7.bean.im;

import org.litepal.crud.LitePalSupport;

public class BlessingBagSendMessageTimesBean extends LitePalSupport {
    public String mid;
    public String groupTid;
    public String luckyBagId;
    public int times;
}
