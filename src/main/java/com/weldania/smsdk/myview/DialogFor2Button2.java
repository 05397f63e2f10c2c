/*
 * Implements a name-entry dialog that caps input at four characters. The confirm button is enabled
 * only when the trimmed text is non-empty and differs from the starting name. The dialog is its
 * own TextWatcher: every edit updates the clear icon, the length counter and the confirm state.
 * setDefaultName records the name the new text is compared against. Confirm calls sureClick
 * without closing the dialog; cancel calls cancelClick and then closes it.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.KeyboardUtil;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.x7market.component_base.utils.ArrayUtils;

/**
 * 弹出窗口确认取消按钮
 */
public abstract class DialogFor2Button2 extends BaseShowAndDissMisDialog implements View.OnClickListener, TextWatcher {
    protected Context context;

    private Button btnSure, btnCancel;
    private TextView tvSwitchAccountTitle;
    private TextView numTv;
    public EditText edAddAccount;
    private ImageView clearIv;
    private LinearLayout ll_account_name;
    /**
     * The baseline name that the input is compared to. It starts empty until setDefaultName
     * replaces it.
     */
    private String oldName = "";

    public DialogFor2Button2(@NonNull Context context) {
        this(context, 0);
    }

    public DialogFor2Button2(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        this.context = context;
        initView();
        initListener();
    }

    private void initView() {
        setContentView(R.layout.x7_activity_create_smallhao_sdk);
        tvSwitchAccountTitle = (TextView) findViewById(R.id.tv_add_account_word);
        ll_account_name = (LinearLayout) findViewById(R.id.ll_account_name);
        edAddAccount = (EditText) findViewById(R.id.et_add_account_name);
        numTv = (TextView) findViewById(R.id.name_length_tv);
        clearIv = (ImageView) findViewById(R.id.clear_new_account_iv);
        btnSure = findViewById(R.id.btn_add_account);
        btnCancel = findViewById(R.id.btn_cancel);

        btnSure.setText(context.getString(R.string.x7_sure));
        btnCancel.setText(AppContextHolder.getString(R.string.x7_cancel));
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // This must follow setOnClickListener, because setting a click listener makes a view
        // clickable again. The button starts disabled until afterTextChanged finds a valid new
        // name.
        btnSure.setClickable(false);

        if ("portrait".equals(DisplayUtil.getOrientationName(context))) {
            shouRuanJianPan();
        }
        // Focus moves to the input, then the delayed hide from KeyboardUtil runs, so the keyboard
        // is not left up on open.
        edAddAccount.requestFocus();
        KeyboardUtil.hideSoftInputDelayed();
    }

    private void initListener() {
        clearIv.setOnClickListener(v -> edAddAccount.setText(""));
        edAddAccount.addTextChangedListener(this);
    }

    private void shouRuanJianPan() {
    }

    @Override
    public void onClick(View v) {
        if (v == btnSure) {
            // Unlike cancel, confirm does not dismiss, which lets sureClick keep the dialog open,
            // for example after a rejected name. Closing it is left to sureClick.
            sureClick();
        } else if (v == btnCancel) {
            cancelClick();
            dismiss();
        }
    }

    public abstract void sureClick();

    public abstract void cancelClick();

    public void setDataForDialog(@NonNull String title, @Nullable String sureTxt,
                                 @Nullable String cancelTxt) {
        tvSwitchAccountTitle.setText(title);
        if (!StrUtilsSDK.isExitEmptyParameter(sureTxt)) btnSure.setText(sureTxt);
        if (!StrUtilsSDK.isExitEmptyParameter(cancelTxt)) btnCancel.setText(cancelTxt);
    }

    public void setSingelButton() {
        btnCancel.setVisibility(View.GONE);
    }

    /**
     * Touches that reach the dialog outside its child views first hide the keyboard for the input.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        KeyboardUtil.hideSoftInput(edAddAccount);
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Length counts UTF-16 chars of the raw text, including spaces, while the enable check
        // below uses the trimmed text.
        int length = s.toString().length();
        clearIv.setVisibility(length > 0 ? View.VISIBLE : View.GONE);

        // The counter never shows more than 4. Typing "abcde" gives length 5, so it shows 4. The
        // text is cut to "abcd", which re-enters this method with length 4 and sets the final
        // state, and then the limit toast appears.
        numTv.setText(String.valueOf(Math.min(4, length)));
        if (length > 4) {
            edAddAccount.setText(s.toString().substring(0, 4));
            // The cursor moves to the end because replacing the text would otherwise reset its
            // position.
            edAddAccount.setSelection(edAddAccount.getText().length());
            ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_input_reached_up_limit));
        }

        // The grey background is used when the trimmed text equals oldName or is empty; otherwise
        // the selected background is used. Clickability in the next line applies the same rule, so
        // look and state stay in step.
        btnSure.setBackgroundResource(TextUtils.equals(oldName, edAddAccount.getText().toString().trim()) || !ArrayUtils.isAllNotEmpty(edAddAccount.getText().toString().trim()) ? R.drawable.shape_small_bg : R.drawable.x7_btn_back_selected_2);
        btnSure.setClickable(!TextUtils.equals(oldName, edAddAccount.getText().toString().trim()) && ArrayUtils.isAllNotEmpty(edAddAccount.getText().toString().trim()));
    }

    /**
     * setText fires afterTextChanged, which would judge the text against the earlier oldName. That
     * is why oldName is assigned first and the button is forced back to disabled afterward, since
     * an unchanged name must not be confirmable.
     */
    public void setDefaultName(String name) {
        oldName = name;
        edAddAccount.setText(name);
        edAddAccount.setSelection(edAddAccount.getText().length());
        btnSure.setBackgroundResource(R.drawable.shape_small_bg);
        btnSure.setClickable(false);
    }
}
