/*
 * Shows a payment notice with one confirm button. Pressing the button finishes the host activity
 * first and then reports payment success through AppManager.
 */
package com.weldania.smsdk.fragment;

import android.view.View;
import android.widget.Button;

import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;

public class PurseMyCardFragment extends BaseFragmentSDK implements View.OnClickListener {
    private Button confirmButton;

    @Override
    public void initViews() {
        confirmButton = rootView.findViewById(R.id.btn_know_for_pay);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public View createView() {
        return View.inflate(activity, R.layout.x7_pay_for_mycard,null);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button reacts; other clicks routed here do nothing.
        if (v == confirmButton) {
            activity.finish();
            AppManager.getInstance().onPaySuccessCallback();
        }
    }
}
