/*
 * A compound view showing a group avatar, group name and message preview; it inflates its layout
 * into itself and hands the three views to callers through getters, which fill them.
 */
package com.netease.nim.uikit.x7.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.myview.iv.RoundImageView;

public class YunXinView extends RelativeLayout {
    private TextView teamName_tv; //群名字
    private TextView messageContent_tv;//消息内容
    private RoundImageView teamIcon_iv;//群头像

    public YunXinView(Context context) {
        super(context);
        initView(context);
    }

    public YunXinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YunXinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    /**
     * Shared by all three constructors, so the view fields are bound no matter how the view is
     * created; attrs are not read.
     */
    private void initView(final Context context){
        View view_teaminfo = View.inflate(context, R.layout.im_myview_yunxin_view_ll,this);
        //群名
        teamName_tv = (TextView)view_teaminfo.findViewById(R.id.myView_yunXin_teamName_tv);
        //消息内容
        messageContent_tv = (TextView)view_teaminfo.findViewById(R.id.myView_yunXin_messageContent_tv);
        //群头像
        teamIcon_iv = (RoundImageView)view_teaminfo.findViewById(R.id.myView_yunXin_teamIcon_iv);
    }

    public RoundImageView getTeamIcon_iv() {
        return teamIcon_iv;
    }

    public TextView getTeamName_tv() {
        return teamName_tv;
    }

    public TextView getMessageContent_tv() {
        return messageContent_tv;
    }
}
