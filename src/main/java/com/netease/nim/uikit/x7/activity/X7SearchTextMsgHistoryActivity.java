/*
 * Searches one team's text chat history by keyword through a remote HTTP service and shows the
 * hits in a paged list. A fresh search starts from the keyboard's search action or the confirm
 * button. It resets the page to 1 and calls getSearchResult with firstLoad true, while later pages
 * come from the adapter's load-more callback with firstLoad false. The reply is parsed and handed
 * to setData, which runs on the main handler, drops results whose keyword no longer matches the
 * box, then replaces or appends rows and advances searchPage. Any edit to the text clears the list
 * and resets the paging state through afterTextChange.
 */
package com.netease.nim.uikit.x7.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.loadmore.X7LoadMoreView;
import com.netease.nim.uikit.x7.adapter.X7SearchTextHistoryMsgAdapter;
import com.netease.nim.uikit.x7.bean.history.QueryTextHistoryEntity;
import com.netease.nim.uikit.x7.myview.NoDataView;
import com.netease.nim.uikit.x7.myview.SwipeItemLayout;
import com.netease.nim.uikit.x7.util.X7RuanjianpanUtil;
import com.netease.nim.uikit.x7.util.X7SPKeyUtil;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.KeyboardUtil;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 文字聊天消息记录搜索界面
 */
