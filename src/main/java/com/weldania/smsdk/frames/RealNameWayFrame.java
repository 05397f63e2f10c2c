/*
 * Screen where the user picks one of two ways to do real-name verification, each opened through
 * the FragmentNavigator singleton with this frame passed in, plus a back icon that closes the
 * frame.
 */
package com.weldania.smsdk.frames;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.utils.frames.FragmentNavigator;

public class RealNameWayFrame extends SidebarFrameActivity {
    private TextView normalWayTv;
    private TextView appendixWayTv;
    private ImageView backIv;
    @Override
    public int getLayoutResId() {
        return R.layout.layout_internation_real_way;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        normalWayTv = findViewById2(R.id.tv_real_name_way_normal);
        appendixWayTv = findViewById2(R.id.tv_real_name_way_Appendix);
        backIv = findViewById2(R.id.iv_act_real_name_way_back);
    }

    /**
     * Relies on the fields set in bindViews, so it must run after it; this class is the click
     * listener for all three views.
     */
    @Override
    protected void setupListeners() {
        super.setupListeners();
        normalWayTv.setOnClickListener(this);
        appendixWayTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first.
        super.onClick(view);
        if (view == normalWayTv){//正常输入实名信息
            FragmentNavigator.getInstance().openRealNameAuth(this);
        } else if (view == appendixWayTv){//上传附件实名
            FragmentNavigator.getInstance().openRealNameUpload(this);
        } else if (view == backIv){
            finishFrame();
        }
    }
}
