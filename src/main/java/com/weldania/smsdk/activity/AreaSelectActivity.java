/*
 * Shows a two-column grid of countries or areas and saves the one the user taps. loadCityList
 * reads the cached list from prefs and moves the previously chosen entry to the front. When an
 * IP-derived area is stored, it tries to keep that area second, then writes the new order back.
 * onPostInit loads the list and builds the adapter with the first entry highlighted, and initViews
 * attaches whatever adapter exists and handles taps. A tap updates the selection fields and calls
 * saveSelectedArea, which persists the choice, notifies listeners and closes the screen.
 */
package com.weldania.smsdk.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.weldania.base.myview.recycler.RecyclerItemCallback;
import com.weldania.base.myview.recycler.XRecyclerAdapter;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.x7http.JsonParser;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.SMPayListener;
import com.weldania.smsdk.adapter.AreaSelectAdapter;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.PayInfo;
import com.weldania.smsdk.bean.event.LocationSelectEvent;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.utils.LocalConfigWriter;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.x7market.component_base.SdkManager;
import com.weldania.x7market.component_base.bean.mybean.AreaData;
import com.weldania.x7market.component_base.utils.BroadcastUtils;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 国区选择
 */
public class AreaSelectActivity extends X7BaseAct2SDK {

    //获取国家区域区号
    private AreaSelectAdapter areaAdapter;
    /**
     * A LinkedList so addFirst can move an entry to the front; it is replaced wholesale by the
     * list parsed from the "city_list" pref.
     */
    private LinkedList<AreaData> cityList;
    private RecyclerView recyclerView;
    /**
     * loadCityList moves the previous choice to the front, so index 0 starts out highlighted.
     */
    private int selectedIndex = 0;
    /**
     * Current choice; fromPage comes from the "from" intent extra and decides what
     * saveSelectedArea does after saving.
     */
    private String countryName,areaCode,areaId,initials, fromPage;
    /**
     * Parsed from the "ip_area" pref, null when nothing usable is stored; it steers the ordering
     * in loadCityList and is handed to the adapter.
     */
    private AreaData ipAreaData;


