/*
 * Lets the user pick a country or area entry and returns its code and name to the frame that
 * opened it. When the "from" extra is "userCentre", the entries come from a JSON list saved in
 * preferences under "locate_area", the side index is hidden, and the pick is also saved to
 * preferences. Otherwise the entries are fetched from the server and parsed into a hot block
 * followed by a grouped full list, and the side index gets matching labels. The same countryList
 * backs both the adapter and the click handler, so list positions map straight to entries.
 */
package com.weldania.smsdk.frames;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.adapter.CountryAdapter;
import com.weldania.smsdk.bean.CountryDataBean;
import com.weldania.smsdk.bean.CountryDataForListBean;
import com.weldania.smsdk.framekit.FrameArgs;
import com.weldania.smsdk.myview.MySortView;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.base.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryCodeFrame extends SidebarFrameActivity {
    private TextView backView;
    private MySortView sortView;
    private ListView countryListView;
    private String from;
    /**
     * Labels for the side index: the hot-block label comes first when a hot list exists, followed
     * by the full list's own labels.
     */
    private List<String> sortItems;
    /**
     * Entries in display order. The adapter is given this same list, so an item position from the
     * ListView indexes it directly in onCountrySelected.
     */
    private List<CountryDataBean> countryList;
    private CountryAdapter countryAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_country_code;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Runs before the views are looked up. In the server case it only starts the request, and
        // parseCountryList, which runs when the response arrives, uses the sortView and
        // countryAdapter set below.
        loadCountryList();
        backView = findViewById2(R.id.x7title_back);
        countryListView = findViewById2(R.id.lv_country_code);
        sortView = findViewById2(R.id.sort_view);

        countryAdapter = new CountryAdapter(getActivity(), R.layout.x7_item_country_code);
        countryListView.setAdapter(countryAdapter);

        // Only the preference-backed case can have entries at this point, since a fetched list
        // fills in later. A saved list has no side index, so the index and the adapter's group
        // titles are hidden. A null result from the parser skips this as well.
        if (countryList != null && countryList.size() > 0) {
            countryAdapter.setData(countryList);
            sortView.setVisibility(View.GONE);
            countryAdapter.setHideTitles(true);
        }
        TextView mTextDialog = findViewById2(R.id.text_dialog);
        sortView.setTextView(mTextDialog);
    }

    /**
     * In the "userCentre" case this fills countryList synchronously from preferences, replacing
     * the empty list made first. In every other case it leaves that empty list in place and starts
     * the async fetch that appends to it.
     */
    private void loadCountryList() {
        countryList = new ArrayList<>();
        from = (String) getArguments().getExtra("from");
        if ("userCentre".equals(from)) {
            String localeAreaStr = prefs.getString("locate_area", "");
            countryList = JsonParser.fromJsonType(localeAreaStr, new TypeToken<List<CountryDataBean>>() {
            }.getType());
        } else {
            fetchCountryList();
        }
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // Jumps the list to the first entry for the tapped index label. A result of -2 scrolls to
        // the top, and any other negative result leaves the list where it is.
        sortView.setOnSortListChangeListenner(sortItem -> {
            int position = countryAdapter.findPositionByInitial(sortItem);
            if (position >= 0) {
                countryListView.setSelection(position);
            } else if (position == -2) {
                countryListView.setSelection(0);
            }
        });
        countryListView.setOnItemClickListener((parent, view, position, id) -> onCountrySelected(position));
        backView.setOnClickListener(this);
    }

    @Override
    public void onInitComplete() {
        super.onInitComplete();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backView) {
            finishFrame();
        }
    }

    @Override
    protected void onFinishing() {
        super.onFinishing();
        StrUtilsSDK.clear(countryList, sortItems);
        StrUtilsSDK.setNull(countryList, sortItems, countryAdapter);
    }

    protected String getTitleText() {
        if ("userCentre".equals(from)) {
            return AppUtils2.getString(R.string.x7_choose_locate);
        } else {
            return AppUtils2.getString(R.string.x7_choose_country);
        }
    }

    private void onCountrySelected(int position) {
        CountryDataBean bean = countryList.get(position);
        FrameArgs result = new FrameArgs();
        String code = bean.getCode();
        // The result carries the code exactly as stored in the entry, even when it is "-1" or
        // empty.
        result.putExtra("code", code);
        String name = bean.getName();
        result.putExtra("name", name);
        if ("userCentre".equals(from)) {
            // Store a default area code when the selected entry has none
            if ("-1".equals(code) || StrUtilsSDK.isExitEmptyParameter(code)) {
                // Only the saved preference gets this value, because the result extra was already
                // filled with the entry's own code. An entry with code "-1" therefore returns "-1"
                // to the caller but stores "886" as area_code.
                code = "886";
            }
            prefs.edit().putString("country_name", name).apply();
            prefs.edit().putString("area_code", code).apply();
        }
        // The result is queued under request code 1001 before finishFrame, so it goes out as the
        // frame closes.
        setPendingResult(1001, result);
        finishFrame();
    }

    private void fetchCountryList() {
        RequestHelper helper = new RequestHelper();
        SdkApiClient.getInstance().getPhoneAreaList(helper, new HttpCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, String json) {
                parseCountryList(json);
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

            }
        }, getActivity());
    }

    private void parseCountryList(String json) {
        // All parsing and every adapter and sortView update run inside runOnUiThread2, so they
        // happen on the UI thread.
        runOnUiThread2(() -> {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject areaData = jsonObject.optJSONObject("area_data");
                // A response without area_data ends parsing here through the catch below, and the
                // adapter is then given the list as it stands.
                JSONArray jsonArray = areaData.optJSONArray("hot_area_list");
                sortItems = new ArrayList<>();
                if (jsonArray != null) {
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        String contents = jsonArray.get(i).toString();
                        CountryDataBean bean = JsonParser.fromJson(contents, CountryDataBean.class);
                        countryList.add(bean);
                    }
                    // Hot entries occupy positions 0 to size-1 of countryList, and the adapter is
                    // given that count. For example, 5 hot entries sit at positions 0 to 4 and the
                    // full list starts at 5.
                    countryAdapter.setSearchFrom(size);
                    // The hot block gets its own label at the front of the side index, so the
                    // index order matches the list order.
                    sortItems.add(AppUtils2.getString(R.string.x7_fever));
                }
                JSONObject areaList = areaData.optJSONObject("area_list");
                if (areaList != null) {
                    CountryDataForListBean listAllData = JsonParser.fromJson(areaList.toString(), CountryDataForListBean.class);
                    if (listAllData != null) {
                        List<CountryDataBean> dataList = listAllData.getAllData();
                        sortItems.addAll(listAllData.getSortItem());
                        // The side index is set only when the full list parses. With a hot list
                        // alone, sortItems holds its label but the view is never given it.
                        sortView.setSortItem(sortItems.toArray(new String[]{}));
                        countryList.addAll(dataList);
                    }
                }
            } catch (Exception e) {
                LogUtils.logError(LogUtils.stackTraceOf(e));
            }
            // Sits after the try so the adapter is refreshed even when parsing stops partway.
            countryAdapter.setData(countryList);
        });
    }

}