public class X7SearchTextMsgHistoryActivity extends UI implements View.OnClickListener, TextView.OnEditorActionListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Key under which the caller passes the team id; parseIntentData reads it back.
     */
    private static final String EXTRA_ID = "EXTRA_ID";                          // 拿到群id
    private LinearLayout x7TextHistoryTitle;
    private EditText x7SearchContentEt;
    private ImageView x7SearchClearIv;
    private TextView searchSureTv;
    private RecyclerView textHistoryRc;
    private LinearLayoutManager layoutManager;
    private ImageView titleBackIv;
    private NoDataView noDataView;

    private String teamId;                                                      // 群id
    /**
     * 1-based number of the page the next request asks for. It is reset to 1 before each fresh
     * search and incremented in setData after each page is shown.
     */
    private int searchPage = 1;
    private X7SearchTextHistoryMsgAdapter historyMsgAdapter;                     // adapter
    /**
     * Set from the reply's isNeedPage flag; while false, onLoadMoreRequested sends nothing. Reset
     * to true whenever the text changes.
     */
    private boolean haveNextPage = true;                                         // 是否有下一页

    /**
     * Opens the screen for a result, so the caller's onActivityResult receives requestCode when it
     * closes; teamId travels in the EXTRA_ID extra.
     */
    public static void startActivityForResult(Activity activity, String teamId, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ID, teamId);
        intent.setClass(activity, X7SearchTextMsgHistoryActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private void parseIntentData() {
        Intent intent = getIntent();
        teamId = intent.getStringExtra(EXTRA_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs in one try block, so an exception in any step is logged and the later
        // steps are skipped, leaving the screen partly wired.
        try {
            setContentView(R.layout.x7_search_text_history_msg_layout);
            X7Util.setLucencyTitleBar(this);
            // teamId must be read before any search, since every query and the clear-history
            // preference key use it.
            parseIntentData();

            x7TextHistoryTitle = findViewById(R.id.x7_text_history_title);
            x7SearchContentEt = findViewById(R.id.x7_search_content_et);
            x7SearchClearIv = findViewById(R.id.x7_search_clear_iv);
            searchSureTv = findViewById(R.id.search_sure_tv);
            textHistoryRc = findViewById(R.id.text_history_rc);
            titleBackIv = findViewById(R.id.title_back_iv);
            x7SearchContentEt = findViewById(R.id.x7_search_content_et);
            noDataView = findViewById(R.id.text_history_noDataView);
            x7SearchContentEt.setHint(R.string.x7_find_chat_logs);

            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);         // 纵向
            textHistoryRc.setLayoutManager(layoutManager);

            // Starts with an empty list; rows arrive only through setNewData or addData in
            // setData.
            historyMsgAdapter = new X7SearchTextHistoryMsgAdapter(textHistoryRc, R.layout.x7_search_text_history_item, new ArrayList<>());

            // Lets rows built as SwipeItemLayout be swiped by touch.
            textHistoryRc.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
            textHistoryRc.setAdapter(historyMsgAdapter);

            historyMsgAdapter.setLoadMoreView(new X7LoadMoreView());
            // With this activity as listener, the adapter calls onLoadMoreRequested when its
            // load-more footer needs the next page.
            historyMsgAdapter.setOnLoadMoreListener(this);

            searchSureTv.setOnClickListener(this);
            x7SearchClearIv.setOnClickListener(this);
            titleBackIv.setOnClickListener(this);
            x7SearchContentEt.setOnEditorActionListener(this);

            // Attached last, after the adapter and views that afterTextChange touches exist.
            setSearchText();

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getExceptionMessage(e));
        }
    }

    // 点击软键盘上的搜索按钮
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action starts a query; any other action is still reported as
        // handled.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            try {
                // Text is trimmed first, so leading and trailing spaces never reach the query.
                String keyWord = x7SearchContentEt.getText().toString().trim();
                if (ArrayUtils.isAllNotEmpty(keyWord)) {
                    searchPage = 1;
                    getSearchResult(teamId, keyWord, String.valueOf(searchPage), true);
                }
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getExceptionMessage(e));
                e.printStackTrace();
            }
            return true;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 编辑框输入改变
     */
    public void afterTextChange(String msg) {
        try {
            historyMsgAdapter.clearData();
            noDataView.setVisibility(View.GONE);
            searchPage = 1;
            haveNextPage = true;
            x7SearchClearIv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getExceptionMessage(e));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == searchSureTv) {
            String keyWord = x7SearchContentEt.getText().toString().trim();
            if (ArrayUtils.isAllNotEmpty(keyWord)) {
                // Only the button path hides the keyboard here; the IME action path leaves that to
                // the input method.
                KeyboardUtil.hideSoftInput(x7SearchContentEt);
                searchPage = 1;
                getSearchResult(teamId, keyWord, String.valueOf(searchPage), true);
            }

        } else if (v == x7SearchClearIv) {
            // Clearing goes through the text watcher, which empties the list, resets paging and
            // hides this icon.
            x7SearchContentEt.setText("");

        } else if (v == titleBackIv) {
            onBackPressed();
        }
    }


    // -------------------------------------- 搜索聊天记录 ----------------------------------------

    /*** 编辑框文本改变 */
    private void setSearchText() {
        try {
            x7SearchContentEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    afterTextChange(s.toString());
                }
            });

            // Any touch on the list closes the soft keyboard; returning false lets the same touch
            // still scroll the list or swipe a row.
            textHistoryRc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    X7RuanjianpanUtil.closeRuanJianPan(x7SearchContentEt);          // 关闭软键盘
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getExceptionMessage(e));
        }
    }

    // 搜索聊天记录
    private void getSearchResult(String teamId, final String keyWord, String searchPage, final boolean firstLoad) { // 查询关键记录
        // Time this team's history was last cleared, read from shared preferences under a
        // team-specific key, or 0 if never stored; it is sent as a string with the query.
        long clearLogsTime = X7Util.getX7SharedPreferences().getLong(X7SPKeyUtil.getInstance().getClearHistoryKey(teamId), 0);
        // Only onSuccess is handled. Every view change is posted to the main handler through
        // setData or finishLoadMore, so it runs on the UI thread whichever thread delivers the
        // reply.
        YunXinHttpUtil.getInstance().queryTextHistory(teamId, keyWord, searchPage, String.valueOf(clearLogsTime), firstLoad, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // errorno 0 marks success; any other value shows the server's errormsg as a
                    // toast and ends the pending load-more.
                    if (jsonObject.getInt("errorno") == 0) {
                        QueryTextHistoryEntity bean = JsonParser.fromJson(result, QueryTextHistoryEntity.class);
                        setData(bean, keyWord, firstLoad);

                    } else {
                        ToastUtils.show(jsonObject.getString("errormsg"));
                        finishLoadMore(firstLoad);
                    }
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.getExceptionMessage(e));
                    e.printStackTrace();
                    // A reply that is not valid JSON or lacks errorno also ends the pending
                    // load-more instead of leaving the footer spinning.
                    finishLoadMore(firstLoad);
                }
            }
        });
    }

    /**
     * For a first page it does nothing, because no load-more footer is pending; for later pages it
     * marks the footer failed on the main thread.
     */
    private void finishLoadMore(boolean firstLoad) {
        if (firstLoad) {
            return;
        }
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Fail, not complete: complete rebinds the visible footer, which asks for the
                // same page again at once. Fail waits for the footer's tap to retry.
                historyMsgAdapter.loadMoreFail();
            }
        });
    }

    // 设置搜索出来的数据
    private void setData(final QueryTextHistoryEntity bean, final String keyWord, final boolean firstLoad) {
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // A reply for a keyword the user has since changed is dropped. For example, with a
                // search for "abc" and "abcd" typed before the reply, the "abc" rows are never
                // shown.
                if (!keyWord.equals(x7SearchContentEt.getText().toString().trim())) {
                    return;
                }
                // An empty first page swaps the list for the no-data view and returns before
                // searchPage or haveNextPage change.
                if (firstLoad && bean.getChatList().size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    textHistoryRc.setVisibility(View.GONE);
                    noDataView.getNoDataHint_tv().setText(AppContextHolder.getString(R.string.x7_no_search_history));
                    return;
                }

                textHistoryRc.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                // Only the exact string "1" means another page exists; any other value, including
                // null, ends paging.
                haveNextPage = "1".equals(bean.getIsNeedPage());                                    // 是否有下一页
                // After the first page is shown, searchPage goes from 1 to 2, so the next
                // load-more asks for "2".
                searchPage++;                                                                                   // 记录第几页值
                historyMsgAdapter.setKeyWord(keyWord);                                      // 关键词
                // The first page replaces every row; later pages are appended after the existing
                // ones.
                if (firstLoad) {
                    historyMsgAdapter.setNewData(bean.getChatList());
                } else {
                    historyMsgAdapter.addData(bean.getChatList());
                }

                // loadMoreComplete keeps the footer ready to ask for the next page; loadMoreEnd
                // puts it in its end state so no further requests fire.
                if (haveNextPage) {
                    historyMsgAdapter.loadMoreComplete();
                } else {
                    historyMsgAdapter.loadMoreEnd();
                }
            }
        });
    }

    // 设置空界面
    private boolean setNoDataStyle(final QueryTextHistoryEntity bean, final boolean firstLoad) {
        if (firstLoad && bean.getChatList().size() == 0) {
            AppContextHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    noDataView.setVisibility(View.VISIBLE);
                    textHistoryRc.setVisibility(View.GONE);
                    noDataView.getNoDataHint_tv().setText(AppContextHolder.getString(R.string.x7_no_search_history));
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Once a reply reported the last page, further footer requests are ignored until the text
        // changes.
        if (!haveNextPage) {                  // 没有下一页，直接返回
            return;
        }

        String keyWord = x7SearchContentEt.getText().toString().trim();
        // Later pages use the box's current trimmed text, which equals the first search's keyword
        // because any edit resets paging.
        if (ArrayUtils.isAllNotEmpty(keyWord)) {
            getSearchResult(teamId, keyWord, String.valueOf(searchPage), false);
        }
    }


}
