/*
 * Target frame opened from the test panels and from TeamMessageFrame; it shows its own name and
 * closes itself when that name is tapped.
 */
package com.weldania.smsdk.framekittest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.framekit.Frame;

public class SecondFrame extends Frame {

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.x7_frame_base_simple);
        // Reuses the same layout as FirstFrame and TeamMessageFrame, but only the name label is
        // wired to a listener here.
        TextView frameNameTv = findViewById2(R.id.frame_name_tv);
        ViewGroup panelSpace = findViewById2(R.id.frame_panel_space);
        // INVISIBLE rather than GONE keeps the panel area's layout space while hiding its
        // contents.
        panelSpace.setVisibility(View.INVISIBLE);
        frameNameTv.setText(SecondFrame.class.getSimpleName());
        frameNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestCode(-1);
                finishFrame();
            }
        });
        FrameLayout baseFl = findViewById2(R.id.base_fl);
    }
}
