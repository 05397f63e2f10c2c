/*
 * Holder base whose public title, collapsible text and expand-all container fields every row
 * holder subclass inherits.
 */
package com.weldania.smsdk.adapter.topic;

import android.widget.TextView;

import com.weldania.smsdk.myview.expand.DisplayTextView;
import com.weldania.smsdk.myview.expand.TvOpenAllRl;

public class BaseViewHolder2 {
    public TextView titleView; //TextView----------文本标题
    public DisplayTextView displayText;//可折叠文本
    public TvOpenAllRl openAllView;//文本折叠全文按钮的RelativeLayout容器


}
