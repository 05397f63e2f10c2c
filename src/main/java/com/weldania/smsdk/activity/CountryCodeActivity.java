/*
 * Shows a list of countries or regions with a side letter index, and hands the tapped entry's code
 * and name back to the caller through setResult. When the "from" extra is "userCentre", the list
 * is read from the JSON array saved in prefs under "locate_area", and no request is made. In that
 * mode initViews hides the index and section headers if the list is already filled, and the choice
 * is also written to prefs. Otherwise the list is fetched from the server and parsed on the UI
 * thread: hot entries go first, then the rest, and the index labels are built in the same order.
 */
package com.weldania.smsdk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.adapter.CountryAdapter;
import com.weldania.smsdk.bean.CountryDataBean;
import com.weldania.smsdk.bean.CountryDataForListBean;
import com.weldania.smsdk.myview.MySortView;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 国家或地区列表
 */
public class CountryCodeActivity extends X7BaseAct2SDK {
    private TextView backView;
    private ListView countryListView;
    private MySortView sortView;
    private List<CountryDataBean> countryList;
    private CountryAdapter countryAdapter;
    private List<String> sortItems;
    private String fromSource;

    //区域选定后
    private void selectCountry(int position) {
        // position is the list view's row index and is used straight against countryList, so this
        // relies on the adapter showing countryList in its own order, with hot entries first.
        CountryDataBean bean = countryList.get(position);
        Intent data = new Intent();
        String code = bean.getCode();
        data.putExtra("code", code);
        String name = bean.getName();
        data.putExtra("name", name);
        //如果是来自个人中心
        if ("userCentre".equals(fromSource)) {
            // The replacement only reaches the saved area_code; the "code" extra in the result
            // intent was already set with the raw value above.
            if ("-1".equals(code) || StrUtilsSDK.isExitEmptyParameter(code)) { //code为-1或为空时按886处理
                code = "886";
            }
            //保存国家名称和区域code
            prefs.edit().putString("country_name", name).apply();
            prefs.edit().putString("area_code", code).apply();
        }
        //返回所选区域
        setResult(1001, data);
        finishActivity(this);
    }

    private void requestCountryList() {
        // Failure is ignored, so the list stays empty and no index labels are set.
        SdkApiClient.getInstance().getPhoneAreaList(new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onSuccess(Call call, String result) {
                parseCountries(result);
            }
        }, this);
    }

    private void parseCountries(final String json) {
        // The response is handed to the UI thread because the parsing below also touches the
        // adapter and sortView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject rootObject = new JSONObject(json);
                    // If "area_data" is absent, dataObject is null and the next line throws; the
                    // catch logs it, and the adapter still gets whatever countryList holds.
                    JSONObject dataObject = rootObject.optJSONObject("area_data");
                    JSONArray hotAreaListObject = dataObject.optJSONArray("hot_area_list");
                    sortItems = new ArrayList<>();
                    //放入热门区域
                    if (hotAreaListObject != null) {
                        int size = hotAreaListObject.length();
                        for (int i = 0; i < size; i++) {
                            CountryDataBean bean = JsonParser.fromJson(hotAreaListObject.get(i).toString(), CountryDataBean.class);
                            countryList.add(bean);
                        }
                        // Passes the number of hot entries, which sit at the front of countryList.
                        countryAdapter.setSearchFrom(size);
                        //热
                        sortItems.add(AppContextHolder.getString(R.string.x7_fever));
                    }
                    JSONObject areaListObject = dataObject.optJSONObject("area_list");
                    if (areaListObject != null) {
                        //放入其余区域
                        CountryDataForListBean listBean = JsonParser.fromJson(areaListObject.toString(), CountryDataForListBean.class);
                        if (listBean != null) {
                            //取出全部区域数据
                            List<CountryDataBean> others = listBean.getAllData();
                            // Index labels are the hot label (only when a hot list exists)
                            // followed by the labels from area_list; sortView is updated only when
                            // area_list parses.
                            sortItems.addAll(listBean.getSortItem());
                            sortView.setSortItem(sortItems.toArray(new String[0]));
                            //放入列表数据
                            countryList.addAll(others);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.error(LogUtils.getStackTrace(e));
                }
                // Runs even after a parse error, so any entries added before the error are still
                // shown.
                countryAdapter.setData(countryList);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_country_code;
    }

    /**
     * 页面标题
     */
    protected String getTitleText() {
        //来自用户中心的其他切换地区
        if ("userCentre".equals(fromSource)) {
            return AppUtils2.getString(R.string.x7_choose_locate);
        } else {
            return AppUtils2.getString(R.string.x7_choose_country);
        }
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        countryList = new ArrayList<>();
        fromSource = getIntent().getStringExtra("from");
        if ("userCentre".equals(fromSource)) {
            String areaJson = prefs.getString("locate_area", "");
            // countryList may come back null or empty here; initViews checks for both before
            // showing it, and leaves the index visible in that case.
            countryList = (List<CountryDataBean>) JsonParser.fromJsonType(areaJson, new TypeToken<List<CountryDataBean>>() {
            }.getType());
        } else {
            requestCountryList();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        backView = findViewById(R.id.x7title_back);
        countryListView = findViewById(R.id.lv_country_code);
        sortView = findViewById(R.id.sort_view);
        countryAdapter = new CountryAdapter(this, R.layout.x7_item_country_code);
        countryListView.setAdapter(countryAdapter);
        //已有数据时直接展示，并隐藏快速索引
        if (countryList != null && countryList.size() > 0) {
            countryAdapter.setData(countryList);
            sortView.setVisibility(View.GONE);
            countryAdapter.setHideTitles(true); //不显示已分类后的头部
        }
        //配置快速索引的title提示控件
        TextView tv = findViewById(R.id.text_dialog);
        sortView.setTextView(tv);
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        // 设置sortList中item改变时的监听器
        sortView.setOnSortListChangeListenner(new MySortView.SortListChangeListener() {
            @Override
            public void OnSortListChangeListener(String initial) {
                // A non-negative result scrolls to that row, and -2 scrolls to the top; any other
                // negative value leaves the list where it is.
                int position = countryAdapter.findPositionByInitial(initial);
                if (position >= 0) {
                    countryListView.setSelection(position);
                } else if (position == -2) {
                    countryListView.setSelection(0);
                }
            }

        });
        //列表项目点击事件
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCountry(position);
            }
        });
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backView) { //返回
            finishActivity(this);
        }
    }

    @Override
    protected void onFinishing() {
        StrUtilsSDK.clear(countryList, sortItems);
        // Empties and drops the lists and adapter when the page finishes, so nothing is held after
        // this point.
        StrUtilsSDK.setNull(countryList, sortItems, countryAdapter);
    }
}
