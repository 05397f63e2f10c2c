package com.netease.nim.uikit.yunxin.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.nim.uikit.x7.fragment.MyIMTeamListFragment;

/**
 * The main screen of the IM kit when it runs on its own: the user's teams.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        setContentView(content);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(content.getId(), new MyIMTeamListFragment())
                    .commit();
        }
    }
}
