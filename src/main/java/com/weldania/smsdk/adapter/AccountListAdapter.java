/*
 * Shows saved login accounts by user name, and gives each row a delete icon that opens a
 * confirmation dialog shared by all rows. Confirming deletes the stored user through UserDataDao
 * and clears the "present_login_field" preference. It then removes the row from the data source
 * and reports both the deleted account and the shortened list to the host context. That context
 * must implement AccountChangeListener, or the cast in the confirm handler throws
 * ClassCastException.
 */
package com.weldania.smsdk.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.AccountChangeListener;
import com.weldania.smsdk.bean.UserLoginInfoBean;
import com.weldania.smsdk.db.dao.UserDataDao;
import com.weldania.smsdk.myview.TransitionDialogSDK;
import com.weldania.smsdk.utils.AppUtils2;

public class AccountListAdapter extends AccountListAdapterInterface<UserLoginInfoBean> {

    private Context context;
    /**
     * Built on the first delete request and reused after that, so the message, button labels and
     * cancel handler are set up only once.
     */
    private TransitionDialogSDK dialog;

    public AccountListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.context = context;
    }


    private void showDeleteDialog(final UserLoginInfoBean info, final int position) {

        final String userName = info.getUserName();

        if (dialog == null) {

            dialog = new TransitionDialogSDK(context, R.style.X7WhiteDialog);
            dialog.getMessage().setText(getString(R.string.x7_delete_account) + "?");
            dialog.getCancel().setText(getString(R.string.x7_cancel));
            dialog.getEnsure().setText(getString(R.string.x7_affirm));
            dialog.setCancelable(false);
            dialog.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // Set on every request, outside the null check, because the title names the account that
        // was just tapped.
        dialog.getTitile().setText(getString(R.string.x7_clear_account) + userName + "?");

        dialog.show();
        // The confirm listener is replaced each time the dialog is shown, so it acts on the info
        // and position of the current row rather than the row the dialog was first built for.
        dialog.ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDataDao userDataDao=new UserDataDao(context);
                // stored accounts are keyed by the Base64-encoded user name
                String username_key=new String(Base64.encodeToString(userName.getBytes(),0));
                userDataDao.deleteUser(username_key);

                AppUtils2.getSharedPreferences().edit().putString("present_login_field", "").apply();
                // Uses the position captured when the row was bound.
                getDataSource().remove(position);
                dialog.dismiss();
                ((AccountChangeListener) context).deleteAccount(info);
                ((AccountChangeListener) context).setAccountList(getDataSource());
            }
        });


    }

    @Override
    public void bindView(ViewHolder holder, final UserLoginInfoBean item, final int position) {


        // Rows are recycled, so the delete listener is set on every bind to carry the current item
        // and position.
        TextView tvAccount = (TextView) holder.getView(R.id.tv_account);
        ImageView ivDeleteAccount = (ImageView) holder.getView(R.id.iv_delete_account);
        tvAccount.setText(item.getUserName());
        ivDeleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(item, position);
            }
        });
    }
}
