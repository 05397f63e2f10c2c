/*
 * Shows the places where one coupon can be used. onPostInit reads "coupon_id" from the launching
 * intent and asks SdkApiClient for that coupon's service detail. The callback parses the
 * "couponData" JSON array with Gson and posts the list to uiHandler. The handler passes it to
 * updateList, which fills the adapter and switches between the grid and the no-data view. Queued
 * handler messages are dropped in onStop when the activity is finishing, and again in onFinishing.
 */
package com.weldania.smsdk.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.adapter.AccountListAdapterInterface;
import com.weldania.smsdk.adapter.CouponUseScopeAdapter;
import com.weldania.smsdk.bean.CouponUseScopeData;
import com.weldania.smsdk.myview.X7NoDataView;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.http.SdkApiClient;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 优惠券-使用范围-SDK
 */
public class MoneyTicketUseScopeActivitySDK extends X7BaseAct2SDK {


    private GridView gridView;

    /**
     * updateList casts this to AccountListAdapterInterface, so the adapter must implement that
     * interface; a failed cast is caught and only logged.
     */
    public com.weldania.smsdk.adapter.CouponUseScopeAdapter adapter;
    private TextView backView;
    /**
     * MODE_APPEND and MODE_REFRESH travel as Message.what from the network callback to uiHandler,
     * and they decide how updateList feeds the adapter.
     */
    protected final static int MODE_APPEND = 0x00;

    protected final static int MODE_REFRESH = 0x01;
    /**
     * noDataView and emptyTipView form the empty state shown when the response holds no usable
     * scopes.
     */
    private X7NoDataView noDataView;
    private TextView emptyTipView;

    /**
     * 为 true 时刷新列表，否则追加数据
     */
    private boolean useRefreshMode = true;


    /**
     * 优惠券 id
     */
    private String couponId;


    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_voucher_scope_sdk;
    }

    @Override
    public void initViews() {
        super.initViews();
        gridView = (GridView) findViewById(R.id.gv_voucher_scope);
        gridView.setAdapter(adapter);

        backView = (TextView) findViewById(R.id.x7title_back);
        TextView titleCenterView = (TextView) findViewById(R.id.x7title_center);
        titleCenterView.setText(getString(R.string.x7_use_voucher_scope));

        noDataView = (X7NoDataView) findViewById(R.id.no_data_view);
        // It stays hidden until a response proves the list empty, so the grid is what appears
        // first.
        noDataView.setVisibility(View.GONE);
        emptyTipView = (TextView) findViewById(R.id.money_voucher_notsell_content_tv);
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backView) {
            finishActivity(this);
        }
    }

    @Override
    public void onPostInit() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is copied only when present; otherwise couponId keeps its default of null.
            if (intent.getStringExtra("coupon_id") != null) {
                couponId = intent.getStringExtra("coupon_id");


            }
        }
        // The request is asynchronous, so its result reaches the views only later, through
        // uiHandler.
        requestUseScope();//这个方法中加上网络请求
        if (adapter == null) {
            adapter = new com.weldania.smsdk.adapter.CouponUseScopeAdapter(this, R.layout.x7_sdk_item_district_service_ll);
        }
    }


    /**
     * 请求优惠券使用范围
     * <p/>
     * 加载或刷新列表数据
     */
    private void requestUseScope() {
        // A transport failure shows a generic query-failure toast, while a server-side error shows
        // the server's own errormsg.
        SdkApiClient.getInstance().getCouponServicesDetail(this, couponId, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(MoneyTicketUseScopeActivitySDK.this,
                        getString(R.string.x7_CheckUpdateUtils_query_failure));
            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // errorno 0 means success; any other value leaves the list untouched. A
                    // missing errorno throws and lands in the catch below.
                    if (object.getInt("errorno") == 0) {
                        // optString returns an empty string instead of throwing when couponData is
                        // absent.
                        List<CouponUseScopeData> lists = runDeferredInit(object.optString("couponData"));
                        Message message = Message.obtain();
                        message.obj = lists;
                        // useRefreshMode is only read here and starts true, so within this class
                        // each response is sent as MODE_REFRESH and replaces the list.
                        message.what = useRefreshMode ? MODE_REFRESH : MODE_APPEND;
                        // Posting through uiHandler keeps adapter and view changes on the
                        // handler's looper thread, whichever thread runs this callback.
                        uiHandler.sendMessage(message);
                    } else {
                        ToastUtils.show(MoneyTicketUseScopeActivitySDK.this, object.getString("errormsg"));
                    }
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.getStackTrace(e));
                    ToastUtils.show(MoneyTicketUseScopeActivitySDK.this, "网络异常，请重试");
                }
            }
        });

    }


    /**
     * 把返回的 json 解析为优惠券使用范围列表
     */
    protected List<CouponUseScopeData> runDeferredInit(String couponData) {

        // The TypeToken keeps the generic element type, so Gson builds CouponUseScopeData objects
        // rather than generic maps.
        Gson gson = new Gson();
        List<CouponUseScopeData> lists = gson.fromJson(couponData, new TypeToken<List<CouponUseScopeData>>() {
        }.getType());
        return lists;
    }

    /**
     * A null list returns with no view changes. An empty list hides the grid and shows the no-data
     * text. A non-empty list goes to the adapter by mode. Any exception is logged, not rethrown.
     */
    protected void updateList(final List<CouponUseScopeData> resultDataList, int mode) {
        if (resultDataList == null) {
            return;
        }

        try {

            if (resultDataList.size() > 0) {

                int oldSize = resultDataList.size();

                // For example, three items with MODE_REFRESH replace the adapter's data with those
                // three, while MODE_APPEND adds them after the existing items. Any other mode
                // leaves the adapter alone but still shows the grid.
                if (mode == MODE_REFRESH) {
                    ((AccountListAdapterInterface) adapter).setData(resultDataList);
                }
                if (mode == MODE_APPEND) {
                    ((AccountListAdapterInterface) adapter).appendItems(resultDataList);
                }
                gridView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } else {
                gridView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                emptyTipView.setText(getString(R.string.no_game_zone_info));
            }
        } catch (Exception e1) {
            LogUtils.logError(LogUtils.getStackTrace(e1));
            LogUtils.logError("setData出错()");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Messages are cleared only when the activity is leaving for good; a stop caused by moving
        // to the background keeps a pending result so it can still be applied.
        if (isFinishing()) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A Handler built without an explicit Looper binds to the thread that constructs the activity.
     * A null list is turned into the empty state here, because updateList would return without
     * touching the views.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                List<CouponUseScopeData> srcDatas = (List<CouponUseScopeData>) msg.obj;
                int mode = msg.what;
                if (srcDatas != null) {//加载数据
                    updateList(srcDatas, mode);
                } else {//暂无数据
                    gridView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    emptyTipView.setText(getString(R.string.no_game_zone_info));
                }
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTrace(e));
            }
        }
    };

    @Override
    protected void onFinishing() {
        // Any queued result is dropped so handleMessage cannot reach views during teardown.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        StrUtilsSDK.setNull(adapter);
    }
}
