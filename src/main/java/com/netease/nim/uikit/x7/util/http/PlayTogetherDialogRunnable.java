/*
 * Builds and shows the play-together dialog on the thread that runs it, which must be able to show
 * a Dialog. Whether qqUrl passes StringUtils.allIsNotKong decides both which buttons are visible
 * and which get listeners. With a URL, the ensure and cancel buttons are wired up; without one,
 * only the acknowledge button is.
 */
package com.netease.nim.uikit.x7.util.http;

import android.app.Activity;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.dialog.PlayTogetherDialog;
import com.weldania.base.utils.StringUtils;

class PlayTogetherDialogRunnable implements Runnable {
    final YunXinHttpUtil util;
    final Activity activity;
    final String qqUrl;
    final String text;
    final String title;


    PlayTogetherDialogRunnable(YunXinHttpUtil util, Activity activity, String qqUrl, String text, String title) {
        this.util = util;
        this.activity = activity;
        this.qqUrl = qqUrl;
        this.text = text;
        this.title = title;
    }


    @Override
    public void run() {
        PlayTogetherDialog playTogetherDialog = new PlayTogetherDialog(this.activity, R.style.DialoguploadLoadLucency);
        // The two visibility values are swapped by the same check used below, so both branches
        // must stay in agreement.
        if (StringUtils.allIsNotKong(qqUrl)) {
            this.util.setDialogStyle(playTogetherDialog, View.VISIBLE, View.GONE);
        } else {
            this.util.setDialogStyle(playTogetherDialog, View.GONE, View.VISIBLE);
        }
        playTogetherDialog.getText_tv().setText(text);
        playTogetherDialog.getTitle_tv().setText(title);
        // The dialog was created just above, so this check always passes.
        if (!playTogetherDialog.isShowing()) {
            playTogetherDialog.show();
        }
        if (StringUtils.allIsNotKong(qqUrl)) {
            playTogetherDialog.getEnsure_btn().setOnClickListener(new EnsureClickListener(this, playTogetherDialog));
            playTogetherDialog.getCancel_btn().setOnClickListener(new CancelClickListener(this, playTogetherDialog));
        } else {
            playTogetherDialog.getiKnow_btn().setOnClickListener(new IKnowClickListener(this, playTogetherDialog));
        }
    }

}
