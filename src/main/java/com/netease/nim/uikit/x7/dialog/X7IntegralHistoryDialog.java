/*
 * Loads a user's points history for one group from the server and shows it as a list in a bottom
 * dialog, or shows an empty-state view when there are no records. The constructor builds the
 * layout and an adapter over an empty list, then starts the request. The dialog shows itself from
 * the success callback, so callers do not call show().
 */
package com.netease.nim.uikit.x7.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.adapter.X7IntegralHistoryAdapter;
import com.netease.nim.uikit.x7.bean.im.X7ImIntegralHistoryLogsBean;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.weldania.base.myview.dialog.BaseBottomDialog;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class X7IntegralHistoryDialog extends BaseBottomDialog {
    private Activity activity;
    private List<X7ImIntegralHistoryLogsBean.UserScoreLogArrBean> userScoreLogArr;
    private X7IntegralHistoryAdapter adapter;

    private RelativeLayout dialogIntegralHistorLl;
    private RecyclerView dialogIntegralHistoryLogsRc;
    private TextView dialogIntegralHistoryCloseTv;
    private LinearLayout root;
    private LinearLayout dialogIntegralHistoryNoLogRecordsLl;

    /**
     * context must be an Activity, as it is cast here; groupId is passed unchanged to the
     * points-log request.
     */
    public X7IntegralHistoryDialog(@NonNull Context context, String groupId, int themeResId) {
        super(context, themeResId);
        this.activity = (Activity) context;
        initView();
        initData(groupId);
    }


    /**
     * 加载布局
     */
    private void initView() {
        setContentView(R.layout.x7_dialog_integral_history_cl);
        initWindow();
        root = findViewById(R.id.root);
        dialogIntegralHistorLl = findViewById(R.id.dialog_integral_histor_ll);
        dialogIntegralHistoryLogsRc = findViewById(R.id.dialog_integral_history_logs_rc);
        dialogIntegralHistoryCloseTv = findViewById(R.id.dialog_integral_history_close_tv);
        dialogIntegralHistoryNoLogRecordsLl = findViewById(R.id.dialog_integral_history_no_log_records_ll);

        // userScoreLogArr is still null on a fresh instance, so the adapter always starts with an
        // empty list; server data arrives later through setRefresh.
        if (userScoreLogArr == null) {
            userScoreLogArr = new ArrayList<>();
        }

        adapter = new X7IntegralHistoryAdapter(userScoreLogArr);
        LinearLayoutManager ll = new LinearLayoutManager(activity);
        ll.setOrientation(LinearLayoutManager.VERTICAL);

        dialogIntegralHistoryLogsRc.setLayoutManager(ll);
        dialogIntegralHistoryLogsRc.setAdapter(adapter);

    }

    private void initData(String groupId) {

        // Only onSuccess is overridden here, and it is the only place this class calls show(). If
        // the JSON cannot be parsed or a lookup throws, the exception is logged and the dialog
        // stays hidden.
        YunXinHttpUtil.getInstance().getUserGroupChatPointsLogs(activity, groupId, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);

                    // getInt throws when errorno is missing, which ends in the catch. Errorno 0
                    // leads to parsing; any other value shows the empty state.
                    int errorno = jsonObject.getInt("errorno");

                    if (errorno == 0) {
                        X7ImIntegralHistoryLogsBean userGroupIntegralInfoBean = JsonParser.fromJson(json, X7ImIntegralHistoryLogsBean.class);
                        // Records are listed only when the parsed bean exists and its list has at
                        // least one entry; an empty array falls through to the empty-state branch.
                        // INVISIBLE rather than GONE keeps both views' space in the layout.
                        if (userGroupIntegralInfoBean != null && userGroupIntegralInfoBean.getUserScoreLogArr().size() > 0) {
                            adapter.setRefresh(userGroupIntegralInfoBean.getUserScoreLogArr());
                            dialogIntegralHistoryNoLogRecordsLl.setVisibility(View.INVISIBLE);
                            dialogIntegralHistoryLogsRc.setVisibility(View.VISIBLE);
                            show();
                        } else {
                            dialogIntegralHistoryNoLogRecordsLl.setVisibility(View.VISIBLE);
                            dialogIntegralHistoryLogsRc.setVisibility(View.INVISIBLE);
                            show();
                        }
                    } else {
                        dialogIntegralHistoryNoLogRecordsLl.setVisibility(View.VISIBLE);
                        dialogIntegralHistoryLogsRc.setVisibility(View.INVISIBLE);
                        show();
                    }

                } catch (Exception e) {
                    LogUtils.log(LogUtils.getStackTrace(e));
                }
            }
        });

        dialogIntegralHistoryCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }


}
