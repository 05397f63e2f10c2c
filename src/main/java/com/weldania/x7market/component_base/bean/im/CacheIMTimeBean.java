/*
 * Pairs a mid with a long duration; the constructor sets both fields and there is no no-argument
 * form.
 */
package com.weldania.x7market.component_base.bean.im;

public class CacheIMTimeBean {
    public CacheIMTimeBean(String mid, long duration) {
        this.mid = mid;
        this.duration = duration;
    }

    public String mid;
    public long duration;
}
