/*
 * Innermost test panel, added by FirstPanel, whose whole inflated view acts as one button that
 * starts SecondFrame through the hosting frame.
 */
package com.weldania.smsdk.framekittest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.framekit.FrameArgs;
import com.weldania.smsdk.framekit.panel.Panel;

public class FirstSubPanel extends Panel {

    private TextView panelNameTv;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.x7_frame_sub_panel_base_simple,container,false);
        panelNameTv = view.findViewById(R.id.panel_name_tv);
        panelNameTv.setText(FirstSubPanel.class.getSimpleName());
        // The listener is on the root view rather than on the name label, so a tap anywhere in the
        // panel starts the frame, and only when getHost() is not null.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getHost() != null) {
                    getHost().startFrame(new FrameArgs(getHost(),SecondFrame.class));
                }
            }
        });
        return view;
    }
}
