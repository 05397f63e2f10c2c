/*
 * Shows a popup list of areas parsed from the fixed areaList JSON, marks the stored index as
 * selected, and records and propagates the tapped area on every tap. saveAreaData propagates in a
 * fixed order. It rewrites the game config JSON file, commits the selection to preferences, and
 * writes the same values to a file on external storage. It then posts a sticky EventBus event and
 * sends a broadcast. Last, it restarts the app when the choice moves between the "-1" entry and
 * the other entries. areaMap, timeZoneMap and getI18n turn the chosen area id into the i18n string
 * placed in that config.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.weldania.base.myview.recycler.RecyclerItemCallback;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.FileIo.FileIoHelper;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.smsdk.R;
import com.weldania.smsdk.adapter.AreaSelectAdapter;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.app.BlessingBagManager;
import com.weldania.smsdk.app.SuspensionManager;
import com.weldania.smsdk.bean.event.LocationSelectEvent;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.mq.MqttUtils;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.LocalConfigWriter;
import com.weldania.smsdk.utils.SidebarManager;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.x7market.component_base.SdkManager;
import com.weldania.x7market.component_base.bean.mybean.AreaData;
import com.weldania.x7market.component_base.utils.ArrayUtils;
import com.weldania.x7market.component_base.utils.BroadcastUtils;
import com.weldania.x7market.component_base.utils.ShakeDetector;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AreaSelectPopup extends PopupWindow {

    private Context context;
    private RecyclerView rvAreaSelect;
    /**
     * Read when the instance is created, so the app manager's preferences must be ready before the
     * popup is constructed.
     */
    protected SharedPreferences sp = AppManager.getInstance().getPrefs();
    private AreaSelectAdapter adapter;
    private AreaData ipAreaData;
    /** 地区数据 */
    private LinkedList<AreaData> areaDataList;
    /** 上个item索引值 */
    private int prePosition = 0;
    private String cityName;
    private String areaCode;
    private String areaId;
    private String initials;

    /**
     * Maps an area id to the system area id used in the i18n string. Ids absent here, such as "3"
     * or "-10", fall back to "-10" in getSystemArea. Note that "4" maps to "3" and "5" to "4", so
     * the two id spaces differ.
     */
    private Map<String, String> areaMap = new HashMap<String, String>(){
        {
            put("-1", "-1"); //国内
            put("1", "1"); //台湾
            put("2", "2"); //香港
            put("4", "3"); //马来西亚
            put("5", "4"); //泰国
        }
    };

    /**
     * Time zone per area id for the i18n string. An id not listed here makes getSystemTimeArea
     * return null.
     */
    private Map<String, String> timeZoneMap = new HashMap<String, String>(){
        {
            put("-1", "GMT+08:00"); //国内
            put("1", "GMT+08:00"); //台湾
            put("2", "GMT+08:00"); //香港
            put("3", "GMT+08:00"); //新加坡
            put("4", "GMT+08:00"); //马来西亚
            put("5", "GMT+07:00"); //泰国
            put("6", "GMT+08:00"); //菲律宾
            put("7", "GMT+07:00"); //印度尼西亚
            put("-10", "GMT+08:00"); //其他
        }
    };

    /**
     * A fixed list of nine areas that Gson parses into AreaData. Its order defines the indexes
     * stored as "area_select_index", so reordering the entries changes which area a saved index
     * points to.
     */
    public static String areaList ="[{\"area_id\":\"-1\",\"code\":\"86\",\"name\":\"大陆\",\"initials\":\"ZH\",\"traditional_name\":\"\"},{\"area_id\":\"1\",\"code\":\"886\",\"name\":\"台湾\",\"initials\":\"TW\",\"traditional_name\":\"@stop_serving_award_manage_41@\"},{\"area_id\":\"2\",\"code\":\"852\",\"name\":\"香港\",\"initials\":\"XG\",\"traditional_name\":\"@stop_serving_award_manage_42@\"},{\"area_id\":\"3\",\"code\":\"65\",\"name\":\"新加坡\",\"initials\":\"XJP\",\"traditional_name\":\"@public_manage_66@\"},{\"area_id\":\"4\",\"code\":\"60\",\"name\":\"马来西亚\",\"initials\":\"MLXY\",\"traditional_name\":\"@stop_serving_award_manage_43@\"},{\"area_id\":\"5\",\"code\":\"66\",\"name\":\"泰国\",\"initials\":\"TG\",\"traditional_name\":\"@stop_serving_award_manage_44@\"},{\"area_id\":\"6\",\"code\":\"63\",\"name\":\"菲   律   宾\",\"initials\":\"FLB\",\"traditional_name\":\"@public_manage_84@\"},{\"area_id\":\"7\",\"code\":\"62\",\"name\":\"印 度 尼 西 亚\",\"initials\":\"YDNXY\",\"traditional_name\":\"@public_manage_83@\"},{\"area_id\":\"-10\",\"code\":\"-1\",\"name\":\"其他\",\"initials\":\"QT\",\"traditional_name\":\"\"}]";


    public AreaSelectPopup(Context context) {
        this(context,null);
    }

    public AreaSelectPopup(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AreaSelectPopup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context=context;
        View choosePopupView = LayoutInflater.from(context).inflate(R.layout.x7_popup_area_select, null);
        setContentView(choosePopupView);
        getAreaLanguageBeans();
        // The stored index is used directly on areaDataList, so it must stay below the nine
        // entries parsed from areaList.
        prePosition = sp.getInt("area_select_index", 0);
        rvAreaSelect=choosePopupView.findViewById(R.id.rv_area_select);
        if (areaDataList != null && areaDataList.size() > 0) {
            areaDataList.get(prePosition).isSelected = true;
            // The adapter receives the area parsed from the "ip_area" preference, which is null
            // when that preference is empty.
            adapter = new AreaSelectAdapter((Activity) context, R.layout.x7_item_area_select, ipAreaData);
            adapter.setData(areaDataList);
        }
        rvAreaSelect.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        rvAreaSelect.setLayoutManager(llm);
        // areaCode is still unset on a fresh instance, so these fields start from the stored
        // index. This gives a later save values to write even before any change.
        if (StrUtilsSDK.isExitEmptyParameter(areaCode)){
            cityName = areaDataList.get(prePosition).name;
            areaCode = areaDataList.get(prePosition).code;
            areaId = areaDataList.get(prePosition).area_id;
            initials = areaDataList.get(prePosition).initials;
        }
        adapter.setRecItemClick(new RecyclerItemCallback<AreaData>() {
            @Override
            public void onItemClick(View view, AreaData model, int tag) {
                super.onItemClick(view, model, tag);
                // Copies the adapter's list, flips the flags on the copy, and hands the copy back
                // through setData. Example: with index 2 selected, a tap on index 5 selects item
                // 5, clears item 2, and sets prePosition to 5. Tapping the item already selected
                // leaves the flags as they are.
                List<AreaData> datas = new ArrayList<>(adapter.getDataSource());
                if (prePosition != tag) {
                    datas.get(tag).isSelected = true;
                    datas.get(prePosition).isSelected = false;
                    prePosition = tag;
                }
                adapter.setData(datas);
                // Copies the tapped item's name, code, id and initials into the fields that
                // saveAreaData and updateGameInfoJson read.
                if (datas.get(tag).isSelected) {
                    cityName = datas.get(tag).name;
                    areaCode = datas.get(tag).code;
                    areaId = datas.get(tag).area_id;
                    initials = datas.get(tag).initials;
                }
                // Saves on every tap, including a tap on the selected item, so each tap rewrites
                // the config file and may trigger a restart.
                saveAreaData();
            }
        });


    }

    private void saveAreaData() {
        try {
            // Reads areaId and areaCode from the fields the click handler just assigned, not from
            // preferences.
            updateGameInfoJson();
            // Each key is committed synchronously in its own editor, so an exception part-way
            // leaves the earlier keys stored. "is_confirmed_area_select" marks that a choice has
            // been made.
            sp.edit().putInt("area_select_index", prePosition).commit();
            sp.edit().putString("country_name", cityName).commit();
            sp.edit().putString("area_code", areaCode).commit();
            sp.edit().putString("area_id", areaId).commit();
            sp.edit().putBoolean("is_confirmed_area_select", true).commit();
            // Writes the same values, each with a label string from resources, to the
            // "x7_location" path under the external storage root.
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "x7_location";
            LocalConfigWriter.write(filePath, "country_name", cityName, AppContextHolder.getString(R.string.x7_city_name));
            LocalConfigWriter.write(filePath, "area_code", areaCode, AppContextHolder.getString(R.string.x7_area_code));
            LocalConfigWriter.write(filePath, "area_id", areaId, AppContextHolder.getString(R.string.x7_area_id));
            LocalConfigWriter.write(filePath, SdkManager.noticeAreaChangeKey, "true", AppContextHolder.getString(R.string.x7_area_switch));
            LocationSelectEvent msg=new LocationSelectEvent();
            msg.location=cityName;
            // Posted as sticky, so a subscriber that registers later still receives the most
            // recent location.
            EventBus.getDefault().postSticky(msg);
            Intent intent = new Intent();
            intent.setAction("com.weldania.smsdk.areaChangeNotice");
            Bundle areaBun = new Bundle();
            areaBun.putString("country_name", cityName);
            areaBun.putString("area_code", areaCode);
            areaBun.putString("area_id", areaId);
            areaBun.putString(SdkManager.noticeAreaChangeKey, "true");
            intent.putExtras(areaBun);
            // The broadcast carries the same four keys and values as the file written above.
            BroadcastUtils.sendBroadcast(context, intent);

            AppManager.getInstance().setSuspensionEnabled(false);
            // Restarts only when the choice crosses sides, with "86" being the code of the "-1"
            // entry in areaList. That means choosing "-1" while the region is not "86", or
            // choosing any other id while it is "86". Example: with region "86", a tap on area_id
            // "5" restarts, while with region "886" the same tap does not.
            if ("-1".equals(areaId)){ //国内
                if (!"86".equals(CloudGameManager.region)){
                    restartApplication();
                }
            }else{ //国外
                if ("86".equals(CloudGameManager.region)){
                    restartApplication();
                }
            }
            // Assigned after the restart check, so the check compares against the region from
            // before this selection. restartApplication only schedules the relaunch, so this line
            // and dismiss still run.
            CloudGameManager.region = areaCode;
            dismiss();
        } catch (Exception e) {
            LogUtils.report(LogUtils.format(e));
            e.printStackTrace();
        }
    }
    /**
     * 更新json文件
     */
    private void updateGameInfoJson() {
        try {
            String oldJsonString = CloudGameManager.sdkConfig;
            String jsonString;
            // The marker swap depends on both the chosen side and the session. "-1" with a valid
            // session turns HWSDK into SMSDK, and any other id without a valid session turns SMSDK
            // into HWSDK. The two remaining combinations keep the text unchanged.
            if ("-1".equals(areaId) && AppManager.getInstance().isSessionValid){ //国内
                jsonString = oldJsonString.replace("HWSDK", "SMSDK");
            }else if (!"-1".equals(areaId) && !AppManager.getInstance().isSessionValid){ //国外
                jsonString = oldJsonString.replace("SMSDK", "HWSDK");
            }else{
                jsonString = oldJsonString;
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject.remove("is_foreign");
            jsonObject.remove("area_code");
            jsonObject.remove("i18n");
            // is_foreign is true for every area id except "-1".
            jsonObject.put("is_foreign", !"-1".equals(areaId)); //是否为国外版
            jsonObject.put("area_code", areaCode);
            jsonObject.put("i18n", getI18n());
            // The edited config replaces the "token" entry of the game info JSON, and that whole
            // object is what gets written out.
            JSONObject gameInfoJson = new JSONObject(com.weldania.base.manager.CloudGameManager.getInstance().getGameInfoJson());
            gameInfoJson.remove("token");
            gameInfoJson.put("token", jsonObject);
            String configDir;
            // Logged-in users get base_params_config_sq.json in the app's external files
            // directory. Otherwise apkinfos.json goes to the FileIoHelper base directory.
            if (CloudGameManager.isUserLoggedIn()) {
                configDir = AppContextHolder.getContext().getExternalFilesDir(null).getAbsolutePath();
            } else {
                configDir = FileIoHelper.getBaseDir().getAbsolutePath();
            }
            String configFileName;
            if (CloudGameManager.isUserLoggedIn()) {
                configFileName = "base_params_config_sq.json";
            } else {
                configFileName = "apkinfos.json";
            }
            File file = new File(configDir, configFileName);
            // FileOutputStream truncates an existing file, so the full game info object replaces
            // its previous contents.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            bufferedWriter.write(gameInfoJson.toString());//将String写到文件中
            bufferedWriter.flush(); //刷新缓冲区
            bufferedWriter.close(); //关闭文件流
            fileOutputStream.flush();//将二进制流写到文件中
            fileOutputStream.close();
        } catch (Exception e) {
            // Failures, including JSON parse errors, are only reported, and saveAreaData goes on
            // with the preferences and broadcasts.
            LogUtils.report(LogUtils.format(e));
        }
    }
    /**
     * Joins app language, system language, system area, time zone and area id with "/". Example:
     * area_id "5" with localeType not 1 gives "2/2/4/GMT+07:00/5". For "-10" with localeType 1 it
     * gives "1/1/-10/GMT+08:00/1".
     */
    private String getI18n() {
        //app语言/系统语言/系统区域/时区/地区id
        return getAppAndSystemLanguage() + "/" + getSystemArea() + "/" + getSystemTimeArea() + "/" + ("-10".equals(areaId) ? "1" : areaId);
    }

    /**
     * 根据设置语言获取系统语言
     */
    private String getAppAndSystemLanguage() {
        // Both parts carry the same value. It is "1" for area "-1" or when localeType is 1, and
        // "2" otherwise.
        String language = "-1".equals(areaId) ? "1" : (CloudGameManager.localeType == 1) ? "1" : "2"; //取app与系统语言
        return language + "/" + language;
    }
    /**
     * 根据地区获取系统区域id
     */
    private String getSystemArea() {
        String systemArea = areaMap.get(areaId);
        if (StringUtils.isEmpty(systemArea)) {
            systemArea = "-10";
        }
        return systemArea;
    }
    private String getSystemTimeArea() {
        return timeZoneMap.get(areaId);
    }

    /** 获取地区语言列表 */
    private void getAreaLanguageBeans() {
        // The list is replaced by the parse below, so clear only empties a list left from an
        // earlier call.
        if (areaDataList == null) {
            areaDataList = new LinkedList<>();
        }
        // When "ip_area" is empty, ipAreaData keeps its previous value, which is null on the first
        // call.
        String data = sp.getString("ip_area", "");
        if (!ArrayUtils.isEmpty(data)) {
            ipAreaData = JsonParser.fromJson(data, AreaData.class);
        }
        areaDataList.clear();
        Type type = new TypeToken<LinkedList<AreaData>>() {}.getType();
        areaDataList = JsonParser.fromJsonType(areaList, type);
    }

    /**
     * Tears down SDK state: shake detector, guest upgrade, login flag, floating ball, sidebar,
     * bags, marquee, frames, MQTT connection and login observer. It then finishes every activity
     * in the stack. Each stack entry is cast to FragmentActivity, so every activity there must be
     * one.
     */
    public void restartApplication() {
        ShakeDetector.getInstance().unregister();
        GuestUpgradeManager.getInstance().reset();
        AppManager.getInstance().setLoggedIn(false);
        SuspensionManager.getInstance().removeFloat();//移除悬浮球
        SuspensionManager.getInstance().setFloatingBall(null);
        SuspensionManager.getInstance().resetAdState();
        SidebarManager.getInstance().reset();
        BlessingBagManager.getInstance().clearBags();
        AppManager.getInstance().hideMarquee();
        GuestUpgradeManager.getInstance().setLoginPending(false);
        FrameManager.getInstance().finishAllFrames();
        MqttUtils.getInstance().logoutCloseConnect();
        AppManager.getInstance().logoutYunXinData();
        AppManager.getInstance().unregisterLoginObserver();
        List<? extends Activity> activityStackList = AppUtils2.getActivityStack();
        for (int i = 0; i < activityStackList.size(); i++) {
            FragmentActivity activity = (FragmentActivity) activityStackList.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
        // Posted on the main handler 100 ms after the finish calls have been issued. It relaunches
        // the package's launch intent from the application context with the top and the task
        // cleared.
        AppUtils2.getMainHandler().postDelayed(() -> {
            Intent intent = new Intent(AppUtils2.getContext().getPackageManager().getLaunchIntentForPackage(AppUtils2.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            AppUtils2.getContext().startActivity(intent);
        }, 100);
    }
}
