/*
 * Shows the logged-in user's avatar, circle-cropped, inside a sidebar frame, and closes the frame
 * on a tap. bindViews runs the base binding first. That inflates the layout from getLayoutResId
 * into base_fl before this class looks up its own views, and then Glide loads the avatar into the
 * picture view. A tap on the picture or on the surrounding area finishes the frame, and the
 * previous frame's root is shown again.
 */
package com.weldania.smsdk.frames;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.weldania.smsdk.R;
import com.weldania.smsdk.userdata.UserSessionData;

public class LargePictureFrameActivity extends SidebarFrameActivity {

    private ImageView pictureView;
    private RelativeLayout outsideLayout;

    private void closePicture() {
        finishFrame();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_large_picture;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // findViewById2 can only find these ids after super.bindViews has added the inflated
        // content to the frame.
        pictureView = (ImageView) findViewById2(R.id.iv_large_picture);
        outsideLayout = (RelativeLayout) findViewById2(R.id.rl_outside);
        // The avatar path dereferences userBaseInfo and member_data. A null at either step throws
        // inside the base onCreate's try block, which logs it and skips setupListeners, so no
        // close taps get wired.
        Glide.with(getActivity())
                .load(UserSessionData.userBaseInfo.member_data.avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(pictureView);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        pictureView.setOnClickListener(this);
        outsideLayout.setOnClickListener(this);
    }

    @Override
    public void onInitComplete() {
        super.onInitComplete();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, but its arrow, root and base_fl checks never match these two
        // views, so only the close path below acts on them.
        if (v == pictureView) {
            closePicture();
        } else if(v == outsideLayout) {
            closePicture();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onFinishing() {
        super.onFinishing();
    }

}
