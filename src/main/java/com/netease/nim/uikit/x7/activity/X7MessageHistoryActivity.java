/*
 * Shows a chat's message history as three ViewPager pages: all messages, pictures and videos, and
 * stickers. Each page is a fragment that receives the account and session type from the launching
 * intent. A row of three text tabs mirrors the pager: tapping a tab jumps to its page, and page
 * changes restyle the tabs so the selected one is white on green. The toolbar's right button
 * clears this chat's history from several stores and, one second later, posts a
 * ClearHistoryRecordEvent on EventBus, while the search icon opens text search for the same
 * account.
 */
package com.netease.nim.uikit.x7.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.x7.bean.eventbus.ClearHistoryRecordEvent;
import com.netease.nim.uikit.x7.db.dao.TeamBlessingBagMessageDao;
import com.netease.nim.uikit.x7.fragment.historyfragment.X7AllMsgHistoryFragment;
import com.netease.nim.uikit.x7.fragment.historyfragment.X7PictureVideoMsgHistoryFragment;
import com.netease.nim.uikit.x7.fragment.historyfragment.X7StickerMsgHistoryFragment;
import com.netease.nim.uikit.x7.util.X7SPKeyUtil;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X7MessageHistoryActivity extends UI implements View.OnClickListener {

    /**
     * These keys are used both as intent extras and, in getFragment, as Bundle keys for the page
     * fragments.
     */
    public static final String EXTRA_DATA_ACCOUNT = "EXTRA_DATA_ACCOUNT";
    public static final String EXTRA_DATA_SESSION_TYPE = "EXTRA_DATA_SESSION_TYPE";
    private LinearLayout messageTypeSelectLl;
    private TextView allMessageTv, pictureVideoMessageTv, faceMessageTv;
    private ImageView x7HistorySearchIv;
    private ViewPager historyMessageViewpager;
    private List<TextView> selectTextViewList;
    private String account;
    private SessionTypeEnum sessionType;

    /**
     * sessionType travels as a Serializable extra and is read back in onParseIntent.
     */
    public static void start(Context context, String account, SessionTypeEnum sessionType) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA_ACCOUNT, account);
        intent.putExtra(EXTRA_DATA_SESSION_TYPE, sessionType);
        intent.setClass(context, X7MessageHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * The tab at position gets white text on the green rounded background, and every other tab
     * gets grey text on the light rounded background. A null list is ignored.
     */
    private void setTextViewStyle(int position) {
        if (selectTextViewList == null) {
            return;
        }
        for (int i = 0; i < selectTextViewList.size(); i++) {
            TextView textView = selectTextViewList.get(i);
            int textColor = i != position ? R.color.base_black_9 : R.color.white;
            int background = i != position ? R.drawable.x7base_f2f2f2_round_bg : R.drawable.x7base_im_bg_solid_green_12cdb0_corner_50;
            textView.setTextColor(AppContextHolder.getColor(textColor));
            textView.setBackgroundResource(background);
        }
    }

    private void setAdapter() {
        historyMessageViewpager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return getFragment(position);
            }

            @Override
            public int getCount() {
                // The page count follows the tab list, so the tabs and the cases in getFragment
                // must stay in step. A fourth tab would reach the default branch, which returns
                // null.
                return selectTextViewList.size();
            }
        });

    }

    /**
     * Each call builds a new fragment with its own Bundle holding the account and session type.
     */
    private Fragment getFragment(int position) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DATA_ACCOUNT, account);
        bundle.putSerializable(EXTRA_DATA_SESSION_TYPE, sessionType);
        switch (position) {
            case 0:
                return X7AllMsgHistoryFragment.newInstance(bundle);
            case 1:
                return X7PictureVideoMsgHistoryFragment.newInstance(bundle);
            case 2:
                return X7StickerMsgHistoryFragment.newInstance(bundle);
            default:
                return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(this).inflate(R.layout.x7_message_history_activity, null));
        messageTypeSelectLl = (LinearLayout) findViewById(R.id.message_type_select_ll);
        allMessageTv = (TextView) findViewById(R.id.all_message_tv);
        pictureVideoMessageTv = (TextView) findViewById(R.id.picture_video_message_tv);
        faceMessageTv = (TextView) findViewById(R.id.face_message_tv);
        x7HistorySearchIv = (ImageView) findViewById(R.id.x7_history_search_iv);
        historyMessageViewpager = (ViewPager) findViewById(R.id.history_message_viewpager);
        allMessageTv.setOnClickListener(this);
        pictureVideoMessageTv.setOnClickListener(this);
        faceMessageTv.setOnClickListener(this);
        x7HistorySearchIv.setOnClickListener(this);

        // List order is page order: index 0 is all messages, 1 is pictures and videos, 2 is
        // stickers.
        selectTextViewList = new ArrayList<>();
        selectTextViewList.add(allMessageTv);
        selectTextViewList.add(pictureVideoMessageTv);
        selectTextViewList.add(faceMessageTv);
        X7Util.setLucencyTitleBar(this);
        NimToolBarOptions options = new NimToolBarOptions();
        options.titleId = R.string.teamMessage_record;
        setToolBar(R.id.toolbar, options);
        // onParseIntent must run before setAdapter so that account and sessionType are set before
        // the pager requests its fragments.
        onParseIntent();
        setAdapter();
        historyMessageViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTextViewStyle(position);
            }
        });
        // The listener fires only when the page changes, so the starting page is styled here.
        setTextViewStyle(historyMessageViewpager.getCurrentItem());

        // 设置预加载数量
        historyMessageViewpager.setOffscreenPageLimit(2);
    }

    @Override
    public void onClick(View v) {
        // A tab tap moves to its page without a smooth scroll and restyles the tabs directly.
        if (selectTextViewList.contains(v)) {
            historyMessageViewpager.setCurrentItem(selectTextViewList.indexOf(v), false);
            setTextViewStyle(selectTextViewList.indexOf(v));
        }if (v == allMessageTv || v == pictureVideoMessageTv || v == faceMessageTv) {

        } else if (v == x7HistorySearchIv) {
            // The search icon opens the text history search screen for this account.
            X7SearchTextMsgHistoryActivity.startActivityForResult(X7MessageHistoryActivity.this, account, 0);
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onParseIntent() {
        this.account = getIntent().getStringExtra(EXTRA_DATA_ACCOUNT);
        this.sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_DATA_SESSION_TYPE);

        TextView tvRight = findView(R.id.toolbar_right_operate_tv);
        tvRight.setText(R.string.clear_empty);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("xfp:GroupId:" + account);

                // Clearing covers four stores: the NIM message service's chat history, the open
                // message list panel, stored blessing bag messages for this id, and the current
                // time saved under the account's clear-history key.
                NIMClient.getService(MsgService.class).clearChattingHistory(account, sessionType);
                MessageListPanelHelper.getInstance().notifyClearMessages(account);
                TeamBlessingBagMessageDao.getInstance(X7MessageHistoryActivity.this).deleteBlessingBagMessageByTeamId(account);
                X7Util.getX7SharedPreferences().edit().putLong(X7SPKeyUtil.getInstance().getClearHistoryKey(account), System.currentTimeMillis()).apply();

                // ClearHistoryRecordEvent is posted 1000 ms later through the main handler.
                AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ClearHistoryRecordEvent());
                    }
                }, 1000);
            }
        });
    }
}
