/*
 * Bottom-anchored hint dialog that shows a line of text with an icon, and can switch between a
 * white-text and a green-text look. The Context-and-theme constructor inflates the layout and then
 * places it with a bottom margin chosen from the current screen orientation. The style setters
 * only recolor the views found there.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.utils.AppUtils2;

public class X7HideDialog extends BaseShowAndDissMisDialog {
    private RelativeLayout rl;
    private ImageView iv;
    private TextView tv;
    private Activity activity;

    public X7HideDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The context must be an Activity, since initWindow later reads its configuration; any
        // other Context fails this cast.
        this.activity = (Activity) context;
        initView();

    }

    protected X7HideDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public X7HideDialog(Context context) {
        super(context, 0);
    }

    private void initView() {
        setContentView(R.layout.x7_dialog_hint);
        rl = (RelativeLayout) findViewById(R.id.rl_popu);
        iv = (ImageView) findViewById(R.id.popu_iv);
        tv = (TextView) findViewById(R.id.tv_popu);
        initWindow();
    }

    /**
     * Reads the orientation each time it runs, so calling it again reapplies the margin for the
     * orientation in effect at that moment.
     */
    public void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lp);
        }
        // The cast needs the container's parent to give it margin-aware layout params. Portrait
        // gets 33 dp below the content, and every other orientation gets 19 dp.
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) rl.getLayoutParams();
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            p.bottomMargin = AppUtils2.dp2px(33);
        } else {
            p.bottomMargin = AppUtils2.dp2px(19);
        }
        rl.setLayoutParams(p);
    }

    /**
     * 设置白色
     */
    public void setWhiteStyle() {
        tv.setTextColor(Color.parseColor("#ffffff"));
        iv.setImageResource(R.drawable.x7_close_hint_black);
    }

    /**
     * 设置绿色
     */
    public void setGreenStyle() {
        tv.setTextColor(Color.parseColor("#12cdb0"));
        iv.setImageResource(R.drawable.x7_close_hint_green);
    }
}
