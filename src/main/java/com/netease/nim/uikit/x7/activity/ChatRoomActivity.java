/*
 * Hosts a chat room fragment built from a fixed Bundle of room, live, welcome, mute and
 * server-address values, with button handlers that flip the orientation, call
 * updateLiveFinishState, or push new arguments into the fragment. initView runs from
 * IMBaseActivity.onCreate and either adds the new fragment or adopts one the FragmentManager
 * already holds. onConfigurationChanged re-inflates the layout and moves the same fragment into
 * the new container. setTranslucentStatus colors the status bar and hides it in landscape.
 */
package com.netease.nim.uikit.x7.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.chatroom.fragment.IMChatRoomFragment;
import com.weldania.base.manager.StatusBarTintManager;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.fragment.im.AbsIMChatRoomFragment;

import java.util.ArrayList;

public class ChatRoomActivity extends IMBaseActivity {
    private AbsIMChatRoomFragment absIMChatRoomFragment;

    /**
     * Required by IMBaseActivity, which calls it in onCreate before initView; this activity has
     * nothing to do there.
     */
    @Override
    public void MyReleaseBitmapILoadLister() {

    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.x7_activity_chatroom);
        Bundle bundle = new Bundle();
        bundle.putString("chat_room_id", "402666024");
        bundle.putString("live_id", "250");
        bundle.putString("welcome_tips", "发的都是辅导书辅导书发生的辅导书发生十");
        ArrayList<String> addressList = new ArrayList<>();
        addressList.add("chatlink-yqsx10.netease.im:9092");
        addressList.add("chatlink-yqsx10.netease.im:8080");
        addressList.add("chatlink-yqsx08.netease.im:9092");
        addressList.add("chatlink-yqsx08.netease.im:8080");
        bundle.putString("mute_status", "0");
        bundle.putString("mute_reason", "测试禁言原因");
        bundle.putStringArrayList("chat_room_address", addressList);
        absIMChatRoomFragment = IMChatRoomFragment.newInstance(bundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // With no fragments, the new one is added. If the manager already holds fragments, as
        // after a restore, the one in player_chat_room is reused and the new instance is dropped.
        if (supportFragmentManager.getFragments().size() == 0) {
            supportFragmentManager.beginTransaction().add(R.id.player_chat_room, absIMChatRoomFragment).commit();
        } else if (supportFragmentManager.findFragmentById(R.id.player_chat_room) instanceof AbsIMChatRoomFragment) {
            absIMChatRoomFragment = (AbsIMChatRoomFragment) supportFragmentManager.findFragmentById(R.id.player_chat_room);
        }
        setTranslucentStatus(this, ContextCompat.getColor(this, R.color.color_black_ff333333));
    }

    public void screenSwitch(View view) {
        int requestedOrientation = getRequestedOrientation();
        // Both portrait constants switch to landscape. Any other value, including
        // SCREEN_ORIENTATION_UNSPECIFIED (-1), switches to portrait, so on an activity with no
        // requested orientation the first tap forces portrait.
        if (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT == requestedOrientation || ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == requestedOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void login(View view) {
        absIMChatRoomFragment.updateLiveFinishState();
    }

    public void updateNewData(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("chat_room_id", "402666024");
        bundle.putString("live_id", "250");
        bundle.putString("welcome_tips", "发的都是书辅导书发生的辅导书发生人");
        ArrayList<String> addressList = new ArrayList<>();
        addressList.add("chatlink-yqsx10.netease.im:9092");
        addressList.add("chatlink-yqsx10.netease.im:8080");
        addressList.add("chatlink-yqsx08.netease.im:9092");
        addressList.add("chatlink-yqsx08.netease.im:8080");
        bundle.putString("mute_status", "1");
        bundle.putString("mute_reason", "测试禁言原因222");
        absIMChatRoomFragment.setArguments(bundle);
        // The fragment's arguments are replaced first, so updateNewBundle reads the new values.
        absIMChatRoomFragment.updateNewBundle();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflating creates a new player_chat_room container. Detaching, re-adding and
        // attaching in one transaction makes the same fragment instance rebuild its view inside
        // it.
        setContentView(R.layout.x7_activity_chatroom);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.getFragments().size() != 0) {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.detach(absIMChatRoomFragment);
            transaction.add(R.id.player_chat_room, absIMChatRoomFragment);
            transaction.attach(absIMChatRoomFragment);
            transaction.commit();
        }
    }

    /**
     * On Lollipop and later, the window draws its own status bar background in the given color and
     * lays content under it. Earlier versions use a translucent status bar with a
     * StatusBarTintManager tint. Any exception is logged and swallowed, so a styling failure does
     * not stop initView.
     */
    public void setTranslucentStatus(Activity activity, @ColorInt int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                // The orientation is read from this activity, not the activity argument. Sensor
                // landscape or landscape hides the status bar with FLAG_FULLSCREEN; any other
                // value shows it.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take
                // effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                StatusBarTintManager tintManager = new StatusBarTintManager(activity);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTrace(e));
        }
    }
}
