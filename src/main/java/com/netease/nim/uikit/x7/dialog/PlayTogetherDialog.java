/*
 * A bottom dialog that inflates a fixed layout and hands its title, message, top image, button row
 * and three buttons to the caller through getters. The caller sets texts, visibility and click
 * handlers. No clicks or state are handled inside.
 */
package com.netease.nim.uikit.x7.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.weldania.base.myview.dialog.BaseBottomDialog;

public class PlayTogetherDialog extends BaseBottomDialog {

    /**
     * Cast from the constructor's context, so that context must be an Activity or construction
     * throws ClassCastException.
     */
    private Activity activity;

    private TextView title_tv;

    private TextView text_tv;
    private TextView cancel_btn;

    private TextView ensure_btn;

    private ImageView top_iv;
    private LinearLayout twoBtn_ll;
    private TextView iKnow_btn;

    public PlayTogetherDialog(Context context,int themeResId) {
        super(context, themeResId);
        activity = (Activity) context;
        initView();
    }
    public PlayTogetherDialog(Context context){
        super(context);
        activity = (Activity) context;
        initView();
    }

    /**
     * initWindow runs after setContentView and before the lookups. Each view is looked up once and
     * cached for the getters.
     */
    private void initView() {
        setContentView(R.layout.im_dialog_playtogether_rl);
        initWindow();
        text_tv = (TextView) findViewById(R.id.dialog_playtogether_text_tv);
        title_tv = (TextView) findViewById(R.id.dialog_playtogether_title_tv);
        ensure_btn = (TextView) findViewById(R.id.dialog_playtogether_ensure_btn);
        cancel_btn = (TextView) findViewById(R.id.dialog_playtogether_cancel_btn);
        iKnow_btn = (TextView) findViewById(R.id.dialog_playtogether_ikonw_btn);
        top_iv = (ImageView) findViewById(R.id.dialog_playtogether_top_iv);
        twoBtn_ll = (LinearLayout) findViewById(R.id.dialog_playtogether_twoBtn_ll);
    }

    /**
     * Each getter returns the view cached in initView. It is null if the layout lacks that id.
     */
    public TextView getEnsure_btn() {
        return ensure_btn;
    }

    public TextView getText_tv() {
        return text_tv;
    }

    public TextView getCancel_btn() {
        return cancel_btn;
    }

    public TextView getiKnow_btn() {
        return iKnow_btn;
    }

    public ImageView getTop_iv() {
        return top_iv;
    }

    public LinearLayout getTwoBtn_ll() {
        return twoBtn_ll;
    }

    public TextView getTitle_tv() {
        return title_tv;
    }
}
