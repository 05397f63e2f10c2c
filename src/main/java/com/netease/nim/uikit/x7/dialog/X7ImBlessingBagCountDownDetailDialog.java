/*
 * A dialog that lists a room's counting-down blessing bags in a looping card layout. The
 * constructor does all the work in order: it inflates the layout and attaches the adapter, wires
 * the close icon, then fetches the room's bags. It shows itself whenever the list is not null,
 * even when the list is empty, so constructing it is enough to display it.
 */
package com.netease.nim.uikit.x7.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.adapter.X7BlessingBagCountDownDetailAdapter;
import com.netease.nim.uikit.x7.myview.LooperLayoutManager;
import com.netease.nim.uikit.x7.util.BlessingBagInquireUtils;
import com.weldania.base.myview.dialog.BaseDialog;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;

import java.util.List;

public class X7ImBlessingBagCountDownDetailDialog extends BaseDialog {
    private RecyclerView blessingBagCountDownDetailRc;
    private ImageView blessingBagCountDownCloseIv;
    private X7BlessingBagCountDownDetailAdapter adapter;
    private LooperLayoutManager mCardLoopLayoutManager;
    private String groupChatIds;

    public X7ImBlessingBagCountDownDetailDialog(Context context, String roomId, int themeResId) {
        super(context, themeResId);
        // activity is inherited from BaseDialog. The cast requires the context to be an Activity.
        activity = (Activity) context;
        groupChatIds=roomId;
        initView();
        initListener();
        initData();
    }

    private void initView() {
        setContentView(R.layout.x7_dialog_blessing_bag_countdown_detail);

        blessingBagCountDownDetailRc = (RecyclerView) findViewById(R.id.blessing_bag_count_down_detail_rc);
        blessingBagCountDownCloseIv = (ImageView) findViewById(R.id.blessing_bag_count_down_close_iv);
        // In landscape the close icon is hidden, although initListener still sets its click
        // handler.
        if (AppContextHolder.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            blessingBagCountDownCloseIv.setVisibility(View.GONE);
        }
        adapter = new X7BlessingBagCountDownDetailAdapter(this);
        blessingBagCountDownDetailRc.setAdapter(adapter);
    }

    private void initData() {
        try {
            List countDownBags = BlessingBagInquireUtils.getInstance().getCountDownBags(groupChatIds);
            if (countDownBags != null) {
                // At most three cards go to the layout manager: 5 bags gives 3 and 2 bags gives 2.
                // The gap passed is -5*132 = -660.
                mCardLoopLayoutManager = new LooperLayoutManager(Math.min(countDownBags.size(), 3));
                mCardLoopLayoutManager.setItemGap(-5*132);
                blessingBagCountDownDetailRc.setLayoutManager(mCardLoopLayoutManager);
                adapter.onRefresh(countDownBags);
                // Showing happens here, after the data is loaded. A null list only logs a message
                // and never shows the dialog.
                show();
            } else {
                LogUtils.i("倒计时beans数据为空了");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getExceptionMessage(e));
        }
    }

    public void initListener() {
        blessingBagCountDownCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
