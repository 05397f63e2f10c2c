/*
 * Form dialog for a self-selected gift that collects a server area, a character name, a role ID
 * and a message. initView inflates the form, loads the last saved draft from shared preferences
 * into the fields, and registers this dialog for both buttons. Cancelling writes the trimmed field
 * contents back under the same four keys before closing, so the next instance reopens with that
 * draft.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.SelfSelectGiftDialogBean;

public class SelfSelectionGiftDialog extends BaseShowAndDissMisDialog implements View.OnClickListener {
    /**
     * Preferences store shared by initView and onClick. The cancel branch relies on initView
     * having assigned it.
     */
    protected SharedPreferences sp;
    private Activity activity;
    public EditText edArea;
    public EditText edName;
    public EditText edId;
    public EditText edWords;
    public View edIdLine;
    public Button cancel;
    public Button ensure;
    private SelfSelectGiftDialogBean bean;
    private Boolean roleIdNull;
    private String area;
    private String name;
    private String roleId;
    private String message;

    public SelfSelectionGiftDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.activity = (Activity) context;
        initView();
    }

    public SelfSelectionGiftDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.activity = (Activity) context;
        initView();
    }

    public SelfSelectionGiftDialog(Context context) {
        super(context);
        this.activity = (Activity) context;
        initView();
    }
    /**
     * Stores the four values in fields only. The visible form is filled from preferences in
     * initView, not from these fields.
     */
    public void setEditViewText(String area,String name,String roleId,String message){
        this.area = area;
        this.name = name;
        this.roleId = roleId;
        this.message = message;
    }
    public void setRoleIdNull(Boolean roleIdNull) {
        this.roleIdNull = roleIdNull;
    }
    public void initView() {
        setContentView(R.layout.x7_selfselection_gift_dialog);
        edArea = (EditText) findViewById(R.id.selfselection_gift_dialog_area_et);
        edName = (EditText) findViewById(R.id.selfselection_gift_dialog_name_et);
        edId = (EditText) findViewById(R.id.selfselection_gift_dialog_id_et);
        edIdLine = findViewById(R.id.id_line_tv);
        edWords = (EditText) findViewById(R.id.selfselection_gift_dialog_words_et);
        cancel = (Button) findViewById(R.id.btn_cancel);
        ensure = (Button) findViewById(R.id.btn_sure);

        // initView runs inside the constructor, so this logs the four fields before any setter
        // could assign them.
        LogUtils.log("alex dialog保存的信息有=" + area + name + roleId + message);

        if (sp==null){
            sp = AppManager.getInstance().getPrefs();
        }
        // These reads overwrite the four fields. A missing key yields an empty string, which the
        // checks below skip, so the layout's own text stays in that box.
        area = sp.getString("selfSelectGiftArea", "");
        name = sp.getString("selfSelectGiftName", "");
        roleId = sp.getString("selfSelectGiftId", "");
        message = sp.getString("selfSelectGiftMessage", "");

        if (StringUtils.isNotEmpty(area)) {
            edArea.setText(area);
        }
        if (StringUtils.isNotEmpty(name)) {
            edName.setText(name);
        }
        if (StringUtils.isNotEmpty(roleId)) {
            edId.setText(roleId);
        }
        if (StringUtils.isNotEmpty(message)) {
            edWords.setText(message);
        }


        cancel.setOnClickListener(this);
        ensure.setOnClickListener(this);


    }

    public Button getCancel() {
        return cancel;
    }

    public Button getEnsure() {
        return ensure;
    }

    public EditText getEdArea() {
        return edArea;
    }

    public EditText getEdName() {
        return edName;
    }

    public EditText getEdId() {
        return edId;
    }

    public EditText getEdWords() {
        return edWords;
    }

    public View getEdIdLine() {
        return edIdLine;
    }

    @Override
    public void onClick(View v) {
        if (v == cancel) {//取消，
            // Each key gets its own apply. Trimming stores " S1 " as "S1", and an emptied box
            // stores an empty string, which initView later skips when restoring.
            sp.edit().putString("selfSelectGiftArea", edArea.getText().toString().trim()).apply();
            sp.edit().putString("selfSelectGiftName", edName.getText().toString().trim()).apply();
            sp.edit().putString("selfSelectGiftId", edId.getText().toString().trim()).apply();
            sp.edit().putString("selfSelectGiftMessage", edWords.getText().toString().trim()).apply();
            dismiss();
        }
        if (v == ensure) {//确定

        }
    }
}
