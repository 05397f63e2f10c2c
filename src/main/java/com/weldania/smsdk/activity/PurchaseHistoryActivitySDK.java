/*
 * Shows a user's purchase history, either as a grid filled from a recharge-list API reply or as a
 * web page at a signed URL, with a stored preference deciding whether the records are hidden.
 * initViews binds the views and applies the stored preference, onPostInit builds the signed URL,
 * and click handlers let the user hide records through a confirmation dialog or restore them with
 * a long press on the title. The "showDealHistory" preference is shared by applyHistoryVisibility,
 * the dialog callback and the long-press handler. Both page-loading paths skip the load while
 * historyUrl is empty.
 */
package com.weldania.smsdk.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.adapter.PurchaseHistoryAdapter;
import com.weldania.smsdk.bean.PurchaseHistoryBean;
import com.weldania.base.myview.recycler.XWebView;
import com.weldania.smsdk.myview.recyclerview.HideDealRecordDialog;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.LongClickUtils;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import okhttp3.Call;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PurchaseHistoryActivitySDK extends X7BaseAct2SDK {

    private TextView backButton;
    private TextView titleView;
    GridView purchaseGrid;
    PurchaseHistoryAdapter purchaseHistoryAdapter;

    //判断是否有可以消费的历史
    LinearLayout emptyLayout;
    TextView hideDealRecordView;
    private XWebView webView;
    /**
     * Signed page address set by buildHistoryUrl; it stays null until then, and both loading paths
     * check for a non-empty value before using it.
     */
    private String historyUrl;

    private void loadRechargeList() {
        // The reply is parsed inside the callback, and view changes are posted with runOnUiThread
        // so they run on the main thread whichever thread calls back.
        SdkApiClient.getInstance().getRechargeList(new RequestHelper(), "1", this, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String errorno = jsonObject.optString("errorno");
                    // Only "0" counts as success; "-1" shows the server's errormsg as a toast, and
                    // any other code leaves the views unchanged.
                    if ("0".equals(errorno)) {
                        String purchaseHistoryString = jsonObject.optString("vmoney_history_list");
                        // If vmoney_history_list is missing, optString yields an empty string and
                        // Gson returns null for it, which the null check below treats like an
                        // empty list.
                        final List<PurchaseHistoryBean> purchaseHistoryBeans = parsePurchaseHistory(purchaseHistoryString);
                        PurchaseHistoryActivitySDK.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With no records the empty-state layout replaces the grid and the
                                // hide button, since there is nothing left to hide.
                                if (purchaseHistoryBeans == null || purchaseHistoryBeans.size() == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    hideDealRecordView.setVisibility(View.GONE);
                                    purchaseGrid.setVisibility(View.GONE);
                                } else {
                                    purchaseHistoryAdapter.setData(purchaseHistoryBeans);
                                }
                            }
                        });
                    } else if ("-1".equals(errorno)) {
                        ToastUtils.show(PurchaseHistoryActivitySDK.this, jsonObject.optString("errormsg"));
                    }
                } catch (Exception exception) {
                    // Malformed JSON or a Gson type mismatch ends up here and is only logged, so
                    // the screen keeps its current state.
                    LogUtils.log(exception.toString());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    private List<PurchaseHistoryBean> parsePurchaseHistory(String json) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // PurchaseHistoryBean objects rather than plain maps.
        return new Gson().fromJson(json, new TypeToken<List<PurchaseHistoryBean>>() {
        }.getType());
    }

    @Override
    public void initViews() {
        super.initViews();

        backButton = (TextView) this.findViewById(R.id.x7title_back);
        titleView = (TextView) this.findViewById(R.id.x7title_center);
        titleView.setText(this.getString(R.string.x7_purse_history));
        hideDealRecordView = (TextView) this.findViewById(R.id.hide_deal_record);
        hideDealRecordView.setText(this.getString(R.string.hide_deal_record));
        purchaseGrid = (GridView) this.findViewById(R.id.gv_purchase_history);
        purchaseGrid.setAdapter(purchaseHistoryAdapter);

        //判断是否有购买历史，没有就出现布局提示
        emptyLayout = (LinearLayout) this.findViewById(R.id.money_record_notsell_ll);
        webView = (XWebView) this.findViewById(R.id.purchase_history_webview);
        webView.setBackgroundColor(AppContextHolder.getColor(R.color.x7_half_transparent));
        // Uses whatever historyUrl holds at this moment; the page loads here only if
        // buildHistoryUrl has already filled it.
        applyHistoryVisibility();

    }

    private void buildHistoryUrl() {
        String mid = X7UserDataManger.getUserBean().mid;
        // A missing member id is sent as "0" so the request still carries a mid value.
        if (ArrayUtils.isEmpty(mid)) {
            mid = "0";
        }
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("gid", UserSessionData.getUserBaseInfo().gid);
        // The returned map, not params, becomes the query string, so whatever the signing helper
        // adds ends up in the URL.
        Map<String, String> sign = StrUtilsSDK.getYHUserCentreSign(params);
        // Example: a returned map of mid=5 and gid=9 gives baseUrl +
        // "/util/rechargeList?mid=5&gid=9".
        historyUrl = SdkConfig.baseUrl
                + "/util/rechargeList?"
                + getKeyValStr(sign);
    }



    @Override
    public void onPostInit() {
        super.onPostInit();
        buildHistoryUrl();

    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        backButton.setOnClickListener(this);
        hideDealRecordView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        // The long press undoes hiding, with a 1000 ms duration passed to the helper: it stores
        // false, shows the hide button and the web view, and reloads the page when the URL is set.
        LongClickUtils.bindLongClick(AppUtils2.getMainHandler(), titleView, 1000l, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                prefs.edit().putBoolean("showDealHistory", false).apply();
                emptyLayout.setVisibility(View.GONE);
                hideDealRecordView.setVisibility(View.VISIBLE);
                if (StringUtils.isNotEmpty(historyUrl)) {
                    webView.loadUrl(historyUrl);
                }
                webView.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }


    @Override
    protected void onFinishing() {

    }


    /**
     * Loads the page only when historyUrl is already set, so it relies on buildHistoryUrl
     * having run first. Otherwise the web view keeps the visibility it has from the layout.
     */
    private void applyHistoryVisibility() {
        // "showDealHistory" set means the user chose to hide the records
        boolean showHistory = prefs.getBoolean("showDealHistory", false);
        // When this branch runs, the grid, the button and the page are all removed, and the empty
        // layout keeps whatever visibility the layout file gives it.
        if (showHistory) {
            purchaseGrid.setVisibility(View.GONE);
            hideDealRecordView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        } else if (StringUtils.isNotEmpty(historyUrl)) {
            webView.loadUrl(historyUrl);
            webView.setVisibility(View.VISIBLE);
        }
    }

    private void showHideDealRecordDialog() {
        HideDealRecordDialog hideDealRecordDialog = new HideDealRecordDialog(this);
        hideDealRecordDialog.setOnHideDealRecordFinishListener(new HideDealRecordDialog.OnHideDealRecordFinishListener() {
            @Override
            public void onFinish(boolean isFinish) {
                // A false result changes nothing; true stores the hidden state, so the records
                // stay hidden the next time initViews applies the preference.
                if (isFinish) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    purchaseGrid.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    hideDealRecordView.setVisibility(View.GONE);
                    prefs.edit().putBoolean("showDealHistory", true).apply();
                }
            }
        });
        hideDealRecordDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are matched by identity; the title has no branch here, so a short tap on it does
        // only what super.onClick does.
        if (v == backButton) {
            finishActivity(this);
        } else if (v == hideDealRecordView) {
            showHideDealRecordDialog();
        }
    }

    /**
     * Joins the entries into key=value pairs separated by '&', trimming each value and following
     * the map's iteration order.
     */
    private String getKeyValStr(Map<String, String> params) {
        StringBuilder sBuilder = new StringBuilder();
        // Captured from the still-empty builder, so the fallback return is an empty string.
        String result = sBuilder.toString();
        try {
            Iterator i = params.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();

                sBuilder.append((String) entry.getKey()).append("=").append(((String) entry.getValue()).trim()).append("&");
            }
            // Cuts the trailing '&'; for an empty map the index -1 throws, and the catch returns
            // the empty fallback, as it also does when a null value reaches trim.
            return sBuilder.toString().substring(0, sBuilder.toString().length() - 1);
        } catch (Exception e) {
            LogUtils.log(LogUtils.stackTraceOf(e));
            e.printStackTrace();
            return result;
        }
    }

    @Override
    public int getLayoutResId() {
        // The layout must define every id looked up in initViews, or findViewById returns null and
        // the calls that follow fail.
        return R.layout.x7_activity_purchase_history;
    }
}
