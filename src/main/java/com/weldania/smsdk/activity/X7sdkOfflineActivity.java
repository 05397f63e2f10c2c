/*
 * Offline-notice screen that shows a title and message from the launching intent and reacts
 * according to a message type. With type "1", the confirm button exits the app and Back is
 * swallowed. With type "2", the confirm button, a tap on the top area or Back closes the screen.
 * With no intent or an empty type, the screen closes right after its views are bound.
 */
package com.weldania.smsdk.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.StrUtilsSDK;

/**
 * 下线信息页面
 */
public class X7sdkOfflineActivity extends BaseActivitySDK {

    private TextView title, message;
    private Button ensure;
    /**
     * Holds "1" or "2" to choose behaviour; stays null when the intent has no type, so every type
     * branch below is skipped.
     */
    private String messageType;
    private RelativeLayout top;

    @Override
    public void initViews() {
        // Uses its own layout instead of the base one and registers itself in AppUtils2.
        setContentView(R.layout.x7_sdk_dialog_offline_rl);
        AppUtils2.addActivity(this);
        title = findViewById(R.id.x7sdk_dialog_offline_title_tv);
        message = findViewById(R.id.x7sdk_dialog_offline_message_tv);
        ensure = findViewById(R.id.x7sdk_dialog_offline_ensure_btn);
        top = findViewById(R.id.x7sdk_dialog_offline_top_rl);
        Intent intent = getIntent();
        if (null != intent) {
            String titleX7 = intent.getStringExtra("x7sdk_offline_title");
            String messageX7 = intent.getStringExtra("x7sdk_offline_message");
            String messageTypeX7 = intent.getStringExtra("x7sdk_offline_messageType");
            message.setText(messageX7);
            title.setText(titleX7);
            // A non-empty type is kept; otherwise the screen closes at once, even though title and
            // message were already set.
            if (!StrUtilsSDK.isExitEmptyParameter(messageTypeX7)) {
                messageType = messageTypeX7;
            } else {
                LogUtils.logError("X7sdkOfflineActivity收到下线弹出信息的title或message有空的");
                setFullScreenFlags();
            }
        } else {
            setFullScreenFlags();
        }
    }

    @Override
    public void initListeners() {
        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(messageType)) {
                    AppManager.getInstance().exitApp();
                } else if ("2".equals(messageType)) {
                    setFullScreenFlags();
                }
            }
        });
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(messageType)) {
                    setFullScreenFlags();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Type "1" consumes Back, so the only way out is the confirm button that exits the
            // app.
            if ("1".equals(messageType)) {
                return true;
            } else if ("2".equals(messageType)) {
                setFullScreenFlags();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the screen through finishSdkActivity with a fade transition; every dismiss path above
     * ends here.
     */
    private void setFullScreenFlags() {
        finishSdkActivity(this);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
