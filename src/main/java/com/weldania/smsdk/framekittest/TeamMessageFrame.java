/*
 * Frame that hosts a team message fragment, wrapped in a FragmentPanel, inside panel_container,
 * with the same add, hide, show and remove buttons as FirstFrame. Unlike FirstFrame it creates and
 * attaches the panel already in onCreate, so the messages appear without any tap; the open button
 * repeats those steps, which re-adds the panel after a remove. Activity results are forwarded to
 * the wrapped fragment, and tapping the frame name starts SecondFrame with a request code.
 */
package com.weldania.smsdk.framekittest;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nim.uikit.x7.fragment.SDKTeamMessageFragment;
import com.weldania.smsdk.R;
import com.weldania.smsdk.framekit.Frame;
import com.weldania.smsdk.framekit.FrameArgs;
import com.weldania.smsdk.framekit.panel.FragmentPanel;
import com.weldania.smsdk.manager.YunXinBaseInfoHolder;

public class TeamMessageFrame extends Frame implements View.OnClickListener{
    private static final String TAG = "FirstFrame";
    private TextView openTeamPanelBtn;
    private TextView hidePanelBtn;
    private TextView showPanelBtn;
    private TextView removePanelBtn;
    private TextView frameNameTv;
    private FrameLayout panelContainer;

    /**
     * One wrapper is kept for the frame's life, so the same fragment instance is re-added after a
     * remove rather than a new one being built.
     */
    private FragmentPanel<SDKTeamMessageFragment> teamFragmentPanel;

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.x7_frame_base_simple);
        frameNameTv = findViewById2(R.id.frame_name_tv);
        frameNameTv.setText(TeamMessageFrame.class.getSimpleName());
        frameNameTv.setOnClickListener(this);
        panelContainer = findViewById2(R.id.panel_container);
        openTeamPanelBtn = findViewById2(R.id.tv1);
        hidePanelBtn = findViewById2(R.id.tv2);
        showPanelBtn = findViewById2(R.id.tv3);
        removePanelBtn = findViewById2(R.id.tv4);

        openTeamPanelBtn.setOnClickListener(this);
        hidePanelBtn.setOnClickListener(this);
        showPanelBtn.setOnClickListener(this);
        removePanelBtn.setOnClickListener(this);
        if (teamFragmentPanel == null) {
            // The team id is read from YunXinBaseInfoHolder's group_tid at the moment the fragment
            // is built.
            SDKTeamMessageFragment fragment = SDKTeamMessageFragment.newInstance(YunXinBaseInfoHolder.getInstance().group_tid,null);
            teamFragmentPanel = new FragmentPanel<>(fragment);
        }
        // The tag must stay "SDKTeamMessageFragment" here and in onClick, since this lookup is
        // what stops the open button from adding a second copy of the panel already attached here.
        if (getPanel().findPanelByTag("SDKTeamMessageFragment")==null){
            getPanel().addPanelWithTag(R.id.panel_container, teamFragmentPanel, "SDKTeamMessageFragment");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == openTeamPanelBtn) {
            if (teamFragmentPanel == null) {
                SDKTeamMessageFragment fragment = SDKTeamMessageFragment.newInstance(YunXinBaseInfoHolder.getInstance().group_tid,null);
                teamFragmentPanel = new FragmentPanel<>(fragment);
            }
            if (getPanel().findPanelByTag("SDKTeamMessageFragment")==null){
                getPanel().addPanelWithTag(R.id.panel_container, teamFragmentPanel, "SDKTeamMessageFragment");
            }
        } else if (v == hidePanelBtn) {
            if (teamFragmentPanel != null) {
                getPanel().hidePanel(teamFragmentPanel);
            }
        } else if (v == showPanelBtn) {
            if (teamFragmentPanel != null) {
                getPanel().showPanel(teamFragmentPanel);
            }
        } else if (v == removePanelBtn) {
            if (teamFragmentPanel != null) {
                getPanel().removePanel(teamFragmentPanel);
            }
        } else if (v == frameNameTv) {
            // 55 is the request code passed with this start; onFrameResult below does nothing with
            // it beyond the base class.
            startFrameWithRequest(new FrameArgs(this, SecondFrame.class),55);
        }
    }

    @Override
    protected void onFrameResult(int requestCode, int resultCode, @Nullable FrameArgs data) {
        super.onFrameResult(requestCode, resultCode, data);

    }

    @Override
    protected void onActivityResultToFrame(int requestCode, int resultCode, Intent data) {
        super.onActivityResultToFrame(requestCode, resultCode, data);
        // Forwarded after the base handling, and only once the panel exists, so the fragment
        // receives the same request code, result code and Intent.
        if (teamFragmentPanel!=null) {
            teamFragmentPanel.getFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setRequestCode(int requestCode) {
        super.setRequestCode(requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
