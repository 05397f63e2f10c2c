package com.weldania.smsdk.myview.mall;

/**
 * The bounds of one tab in the tab strip, taken after layout.
 */
class MallPositionData {
    int mLeft;
    int mTop;
    int mRight;
    int mBottom;

    float horizontalCenter() {
        return mLeft + (mRight - mLeft) / 2f;
    }

    float verticalCenter() {
        return mTop + (mBottom - mTop) / 2f;
    }
}
