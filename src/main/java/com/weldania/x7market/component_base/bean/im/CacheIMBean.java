/*
 * Holds cached IM timing state: a list of per-mid durations and two millisecond timestamps.
 */
package com.weldania.x7market.component_base.bean.im;

import java.util.List;

public class CacheIMBean {
    public List<CacheIMTimeBean> cacheTimeBeans;
    public long lastUploadTimeMills;
    public long todayTimeMills;
}
