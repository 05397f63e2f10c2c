/*
 * Shows a two-column grid of areas read from the "city_list" preference and saves the one the user
 * taps. bindViews first calls loadAreas, which reads the "from" extra, reorders the stored list so
 * the saved pick comes first, writes it back and builds the adapter. Only then is the grid wired
 * up and the first row preselected. A tap updates the selection flags and calls saveAreaCode. That
 * stores the pick in prefs and local config, reopens the recharge page or requests a pay order
 * depending on the source page, posts a sticky LocationSelectEvent, broadcasts the change and
 * closes the frame.
 */
package com.weldania.smsdk.frames;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.weldania.base.myview.recycler.RecyclerItemCallback;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.abstrat.SMPayListener;
import com.weldania.smsdk.adapter.AreaSelectAdapter;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.PayInfo;
import com.weldania.smsdk.bean.event.LocationSelectEvent;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.LocalConfigWriter;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.x7market.component_base.SdkManager;
import com.weldania.x7market.component_base.bean.mybean.AreaData;
import com.weldania.x7market.component_base.utils.ArrayUtils;
import com.weldania.x7market.component_base.utils.BroadcastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A selection screen for choosing your country or region.
 * Handles bundling data to passing on to the payment page.
 */
public class AreaSelectFrame extends SidebarFrameActivity {

    // UI Elements
    private ImageView backButton;

    // UI References
    private RecyclerView areaRecyclerView;

