/*
 * Shows the exclusive-activities panel: a list whose header holds the player's role, an
 * unread-record count and join hints, followed by one row per activity. onInitData sends an
 * activity query for selectedRoleId, and the response is parsed off the main thread and then bound
 * to the views on the main handler. Choosing another role, or a read-records event, updates
 * selectedRoleId or simply calls onInitData again, which reloads everything. The header's click
 * targets open the records page, the role chooser or the rules dialog, and activity rows open a
 * detail page.
 */
package com.weldania.smsdk.panels;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.BasePanel;
import com.weldania.smsdk.R;
import com.weldania.smsdk.adapter.AccountListAdapterInterface;
import com.weldania.smsdk.adapter.RoleListAdapter;
import com.weldania.smsdk.adapter.ExclusiveActsAdapter;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.X7ExclusiveActsInfoBean;
import com.weldania.smsdk.bean.event.X7ExclusiveActReadRecordsEvent;
import com.weldania.smsdk.myview.DialogForOneButton;
import com.weldania.smsdk.myview.X7ExclusiveActChooseRoleDialog;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.frames.FragmentNavigator;
import com.weldania.smsdk.utils.http.SdkApiClient;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ExclusiveActFragment extends BasePanel implements View.OnClickListener {
    private RelativeLayout headerView;
    protected SharedPreferences sdkPrefs;

    private LinearLayout recordsRoleNullLayout;
    private TextView usernameView;
    private TextView unreadRecordView;

    private RelativeLayout changeBindLayout;

    private LinearLayout roleExplainLayout;
    private TextView switchRoleView;
    private TextView noRoleInfoView;
    private TextView roleNameView;
    private TextView roleIdView;
    private TextView roleAreaView;
    private TextView joinHintView;
    private ListView actListView;
    private LinearLayout noDataLayout;
    private ExclusiveActsAdapter actAdapter;

    /**
     * Role id sent with each activity query and passed to the records page; it starts empty, is
     * set by the role chooser, and is overwritten by the server's own role id whenever
     * fillMyRoleInfo finds one.
     */
    private String selectedRoleId = "";

    /**
     * Latest parsed response; it stays null until the first successful load, and the click
     * handlers read it.
     */
    X7ExclusiveActsInfoBean actsInfo;

    /**
     * Rebuilt on each bind that carries a role list, so it is null until then and showRoleChooser
     * does nothing.
     */
    private X7ExclusiveActChooseRoleDialog roleDialog;

    @Override
    public View onCreateView() {
        return View.inflate(context, R.layout.x7_exclusive_activity_sdk, null);
    }

    @Override
    public void onInitViews() {
        //添加头布局
        headerView = (RelativeLayout) View.inflate(AppUtils2.getContext(), R.layout.x7_exclusive_act_list_head, null);

        // Header widgets are looked up inside headerView rather than rootView, because the header
        // is inflated on its own and only later attached to the list.
        recordsRoleNullLayout = (LinearLayout) headerView.findViewById(R.id.x7_exclusive_activity_records_role_null_ll);
        usernameView = (TextView) headerView.findViewById(R.id.x7_exclusive_act_username_tv);
        unreadRecordView = (TextView) headerView.findViewById(R.id.x7_exclusive_activity_unread_role_null_tv);
        changeBindLayout = (RelativeLayout) headerView.findViewById(R.id.x7_exclusive_activity_change_bind_rl);
        roleExplainLayout = (LinearLayout) headerView.findViewById(R.id.role_info_explain_ll);
        roleNameView = (TextView) headerView.findViewById(R.id.name_tv);
        roleIdView = (TextView) headerView.findViewById(R.id.id_tv);
        roleAreaView = (TextView) headerView.findViewById(R.id.area_tv);
        switchRoleView = (TextView) headerView.findViewById(R.id.switch_role_info_tv);
        noRoleInfoView = (TextView) headerView.findViewById(R.id.no_role_info_tv);
        joinHintView = (TextView) headerView.findViewById(R.id.join_act_hint_tv);

        // The list and its empty-state layout belong to rootView; the empty state stays hidden
        // until a bind finds no activities.
        actListView = (ListView) rootView.findViewById(R.id.x7_exclusive_activity_listview);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.x7_exclusive_activity_noDataView);
        noDataLayout.setVisibility(View.GONE);

        setItemClickListener();

        // The header becomes list position 0, so every activity row is shifted by one, which the
        // item click listener undoes.
        actListView.addHeaderView(headerView);
        actListView.setAdapter(actAdapter);

        // Read-record events reload the whole panel through Event, until onDestroyView.
        EventBus.getDefault().register(this);

        // All three header targets share onClick, which tells them apart by view identity.
        recordsRoleNullLayout.setOnClickListener(this);
        roleExplainLayout.setOnClickListener(this);
        switchRoleView.setOnClickListener(this);
    }

    @Override
    public void onInitData() {
        try {
            // Preferences are fetched once and kept for later reloads.
            if(sdkPrefs == null){
                sdkPrefs = AppManager.getInstance().getPrefs();
            }
            // The query is asynchronous, so creating the adapter after it still runs before the
            // response is bound on the main thread.
            loadActsInfo();
            if(actAdapter == null){
                actAdapter = new ExclusiveActsAdapter(context,R.layout.item_exclusive_activity_rl);
            }
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }

    //查询活动列表接口
    private void loadActsInfo(){
        // The first argument is a fresh RequestHelper on each call, and selectedRoleId picks whose
        // activities and records the server returns.
        SdkApiClient.getInstance().getRechargeActivityAggrData(new RequestHelper(),true,selectedRoleId,new HttpCallback() {
            // Only onSuccessForJava handles the response; this overload ignores it.
            @Override
            public void onSuccess(Call call, String JsonString) {}

            @Override
            public void onSuccessForJava(Call call, int code, String JsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(JsonString);
                    // Responses with any other code are dropped without touching the views, so the
                    // previous content stays on screen.
                    if (code == 200) {
                        actsInfo = JsonParser.fromJson(jsonObject.toString(),X7ExclusiveActsInfoBean.class);
                        // Parsing happens on the callback thread, while binding touches views and
                        // is posted to the main thread.
                        AppUtils2.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                bindActsInfo(actsInfo);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtils.error(LogUtils.getStackTrace(e));
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindActsInfo(X7ExclusiveActsInfoBean actsInfoBean){
        if(actsInfoBean == null){
            return;
        }
        try {
            if(actsInfoBean.roles != null){
                // With exactly one role there is nothing to switch to, so the switch link is
                // hidden; an empty list still shows it.
                switchRoleView.setVisibility(actsInfoBean.roles.size() == 1 ? View.GONE : View.VISIBLE);
                roleDialog = new X7ExclusiveActChooseRoleDialog(context,R.style.X7WhiteDialog,actsInfoBean.roles);
            }
            // The count is shown as text only when it is non-empty and not "0"; for example "3"
            // shows the badge and "0" hides it.
            if(!StringUtils.isEmpty(actsInfoBean.unreadRecordNum) && !"0".equals(actsInfoBean.unreadRecordNum)){
                unreadRecordView.setVisibility(View.VISIBLE);
                unreadRecordView.setText(actsInfoBean.unreadRecordNum);
            }else {
                unreadRecordView.setVisibility(View.GONE);
            }
            // Role fields are shown only when both the name and the area are present; a missing id
            // alone hides just the id line, in fillMyRoleInfo.
            if(actsInfoBean.myRoleInfo == null){
                setNoRoleMode(false);
            }else if(StringUtils.isAllNotEmpty(new String[]{actsInfoBean.myRoleInfo.gameRoleName,actsInfoBean.myRoleInfo.gameArea})){
                setNoRoleMode(true);
                fillMyRoleInfo();
            }else {
                setNoRoleMode(false);
            }

            // An empty introduction clears any hint left from an earlier bind.
            joinHintView.setText(StringUtils.isAllNotEmpty(new String[]{actsInfoBean.roleJoinIntroduction}) ? actsInfoBean.roleJoinIntroduction : "");

            // The adapter is reached through AccountListAdapterInterface to hand it the new
            // activity list.
            if(actsInfoBean.activities != null && actsInfoBean.activities.size() > 0){
                noDataLayout.setVisibility(View.GONE);
                ((AccountListAdapterInterface)actAdapter).setData(actsInfoBean.activities);
            }else {
                showNoDataLayout();
            }
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }

    /**
     * Passing true shows the id, name and area fields and hides the no-role text; false does the
     * reverse.
     */
    private void setNoRoleMode(boolean hasNoRoleInfo){
        noRoleInfoView.setVisibility(hasNoRoleInfo ? View.GONE : View.VISIBLE);
        roleIdView.setVisibility(hasNoRoleInfo ? View.VISIBLE : View.GONE);
        roleNameView.setVisibility(hasNoRoleInfo ? View.VISIBLE : View.GONE);
        roleAreaView.setVisibility(hasNoRoleInfo ? View.VISIBLE : View.GONE);
    }

    private void showNoDataLayout(){
        noDataLayout.setVisibility(View.VISIBLE);
        // The list itself stays visible so the header, with role and records controls, can still
        // be used when there are no activities.
        actListView.setVisibility(View.VISIBLE);
    }

    //填充角色信息
    private void fillMyRoleInfo(){
        // Reads the field actsInfo rather than a parameter; bindActsInfo is only called with that
        // same object.
        roleNameView.setText(actsInfo.myRoleInfo.gameRoleName);
        roleAreaView.setText(actsInfo.myRoleInfo.gameArea);
        if(StringUtils.isAllNotEmpty(new String[]{actsInfo.myRoleInfo.gameRoleId})){
            roleIdView.setText(AppContextHolder.getContext().getString(R.string.x7_exclusive_acts_id) + actsInfo.myRoleInfo.gameRoleId);
            // Storing the server's id means later reloads and the records button use the role the
            // server reported.
            selectedRoleId = actsInfo.myRoleInfo.gameRoleId;
        }else {
            roleIdView.setVisibility(View.GONE);
        }
    }

    //显示规则介绍对话框
    private void showRoleExplainDialog(){
        DialogForOneButton explainDialog =
                new DialogForOneButton(context, R.style.X7WhiteDialog);
        explainDialog.setDataForDialog(AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_role_explain),
                actsInfo.introduction,
                AppUtils2.getContext().getResources().getString(R.string.x7_cancel));
        explainDialog.getTvSwitchAccountHint().setTextColor(Color.parseColor("#656565"));
        explainDialog.getTvSwitchAccountTitle().setTextColor(Color.parseColor("#333333"));
        explainDialog.getBtnSure().setTextColor(Color.parseColor("#12cdb0"));
        explainDialog.getBtnSure().setBackgroundColor(Color.parseColor("#00000000"));
        explainDialog.show();
    }

    //显示角色选择对话框
    private void showRoleChooser(){
        // No role list has been bound yet.
        if(roleDialog == null){
            return;
        }
        roleDialog.setCanceledOnTouchOutside(false);
        // The listener is set again on each show, replacing any earlier one on the same dialog.
        roleDialog.roleAdapter.setOnRoleSelectedListener(new RoleListAdapter.OnRoleSelectedListener() {
            @Override
            public void onRoleSelected(String gameRoleId) {
                selectedRoleId = gameRoleId;
                // Reloading with the new id redraws the header and list; the response may replace
                // selectedRoleId with the server's role id.
                onInitData();
                roleDialog.dismiss();
            }
        });
        roleDialog.show();
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onInitViews so the bus no longer delivers events to this
        // panel.
        EventBus.getDefault().unregister(this);
    }

    //刷新活动记录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(X7ExclusiveActReadRecordsEvent event){
        // A MAIN thread mode lets onInitData run its view work directly.
        if(event != null){
            onInitData();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if(v == recordsRoleNullLayout){
                FragmentNavigator.getInstance().openExclusiveActRecords(context,selectedRoleId);
            }else if(v == switchRoleView){
               showRoleChooser();
            }else if(v == roleExplainLayout){
                // The rules dialog needs a loaded response with a non-empty introduction, since it
                // shows that text as its body.
                if(actsInfo != null && StringUtils.isAllNotEmpty(new String[]{actsInfo.introduction})){
                    showRoleExplainDialog();
                }
            }
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }

    public void setItemClickListener() {
        // 设置条目点击事件
        actListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header added in onInitViews.
                if (position == 0) {
                    // 如果点击的是头布局，不处理
                } else {
                    try {
                        // 获取除去头布局的真实集合索引
                        String actId = actsInfo.activities.get(position - 1).activityId;
                        // The detail page gets the server's role id, not selectedRoleId, and an
                        // empty string when none is known.
                        String roleId =  actsInfo.myRoleInfo != null && StringUtils.isAllNotEmpty(new String[]{actsInfo.myRoleInfo.gameRoleId}) ? actsInfo.myRoleInfo.gameRoleId : "";
                        FragmentNavigator.getInstance().openActivityDetail(context,actId,roleId);
                    } catch (Exception e) {
                        // This also catches clicks made before the first response, when actsInfo
                        // is still null.
                        LogUtils.error(LogUtils.getStackTrace(e));
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
