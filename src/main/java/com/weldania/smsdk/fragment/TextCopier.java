/*
 * Copies a TextView's text to the system clipboard as plain text labelled "text". The text is read
 * each time copyToClipboard runs, not when the copier is built.
 */
package com.weldania.smsdk.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

public class TextCopier {

    private TextView textView;
    private Context context;
    private ClipboardManager clipboardManager;
    private ClipData clipData;

    public TextCopier(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    public void copyToClipboard() {
        // 将TextView中的文字复制到剪贴板
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipData = ClipData.newPlainText("text", textView.getText().toString());
        clipboardManager.setPrimaryClip(clipData);
    }
}
