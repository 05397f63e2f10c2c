package com.weldania.smsdk.myview.progress;

/**
 * Told when the user drags a RangeSeekBar. The bar has one thumb, so isLeft is always true and
 * leftValue equals rightValue.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft, float leftValue, float rightValue);
}