    /**
     * Order matters: prefs, config file, then the page-specific follow-up, then the event,
     * broadcast and finish. Any exception is only logged, and finish() is skipped, so the screen
     * stays open.
     */
    private void saveSelectedArea() {
        try {
            // Each commit() writes synchronously, so the values are on disk before the broadcast
            // below goes out.
            super.prefs.edit().putString("country_name", countryName).commit();
            super.prefs.edit().putString("area_code", areaCode).commit();
            super.prefs.edit().putString("area_id", areaId).commit();
            super.prefs.edit().putBoolean("is_confirmed_area_select", true).commit();
            // The same three values plus the area-change flag are mirrored into the config file.
            String configPath = SdkConfig.BroadcastAction.configFile;
            LocalConfigWriter.write(configPath, "country_name", countryName, AppContextHolder.getString(R.string.x7_city_name));
            LocalConfigWriter.write(configPath, "area_code", areaCode, AppContextHolder.getString(R.string.x7_area_code));
            LocalConfigWriter.write(configPath, "area_id", areaId, AppContextHolder.getString(R.string.x7_area_id));
            LocalConfigWriter.write(configPath, SdkManager.noticeAreaChangeKey, "true", AppContextHolder.getString(R.string.x7_area_switch));

            // The sticky event is posted before the recharge screen is opened so that screen can
            // pick up the new location when it registers; the check below then skips a second
            // post.
            if ("PayActivitySDK".equals(fromPage)){
                LocationSelectEvent locationSelectEvent = new LocationSelectEvent();
                locationSelectEvent.location = countryName;
                EventBus.getDefault().postSticky(locationSelectEvent);

                SdkNavigator.getInstance().openRecharge(this);
            }else if ("PrePayActivitySDK".equals(fromPage)){
                SMPayListener smPayListener = AppManager.getInstance().getPayListener();
                PayInfo payInfo = AppManager.getInstance().getPayInfo();
                AppManager.getInstance().requestPayOrder(smPayListener, payInfo);
            }
            // Every other origin, including a null fromPage, posts here, so each save posts
            // exactly one LocationSelectEvent.
            if (!"PayActivitySDK".equals(fromPage)) {
                LocationSelectEvent locationSelectEvent = new LocationSelectEvent();
                locationSelectEvent.location = countryName;
                EventBus.getDefault().postSticky(locationSelectEvent);
            }
            // Broadcast extras repeat the saved values, with the flag as the string "true".
            Intent intent = new Intent();
            intent.setAction("com.weldania.smsdk.areaChangeNotice");
            Bundle bundle = new Bundle();
            bundle.putString("country_name", countryName);
            bundle.putString("area_code", areaCode);
            bundle.putString("area_id", areaId);
            bundle.putString(SdkManager.noticeAreaChangeKey, "true");
            intent.putExtras(bundle);
            BroadcastUtils.sendBroadcast(AreaSelectActivity.this, intent);
            AppManager.getInstance().setLoginAreaChecked(false);
            finish();

        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }

    private void loadCityList() {
        //保存
        if (cityList == null) {
            cityList = new LinkedList<>();
        }

        //保存IP地址的国家区号
        String ipArea = super.prefs.getString("ip_area", "");
        if (!ArrayUtils.isAnyEmpty(ipArea)) {
            ipAreaData = JsonParser.fromJson(ipArea, AreaData.class);
        }

        //保存选择的区号且排序
        String city = super.prefs.getString("city_list", "");
        // Without a cached "city_list" the order is left untouched and nothing is written back.
        if (!ArrayUtils.isEmpty(city)) {
            cityList.clear();
            cityList = (LinkedList<AreaData>) JsonParser.fromJsonType(city, new TypeToken<LinkedList<AreaData>>() {
            }.getType());

            // -1 means no earlier selection was stored, so the cached order is kept as is.
            int selectIndex = super.prefs.getInt("area_select_index", -1);

            if (selectIndex != -1) {
                // The stored index must be smaller than cityList.size(), or get throws.
                AreaData data = cityList.get(selectIndex);

                if (ipAreaData == null) {     //没获取到ip所在地区区号
                    cityList.remove(selectIndex);
                    cityList.addFirst(data);
                } else {   //获取到ip所在地区区号，放在选择区域的前面

                    // With the IP area known but fewer than two entries, nothing moves.
                    if (cityList.size() >= 2) {
                        // The IP area is not second, so the selection moves to the front. Example:
                        // [A,B,IP] with index 0 stays [A,B,IP], then the swap below gives
                        // [A,IP,B].
                        if (!cityList.get(1).code.equals(ipAreaData.code)) {
                            cityList.remove(selectIndex);
                            cityList.addFirst(data);
                            if (selectIndex == 0 && cityList.size() >= 3) {
                                if (cityList.get(2).code.equals(ipAreaData.code)) {
                                    AreaData d = cityList.get(2);
                                    cityList.set(2, cityList.get(1));
                                    cityList.set(1, d);
                                }
                            }
                        } else {

                            // The IP area is already second; index 0 needs no change. Example:
                            // [A,IP,B,C] with index 2 becomes [B,A,IP,C], then the swap gives
                            // [B,IP,A,C].
                            if (selectIndex != 0) {
                                cityList.remove(selectIndex);
                                cityList.addFirst(data);

                                if (cityList.size() >= 3) {
                                    AreaData d = cityList.get(2);
                                    cityList.set(2, cityList.get(1));
                                    cityList.set(1, d);
                                    // An entry with code "-1" that lands at index 2 is pushed to
                                    // the end: add appends it, then remove(2) drops the original
                                    // slot.
                                    if (cityList.get(2).code.equals("-1")) {
                                        cityList.add(cityList.get(2));
                                        cityList.remove(2);
                                    }

                                }

                            }
                        }
                    }
                }
            }
            // Saving the reordered list makes it the starting order for the next opening.
            String newJsonStr = JSON.toJSONString(cityList);
            super.prefs.edit().putString("city_list", newJsonStr).apply();
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_area_select;
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        Intent intent = getIntent();
        // A missing extra gives null, which matches neither branch in saveSelectedArea.
        fromPage = intent.getStringExtra("from");
        loadCityList();
        if (cityList!=null && cityList.size()>0){
            // Keeps the rule that the entry at selectedIndex is the one flagged as selected.
            cityList.get(selectedIndex).isSelected = true;
            areaAdapter = new AreaSelectAdapter(this, R.layout.x7_item_area_select, ipAreaData);
            areaAdapter.setData(cityList);
        }

    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findViewById(R.id.dialog_areaSelect_rc);
        recyclerView.setAdapter(areaAdapter);
        // Two columns, and each item gets a 10dp right and 13dp bottom gap converted to pixels.
        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = AppUtils2.dp2px(10);
                outRect.bottom = AppUtils2.dp2px(13);
            }

        });
        // An empty or missing city list leaves no adapter and nothing to select.
        if (areaAdapter == null) {
            return;
        }
        // Stores the highlighted index, which loadCityList reads on the next opening.
        super.prefs.edit().putInt("area_select_index", selectedIndex).apply();

        //默认区域
        if (StrUtilsSDK.isExitEmptyParameter(areaCode)) {
            // areaCode is null on a fresh screen, so the highlighted entry supplies the defaults.
            countryName = cityList.get(selectedIndex).name;
            areaCode = cityList.get(selectedIndex).code;
            areaId = cityList.get(selectedIndex).area_id;
            initials = cityList.get(selectedIndex).initials;
        }
        ((XRecyclerAdapter) areaAdapter).setRecItemClick(new RecyclerItemCallback<AreaData>() {
            @Override
            public void onItemClick(View itemView, AreaData areaData, int position) {
                super.onItemClick(itemView, areaData, position);
                // The copy holds the same AreaData objects, so the flag changes also reach the
                // adapter's current items; setData still receives a new list instance.
                List<AreaData> list = new ArrayList<>(areaAdapter.getDataSource());
                // Tapping the already highlighted item leaves the flags as they are but still
                // saves and closes.
                if (selectedIndex != position) {

                    list.get(position).isSelected = true;
                    list.get(selectedIndex).isSelected = false;
                    selectedIndex = position;

                }
                areaAdapter.setData(list);
                // By the selection rule the tapped entry is always flagged here, so the fields
                // always take its values.
                if (list.get(position).isSelected) {
                    countryName = list.get(position).name;
                    areaCode = list.get(position).code;
                    areaId = list.get(position).area_id;
                    initials = list.get(position).initials;
                }
                // The stored index is what the next loadCityList moves to the front.
                prefs.edit().putInt("area_select_index", selectedIndex).apply();
                saveSelectedArea();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Taps on the root view are dropped instead of reaching the base handler.
        if (v == super.rootView) {
            return;
        }
        super.onClick(v);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes Back, so the key does not close this screen.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onFinishing() {

    }
}
