/*
 * Mutable record for one search-index hit, with two string forms for logs: toBriefString leaves
 * out content, and toString appends it.
 */
package com.netease.nimlib.search.model;

/**
 * 文档数据
 */
public class NIMIndexRecord {

    /**
     * 文档类型: 消息
     */
    public final static long TYPE_MSG = 0x10000;

    public long type;      //类型
    public long subtype;   //子类型
    public String id;      //文档索引ID
    public long dataid;    //dataid, 数据Id
    public long time;      //时间
    public String content; //摘要
    public int  count;     //命中词语数量
    public Object doc;     //文档数据对象

    @Override
    public String toString() {
        return toBriefString() + " content " + content;
    }

    /**
     * Neither form prints doc, so the attached document object never appears in log output.
     */
    public String toBriefString() {
        return
        "type " + type + " subtype " + subtype + " dataid " + dataid + " id " + id + " time " + time + " count " + count;
    }
}
