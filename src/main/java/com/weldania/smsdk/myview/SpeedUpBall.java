/*
 * A floating ball that inflates the speed-up layout into itself; each constructor runs the parent
 * constructor and then init.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.weldania.smsdk.R;

public class SpeedUpBall extends X7FloatingBall {

    public SpeedUpBall(Context context) {
        super(context);
        init(context);
    }

    public SpeedUpBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpeedUpBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Wrap-content params are set before inflation so the ball takes the size of the inflated
        // content.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.x7_speed_up_floating_view, this);
    }
}
