/*
 * Panel shown inside FirstFrame that manages its own nested FirstSubPanel through
 * getChildPanelManager, placing it in sub_panel_container under the tag "FirstSubFirstPanel".
 * Tapping the panel name starts SecondFrame from the hosting frame.
 */
package com.weldania.smsdk.framekittest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.framekit.FrameArgs;
import com.weldania.smsdk.framekit.panel.Panel;

public class FirstPanel extends Panel implements View.OnClickListener{
    private TextView openSubPanelBtn;
    private TextView hideSubPanelBtn;
    private TextView panelNameTv;
    private FrameLayout subPanelContainer;
    /**
     * Created on the first open tap and reused afterwards; this class offers only open and hide
     * for it, with no show or remove.
     */
    private FirstSubPanel subPanel;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.x7_frame_panel_base_simple,container,false);
        subPanelContainer = view.findViewById(R.id.sub_panel_container);
        panelNameTv = view.findViewById(R.id.panel_name_tv);
        panelNameTv.setText(FirstPanel.class.getSimpleName());
        openSubPanelBtn = view.findViewById(R.id.tv1);
        hideSubPanelBtn = view.findViewById(R.id.tv2);

        panelNameTv.setOnClickListener(this);
        openSubPanelBtn.setOnClickListener(this);
        hideSubPanelBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if ( v == openSubPanelBtn) {
            if (subPanel == null) {
                subPanel = new FirstSubPanel();
            }
            // The tag string must match in this lookup, in the add below and in the hide check,
            // otherwise repeated taps would add further copies or the hide would be skipped.
            if (getChildPanelManager().findPanelByTag("FirstSubFirstPanel") == null){
                getChildPanelManager().addPanelWithTag(R.id.sub_panel_container, subPanel, "FirstSubFirstPanel");
            }
        } else if ( v == hideSubPanelBtn) {
            if (subPanel != null) {
                if (getChildPanelManager().findPanelByTag("FirstSubFirstPanel")!=null){
                    getChildPanelManager().hidePanel(subPanel);
                }
            }
        } else if ( v == panelNameTv) {
            // Skipped when getHost() returns null, so a tap on a panel without a host does
            // nothing.
            if (getHost() != null) {
                getHost().startFrame(new FrameArgs(getHost(),SecondFrame.class));
            }
        }
    }
}
