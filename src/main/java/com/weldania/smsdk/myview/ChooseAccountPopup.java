/*
 * Shows a popup listing saved accounts and hands the chosen one to a subclass. The constructors
 * inflate the layout and wire the list adapter and the close icon. Callers then feed rows through
 * setData. A row tap closes the popup and passes that row's account to setAccount, which each
 * concrete subclass must implement.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weldania.smsdk.R;
import com.weldania.smsdk.adapter.AccountListAdapter;
import com.weldania.smsdk.bean.UserLoginInfoBean;

import java.util.List;

public abstract class ChooseAccountPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lvChooseAccount;
    private Context context;
    private AccountListAdapter adapter;
    private ImageView ivCloseChooseAccount;

    public ChooseAccountPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ChooseAccountPopup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseAccountPopup(Context context) {
        this(context, null);
    }

    /**
     * Runs once from the constructor chain, so the adapter exists before any setData call. The
     * layout is inflated with no parent because a PopupWindow supplies its own container.
     */
    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.x7_dialog_choose_account, null);
        setContentView(view);

        ivCloseChooseAccount = view.findViewById(R.id.iv_close_choose_account);
        lvChooseAccount = view.findViewById(R.id.lv_choose_account);

        ivCloseChooseAccount.setOnClickListener(this);

        adapter = new AccountListAdapter(context, R.layout.x7_item_choose_account);
        lvChooseAccount.setAdapter(adapter);
        lvChooseAccount.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ivCloseChooseAccount) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup closes before the callback, so a setAccount that opens another window does not
        // stack on this one. The row is read by list position from the adapter's current data.
        dismiss();
        setAccount((UserLoginInfoBean) adapter.getDataSource().get(position));
    }

    /**
     * Receives the account the user tapped.
     */
    public abstract void setAccount(UserLoginInfoBean accountInfo);

    public void setData(List<UserLoginInfoBean> data) {
        // An empty or null list closes the popup rather than showing an empty list, so callers can
        // pass query results straight in.
        if (data == null || data.size() == 0) {
            dismiss();
        } else {
            adapter.setData(data);
        }
    }
}
