/*
 * Adds an agreement checkbox to the two-button prompt by supplying another layout through
 * getContentViewById and looking the checkbox up after the base initView. Callers fill the texts
 * with setDataForDialog and read the box with getAgreeState; both click hooks do nothing here.
 */
package com.weldania.smsdk.myview.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.CheckBox;

import com.weldania.smsdk.R;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.utils.StrUtilsSDK;

/**
 * 提示信息的对话框 ：带ON OFF 协议勾选框
 */

public class DialogFor2ButtonAndAgree extends DialogFor2Button {
    private CheckBox ckAgreement;

    public DialogFor2ButtonAndAgree(@NonNull Context context) {
        this(context, 0);
    }

    public DialogFor2ButtonAndAgree(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected int getContentViewById() {
        return R.layout.x7_2_button_with_agreement;
    }

    @Override
    protected void initView() {
        super.initView();
        // Must follow super.initView so the layout holding the checkbox is already set;
        // getAgreeState and setDataForDialog depend on this field.
        ckAgreement = (CheckBox) findViewById(R.id.ck_agreement);
    }

    @Override
    public void sureClick() {

    }

    @Override
    public void cancelClick() {

    }



    public boolean getAgreeState() {
        return ckAgreement.isChecked();
    }

    public void setDataForDialog(@NonNull String title, @NonNull String contextData, @Nullable String sure, @Nullable String cancel, String agreement) {
        super.setDataForDialog(title,contextData,sure,cancel);
        // When agreement passes this check, its HTML markup is rendered as the checkbox label;
        // otherwise the layout's label stays.
        if (!StrUtilsSDK.isExitEmptyParameter(agreement)) {
            ckAgreement.setText(Html.fromHtml(agreement));
        }

    }


}
