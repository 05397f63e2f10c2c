/*
 * Dialog that lets the user pick a role from the list passed to the constructor, shown as a
 * two-column grid through RoleListAdapter. With more than two roles, the list gets a fixed 200 dp
 * height so it scrolls instead of growing. The cancel text only dismisses the dialog. The adapter
 * is a public field, so callers can reach it after construction.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.adapter.RoleListAdapter;
import com.weldania.smsdk.bean.X7ExclusiveActsInfoBean;
import com.weldania.smsdk.utils.AppUtils2;

import java.util.List;

public class X7ExclusiveActChooseRoleDialog extends BaseShowAndDissMisDialog implements
        View.OnClickListener {

    public LinearLayout mChooseRoleLl;
    private RecyclerView mChooseRoleRecyclerView;
    public TextView mCancelTv;
    private Activity activity;
    protected SharedPreferences sp;


    public RoleListAdapter roleAdapter;

    private List<X7ExclusiveActsInfoBean.RoleInfoBean> roleInfoList;


    /**
     * roleInfoList must not be null, because initView calls size() on it. The context must be an
     * Activity, or the cast throws.
     */
    public X7ExclusiveActChooseRoleDialog(Context context, int theme, List<X7ExclusiveActsInfoBean.RoleInfoBean> roleInfoList) {
        super(context, theme);
        activity = (Activity) context;
        this.roleInfoList = roleInfoList;
        initView();

    }

    public void initView() {
        setContentView(R.layout.x7_exclusive_activity_bind_dialog);
        mChooseRoleRecyclerView =  (RecyclerView) findViewById(R.id.choose_role_recyclerview);
        mChooseRoleLl =  (LinearLayout) findViewById(R.id.choose_role_ll);
        mCancelTv =  (TextView) findViewById(R.id.cancel_tv);

        //初始化RecyclerView和适配器
        if(roleInfoList.size() > 0){
            roleAdapter = new RoleListAdapter(roleInfoList,activity);
        }
        // Copies the list container's layout params and replaces only the height. For example, 3
        // roles fill 2 rows of the 2-column grid inside a fixed 200 dp area.
        if(roleInfoList.size()>2) {//当超过2个角色时 设置弹窗固定高度 列表可滚动
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mChooseRoleLl.getLayoutParams());
            layoutParams.height = AppUtils2.dp2px(200);
            mChooseRoleRecyclerView.setLayoutParams(layoutParams);
        }
        GridLayoutManager manager = new GridLayoutManager(activity,2);
        mChooseRoleRecyclerView.setLayoutManager(manager);
        mChooseRoleRecyclerView.setAdapter(roleAdapter);
        mCancelTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == mCancelTv) {
            dismiss();
        }
    }


}
