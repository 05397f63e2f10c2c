/*
 * Shows a dialog whose single image toggle switches the float window mode. It reads the stored
 * "float_window_mode_turn_on" flag at setup to draw the switch. A tap calls sureClick when the
 * flag was off. When it was on, the tap writes false and calls cancelClick. Either way the image
 * flips and the dialog closes half a second later. Subclasses supply the two callbacks and may
 * replace the layout through getContentViewById.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.StringUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.utils.StrUtilsSDK;

/**
 * 带开关按钮的弹窗
 */
public abstract class DialogForSwitchButton extends BaseShowAndDissMisDialog {
    protected Context context;
    private TextView tvSwitchTitle, tvSwitchTextOff, tvSwitchTextOn;
    private ImageView ivSwitchSelect;
    /**
     * Holds the stored flag as read in initView and is not updated afterward. Each tap decides and
     * draws from this snapshot.
     */
    private boolean isTurnOn;


    public DialogForSwitchButton(@NonNull Context context) {
        this(context, 0);
    }

    public DialogForSwitchButton(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

        setContentView(getContentViewById());
        initView();
    }

    protected int getContentViewById() {
        return R.layout.x7_switch_button_dialog;
    }


    protected void initView() {
        tvSwitchTitle = (TextView) findViewById(R.id.tv_switch_title);
        tvSwitchTextOff = (TextView) findViewById(R.id.tv_switch_text_off);
        tvSwitchTextOn = (TextView) findViewById(R.id.tv_switch_text_on);
        ivSwitchSelect = (ImageView) findViewById(R.id.iv_switch_select);

        // A missing preference reads as false, so the switch starts off.
        isTurnOn = AppContextHolder.getPreferences().getBoolean("float_window_mode_turn_on", false);
        ivSwitchSelect.setImageResource(isTurnOn ? R.drawable.x7_switch_on : R.drawable.x7_switch_off);

        ivSwitchSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the turn-off path writes the preference here. Turning on leaves any
                // persistence to sureClick.
                if (!isTurnOn) {
                    sureClick();
                } else {
                    AppContextHolder.getPreferences().edit().putBoolean("float_window_mode_turn_on", false).apply();
                    cancelClick();
                }

                // Because isTurnOn still holds the opening value, this draws the opposite state. A
                // switch opened off shows on after the tap.
                ivSwitchSelect.setImageResource(!isTurnOn ? R.drawable.x7_switch_on : R.drawable.x7_switch_off);
                // The 500 ms delay on the main handler keeps the flipped switch visible before the
                // dialog closes. Extra taps in that window run the same branch again, because the
                // snapshot has not changed.
                AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
            }
        });
    }

    public abstract void sureClick();

    public abstract void cancelClick();

    /**
     * The title row is hidden when the title is empty. Each label keeps its layout default when
     * the passed text fails the StrUtilsSDK empty check.
     */
    public void setDataForDialog(@NonNull String title, @Nullable String turnOnTxt, @Nullable String cancelTxt) {
        tvSwitchTitle.setVisibility(StringUtils.isAllNotEmpty(title) ? View.VISIBLE : View.GONE);
        tvSwitchTitle.setText(title);
        if (!StrUtilsSDK.isExitEmptyParameter(turnOnTxt)) tvSwitchTextOn.setText(turnOnTxt);
        if (!StrUtilsSDK.isExitEmptyParameter(cancelTxt)) tvSwitchTextOff.setText(cancelTxt);
    }
}
