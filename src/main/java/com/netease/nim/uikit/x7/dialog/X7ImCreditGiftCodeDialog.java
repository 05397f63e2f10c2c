/*
 * Shows a bottom dialog with a gift code, its title and its description, and lets the user copy
 * the code to the clipboard or close the dialog. The constructor stores the three strings first.
 * It then builds the views, applies the window setup from BaseBottomDialog, and finally fills the
 * text views, so the fields must be set before initData runs.
 */
package com.netease.nim.uikit.x7.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.weldania.base.myview.dialog.BaseBottomDialog;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.ToastUtils;

/**
 * Desc:信用好礼礼包码提示
 */
public class X7ImCreditGiftCodeDialog extends BaseBottomDialog {
    private TextView copyCodeTv;
    private TextView cancelTv;
    private TextView giftCodeTv;
    private TextView giftTitleTv;
    private TextView giftContentTv;
    private String giftCode;
    private String giftTitle;
    private String giftContent;

    public X7ImCreditGiftCodeDialog(@NonNull Context context, int themeResId, String giftCode, String giftTitle, String giftContent) {
        super(context, themeResId);
        this.giftCode = giftCode;
        this.giftTitle = giftTitle;
        this.giftContent = giftContent;
        // initView must run first, because initData writes into the TextViews that initView looks
        // up.
        initView();
        initWindow();
        initData();
    }



    private void initView() {
        setContentView(R.layout.x7_dialog_credit_gift_code);
        setCanceledOnTouchOutside(true);
        copyCodeTv = findViewById(R.id.x7_dialog_credit_gift_copy);
        cancelTv = findViewById(R.id.x7_dialog_credit_gift_cancel);
        giftCodeTv = findViewById(R.id.x7_dialog_credit_gift_code);
        giftTitleTv = findViewById(R.id.x7_dialog_credit_gift_title);
        giftContentTv = findViewById(R.id.x7_dialog_credit_gift_content);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        copyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyCode();
            }
        });
    }

    private void initData() {
        // The shown line is the localized x7_im_gift_code prefix followed directly by the raw
        // code, with no separator added here. A null giftCode is appended as the text "null" by
        // Java string concatenation.
        giftCodeTv.setText(AppContextHolder.getContext().getString(R.string.x7_im_gift_code) + giftCode);
        giftTitleTv.setText(giftTitle);
        giftContentTv.setText(giftContent);

    }

    /**
     * Copies only the raw giftCode, without the on-screen prefix, and confirms with a toast. The
     * dialog stays open afterwards, so the user can copy again or close it with the cancel view.
     */
    private void copyCode() {
        ClipboardManager copy = (ClipboardManager)AppContextHolder.getContext().
                getSystemService(Context.CLIPBOARD_SERVICE);
        copy.setText(giftCode);//将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
        ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_copy_successed));
    }
}