    // Data
    private AreaSelectAdapter adapter;
    /**
     * A LinkedList so that loadCityList can move the saved pick to the front with addFirst; it is
     * replaced by the parsed list on each load.
     */
    private LinkedList<AreaData> areas;
    /**
     * Parsed from the "ip_area" preference and null when that is empty; it is handed to the
     * adapter, and loadCityList uses its code to keep the matching row second.
     */
    private AreaData currentArea;
    /**
     * Index into the adapter's rows. It starts at 0 because loadCityList leaves the saved pick at
     * the front, and it is stored as "area_select_index" so that it matches the order written back
     * to "city_list".
     */
    private int selectedIndex = 0;
    /**
     * Value of the "from" extra; only "PayActivitySDK" and "PrePayActivitySDK" change what
     * saveAreaCode does.
     */
    private String fromPage;
    private String countryName;
    private String areaCode;
    private String areaId;
    private String initials;


    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_area_select;
    }

    @Override
    protected void bindViews() {
        // loadAreas() must run before setAdapter, because it is what creates the
        // adapter; with an empty city list the adapter stays null.
        super.bindViews();

        //read the source page and the city list
        loadAreas();

        backButton = (ImageView) findViewById2(R.id.iv_area_select_back);
        areaRecyclerView = (RecyclerView) findViewById2(R.id.dialog_areaSelect_rc);

        areaRecyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

        areaRecyclerView.setLayoutManager(layoutManager);
        areaRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = AppUtils2.dp2px(10);
                outRect.bottom = AppUtils2.dp2px(13);
            }
        });
        // An empty or missing city list leaves no adapter and nothing to select, so no index is
        // saved that a later loadCityList would read from it.
        if (adapter == null) {
            return;
        }

        // Saving index 0 right after the reorder keeps the stored index pointing at the same area
        // in the rewritten list, even if the user leaves without tapping.
        prefs.edit().putInt("area_select_index", selectedIndex).apply();

        // Seeds the four fields from the preselected row, so they hold a full area before any tap.
        if (StrUtilsSDK.isExitEmptyParameter(areaCode)) {
            countryName = areas.get(selectedIndex).name;
            areaCode = areas.get(selectedIndex).code;
            areaId = areas.get(selectedIndex).area_id;
            initials = areas.get(selectedIndex).initials;
        }

        adapter.setRecItemClick(new RecyclerItemCallback<AreaData>() {
            @Override
            public void onItemClick(View view, AreaData model, int position) {
                super.onItemClick(view, model, position);
                // setData gets a new list, but that list holds the same AreaData objects, so the
                // isSelected flips below change the shared rows.
                List<AreaData> adapterDataSource = new ArrayList<>(adapter.getDataSource());
                // Tapping the row that is already selected leaves the flags alone; the row is
                // still saved and the frame still closes.
                if (selectedIndex != position) {
                    adapterDataSource.get(position).isSelected = true;
                    adapterDataSource.get(selectedIndex).isSelected = false;
                    selectedIndex = position;
                }
                adapter.setData(adapterDataSource);
                // Always true here, since the tapped row was either just selected or already was.
                if (adapterDataSource.get(position).isSelected) {
                    countryName = adapterDataSource.get(position).name;
                    areaCode = adapterDataSource.get(position).code;
                    areaId = adapterDataSource.get(position).area_id;
                    initials = adapterDataSource.get(position).initials;
                }
                saveAreaCode();
            }
        });
    }

    /**
     * An exception in any step is logged and skips the rest, including finishFrame, so in that
     * case the frame stays open.
     */
    private void saveAreaCode() {
        try {
            // The index is written with apply and the other values with commit, so the strings and
            // the confirmation flag are written synchronously before the notifications below.
            super.prefs.edit().putInt("area_select_index", selectedIndex).apply();
            super.prefs.edit().putString("country_name", countryName).commit();
            super.prefs.edit().putString("area_code", areaCode).commit();
            super.prefs.edit().putString("area_id", areaId).commit();
            super.prefs.edit().putBoolean("is_confirmed_area_select", true).commit();

            String prefsName = SdkConfig.BroadcastAction.PREFS_NAME;
            // Mirrors the three values and an area-change flag into the local config named by
            // PREFS_NAME, each passed with its own string resource.
            LocalConfigWriter.write(prefsName, "country_name", countryName, AppContextHolder.getString(R.string.x7_city_name));
            LocalConfigWriter.write(prefsName, "area_code", areaCode, AppContextHolder.getString(R.string.x7_area_code));
            LocalConfigWriter.write(prefsName, "area_id", areaId, AppContextHolder.getString(R.string.x7_area_id));
            LocalConfigWriter.write(prefsName, SdkManager.noticeAreaChangeKey, "true", AppContextHolder.getString(R.string.x7_area_switch));

            // From the pay page, the sticky event is posted before openRecharge is called. From
            // the pre-pay page, an order is requested with the listener and pay info held by
            // AppManager. Any other source does neither.
            if ("PayActivitySDK".equals(fromPage)) {
                LocationSelectEvent event = new LocationSelectEvent();
                event.location = countryName;
                EventBus.getDefault().postSticky(event);
                SdkNavigator.getInstance().openRecharge(getActivity());
            } else if ("PrePayActivitySDK".equals(fromPage)) {
                SMPayListener payListener = AppManager.getInstance().getPayListener();
                PayInfo payInfo = AppManager.getInstance().getPayInfo();
                AppManager.getInstance().requestPayOrder(payListener, payInfo);
            }


            // Sticky, so a subscriber that registers after this call still gets the latest
            // location. The pay page's branch above has posted it already.
            if (!"PayActivitySDK".equals(fromPage)) {
                LocationSelectEvent event = new LocationSelectEvent();
                event.location = countryName;
                EventBus.getDefault().postSticky(event);
            }


            // Carries the same three values and the notice flag that were written to the local
            // config, under a fixed action string.
            Intent intent = new Intent();
            intent.setAction("com.weldania.smsdk.areaChangeNotice");
            Bundle bundle = new Bundle();
            bundle.putString("country_name", countryName);
            bundle.putString("area_code", areaCode);
            bundle.putString("area_id", areaId);
            bundle.putString(SdkManager.noticeAreaChangeKey, "true");
            intent.putExtras(bundle);
            BroadcastUtils.sendBroadcast(getActivity(), intent);
            AppManager.getInstance().setSuspensionEnabled(false);

            finishFrame();
        } catch (Exception e) {
            LogUtils.log(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }

    /**
     * Reads the "from" extra, then loads the list; only a non-empty list gets its row at
     * selectedIndex flagged and an adapter built.
     */
    private void loadAreas() {
        //获取前面传输过来的数据
        fromPage = (String) getArguments().getExtra("from");

        loadCityList();

        if (areas == null || areas.size() <= 0) {
            return;
        }
        // selectedIndex is still 0 here, so the first row, which is the saved pick, shows as
        // selected.
        areas.get(selectedIndex).isSelected = true;
        // currentArea may be null here when "ip_area" is empty.
        adapter = new AreaSelectAdapter(getActivity(), R.layout.x7_item_area_select, currentArea);
        adapter.setData(areas);
    }

    //读取城市列表，并把上次选中的城市移到第一个
    private void loadCityList() {
        // Keeps areas non-null for the check in loadAreas when no list is stored, since the list
        // is only replaced below.
        if (areas == null) {
            areas = new LinkedList<>();
        }

        String areaJson = prefs.getString("ip_area", "");
        // When "ip_area" is empty, currentArea keeps whatever value it already had.
        if (!ArrayUtils.isAllEmpty(areaJson)) {
            currentArea = JsonParser.fromJson(areaJson, AreaData.class);
        }


        String cityListJson = prefs.getString("city_list", "");
        if (!ArrayUtils.isEmpty(cityListJson)) {
            areas.clear();
            areas = JsonParser.fromJsonType(cityListJson, new TypeToken<LinkedList<AreaData>>() {
            }.getType());

            // -1 means nothing was picked yet, so the parsed order stays as it is; a stored index
            // outside the list makes get throw here.
            int index = prefs.getInt("area_select_index", -1);
            if (index != -1) {
                AreaData areaData = areas.get(index);
                // Without a current city, the saved pick simply moves to the front.
                if (currentArea == null) {
                    areas.remove(index);
                    areas.addFirst(areaData);
                } else if (areas.size() >= 2) {
                    // Example: [A, B, C] with current city C and index 0. Moving A to the front
                    // changes nothing, and then C at position 2 is swapped with B, giving [A, C,
                    // B].
                    if (!areas.get(1).code.equals(currentArea.code)) {//当前城市不在第一个，肯定需要交换第二个和index
                        areas.remove(index);
                        areas.addFirst(areaData);
                        if (index == 0) {
                            if (areas.size() >= 3) {
                                if (areas.get(2).code.equals(currentArea.code)) {//index为0的情况下，如果currenrCity为第三个元素，交换第二个和第三个
                                    AreaData currentAreaTemp = areas.get(2);
                                    areas.set(2, areas.get(1));
                                    areas.set(1, currentAreaTemp);
                                }
                            }
                        }
                    } else {//当前城市依然是在第一个
                        // Example: [A, B, C, D] with current city B and index 3. D moves to the
                        // front, giving [D, A, B, C], then positions 1 and 2 swap to give [D, B,
                        // A, C], so B stays right after the pick. A would go to the end if its
                        // code were "-1".
                        if (index != 0) {
                            areas.remove(index);
                            areas.addFirst(areaData);
                            if (areas.size() >= 3) {//把第二个元素和第三个元素交换
                                AreaData currentAreaTemp = areas.get(2);
                                areas.set(2, areas.get(1));
                                areas.set(1, currentAreaTemp);
                                if (areas.get(2).code.equals("-1")) {//如果第三个是-1，放到最后
                                    // The element is appended first and the original at position 2
                                    // removed after, so position 2 still points at it when remove
                                    // runs.
                                    areas.add(areas.get(2));
                                    areas.remove(2);
                                }
                            }
                        }
                    }
                }
            }

            // The reordered list is written back so that a later load and the saved index see the
            // same order.
            String areaJsonList = JSON.toJSONString(areas);
            prefs.edit().putString("city_list", areaJsonList).apply();
        }
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // Back closes without saving, so no event or broadcast is sent.
        backButton.setOnClickListener(v -> {
            finishFrame();
        });
    }

    @Override
    public void onInitComplete() {
        super.onInitComplete();
    }

    @Override
    protected void onFinishing() {
        super.onFinishing();
    }

}
