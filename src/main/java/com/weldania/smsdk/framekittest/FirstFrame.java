/*
 * Test screen for the panel framework: four buttons add, hide, show and remove one FirstPanel in
 * the frame's panel_container. onCreate must run first, since it inflates the layout and binds
 * every button that onClick compares against. The single firstPanel field is created lazily on the
 * first open tap, and that same instance is handed to each later hide, show or remove call on the
 * manager from getPanel().
 */
package com.weldania.smsdk.framekittest;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.framekit.Frame;
import com.weldania.smsdk.framekit.FrameArgs;
import com.weldania.smsdk.framekit.panel.Panel;

public class FirstFrame extends Frame implements View.OnClickListener{
    private static final String TAG = "FirstFrame";
    private TextView openFirstPanelBtn;
    private TextView hidePanelBtn;
    private TextView showPanelBtn;
    private TextView removePanelBtn;
    private TextView frameNameTv;
    private FrameLayout panelContainer;

    /**
     * Stays null until the open button is first tapped, so hide, show and remove taps before that
     * are ignored.
     */
    private Panel firstPanel;

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.x7_frame_base_simple);
        // The views are kept in fields so onClick can match the clicked view by reference.
        frameNameTv = findViewById2(R.id.frame_name_tv);
        frameNameTv.setText(FirstFrame.class.getSimpleName());
        frameNameTv.setOnClickListener(this);
        panelContainer = findViewById2(R.id.panel_container);
        openFirstPanelBtn = findViewById2(R.id.tv1);
        hidePanelBtn = findViewById2(R.id.tv2);
        showPanelBtn = findViewById2(R.id.tv3);
        removePanelBtn = findViewById2(R.id.tv4);

        openFirstPanelBtn.setOnClickListener(this);
        hidePanelBtn.setOnClickListener(this);
        showPanelBtn.setOnClickListener(this);
        removePanelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One FirstPanel instance is kept across remove and re-add. The tag "FirstPanel" must be
        // the same in findPanelByTag and addPanelWithTag, or repeated taps add duplicates.
        if (v == openFirstPanelBtn) {
            if (firstPanel == null) {
                firstPanel = new FirstPanel();
            }
            // Adding is decided by the manager's tag lookup rather than by the field, so a second
            // open tap while the panel is attached does nothing.
            if (getPanel().findPanelByTag("FirstPanel")==null){
                getPanel().addPanelWithTag(R.id.panel_container, firstPanel, "FirstPanel");
            }
        } else if (v == hidePanelBtn) {
            if (firstPanel != null) {
                getPanel().hidePanel(firstPanel);
            }
        } else if (v == showPanelBtn) {
            if (firstPanel != null) {
                getPanel().showPanel(firstPanel);
            }
        } else if (v == removePanelBtn) {
            if (firstPanel != null) {
                getPanel().removePanel(firstPanel);
            }
        } else if (v == frameNameTv) {
        }
    }

    /**
     * Results from started frames and activities reach these overrides but are handled only by the
     * base class.
     */
    @Override
    protected void onFrameResult(int requestCode, int resultCode, @Nullable FrameArgs data) {
        super.onFrameResult(requestCode, resultCode, data);

    }

    @Override
    protected void onActivityResultToFrame(int requestCode, int resultCode, Intent data) {
        super.onActivityResultToFrame(requestCode, resultCode, data);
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
