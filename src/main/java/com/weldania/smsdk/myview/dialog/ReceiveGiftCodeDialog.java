/*
 * Gift-code dialog that shows a code, an optional explanation and an optional link, and lets the
 * user copy the code or open the link through an ACTION_VIEW intent. setData fills the views on
 * the UI thread and sets visibility: an empty message hides the explanation, and an empty URL
 * hides both the link text and the jump row. onClick routes the four clickable views by identity.
 * Copying closes the dialog only when no link is shown, and jumping is refused with a toast when
 * CloudGameManager reports a cloud-game build.
 */
package com.weldania.smsdk.myview.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.myview.BaseShowAndDissMisDialog;

/**
 * @describe 领取礼包提示对话框
 */

public class ReceiveGiftCodeDialog extends BaseShowAndDissMisDialog implements View.OnClickListener {
    private TextView codeTv;
    private TextView copyTv;
    private TextView explainTv;
    private TextView closeTv;
    private TextView linkTv;
    private LinearLayout jumpLl;

    /**
     * Fetched from the application context on the first copy and reused afterwards.
     */
    private ClipboardManager clipboard;

    public ReceiveGiftCodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
        initListener();
        // Back presses do not close it; in this class only the close button, or a copy while no
        // link is shown, calls dismiss.
        setCancelable(false);
    }

    private void initListener() {
        copyTv.setOnClickListener(this);
        jumpLl.setOnClickListener(this);
        closeTv.setOnClickListener(this);
        linkTv.setOnClickListener(this);
        linkTv.setLongClickable(true);
        linkTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectHint();
                // Returning false leaves the long press unconsumed, so the view's default
                // long-click handling still runs after the link is marked selected.
                return false;
            }
        });
    }

    private void initView() {
        setContentView(R.layout.x7_dialog_receive_gift_code);
        codeTv = (TextView) findViewById(R.id.dialog_receive_gift_code_tv);
        copyTv = (TextView) findViewById(R.id.dialog_receive_gift_code_copy_tv);
        explainTv = (TextView) findViewById(R.id.dialog_receive_gift_code_explain_tv);
        closeTv = (TextView) findViewById(R.id.dialog_receive_gift_code_close_tv);
        linkTv = (TextView) findViewById(R.id.dialog_receive_gift_code_hint_tv);
        jumpLl = (LinearLayout) findViewById(R.id.dialog_receive_gift_code_jump_ll);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(copyTv)) {
            copyCode();
        } else if (v.equals(closeTv)) {
            dismiss();
        } else if (v.equals(linkTv)) {
            selectHint();
        } else if (v.equals(jumpLl)) {
            //如果是云游戏版本 不能跳转
            if(CloudGameManager.isCloudGame()){
                ToastUtils.show(AppContextHolder.getString(R.string.x7_not_support_function));
                return;
            }
            jumpToWeb();
        }
    }

    private void jumpToWeb() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The link is the trimmed text of linkTv, which setData fills only when dataUrl is
        // non-empty.
        Uri uri = Uri.parse(linkTv.getText().toString().trim());
        intent.setData(uri);
        //由AppContext上下文去启动,需加上此标志
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.startActivity(intent);
    }

    private void selectHint() {
        linkTv.setSelected(true);
    }

    private void copyCode() {
        if (clipboard == null) {
            clipboard = (ClipboardManager) AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        }
        // Copies the trimmed text currently in the code view.
        clipboard.setText(codeTv.getText().toString().trim());
        ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_copy_succeed));
        // A GONE link means setData got an empty URL; with a link shown the dialog stays open so
        // the user can still jump.
        if (linkTv.getVisibility() == View.GONE) {
            dismiss();
        }
    }

    public void setData(String msg, String dataUrl, String code) {
        // Posted to the UI thread so callers may pass data from a background thread; the views
        // change only when the main thread runs it.
        AppContextHolder.runOnUiThread(() -> {
            codeTv.setText(code);
            if (StringUtils.isEmpty(msg)) {
                explainTv.setVisibility(View.GONE);
            } else {
                explainTv.setVisibility(View.VISIBLE);
                explainTv.setText(msg);
            }
            //是否可跳转
            if (StringUtils.isEmpty(dataUrl)) {
                linkTv.setVisibility(View.GONE);
                jumpLl.setVisibility(View.GONE);
            } else {
                linkTv.setVisibility(View.VISIBLE);
                jumpLl.setVisibility(View.VISIBLE);
                linkTv.setText(dataUrl);
            }
        });

    }
}
