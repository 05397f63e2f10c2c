/*
 * A tab button with two looks, normal and checked. Each setter stores one half of a normal/checked
 * pair and then calls refresh, which applies the pair that matches the checked flag. For each
 * state the image is either a bitmap or a resource id: setting one clears the other. A resource id
 * of 0 means unset.
 */
package com.weldania.x7market.component_base.myview.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;

/**
 * A tab button of the emoji picker: shows its normal or its checked image and background.
 */
public class EmojiButton extends AppCompatImageView {

    private boolean checked;

    private Bitmap normalImage;
    private Bitmap checkedImage;
    private int normalImageId;
    private int checkedImageId;
    private int normalBkResId;
    private int checkedBkResId;

    public EmojiButton(Context context) {
        super(context);
    }

    public void setNormalImage(Bitmap bitmap) {
        normalImage = bitmap;
        // Clearing the id makes the bitmap the only image for the normal state.
        normalImageId = 0;
        refresh();
    }

    public void setCheckedImage(Bitmap bitmap) {
        checkedImage = bitmap;
        checkedImageId = 0;
        refresh();
    }

    public void setNormalImageId(int resId) {
        normalImageId = resId;
        normalImage = null;
        refresh();
    }

    public void setCheckedImageId(int resId) {
        checkedImageId = resId;
        checkedImage = null;
        refresh();
    }

    public void setNormalBkResId(int resId) {
        normalBkResId = resId;
        refresh();
    }

    public void setCheckedBkResId(int resId) {
        checkedBkResId = resId;
        refresh();
    }

    /** The same padding on all four sides. */
    public void setPaddingValue(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        refresh();
    }

    /**
     * A zero background id keeps whatever background is already applied. So does an image state
     * with neither a bitmap nor an id. In that case, switching to the checked state before its
     * image is set keeps showing the normal image.
     */
    private void refresh() {
        int bk = checked ? checkedBkResId : normalBkResId;
        if (bk != 0) {
            setBackgroundResource(bk);
        }
        Bitmap image = checked ? checkedImage : normalImage;
        int imageId = checked ? checkedImageId : normalImageId;
        if (image != null) {
            setImageBitmap(image);
        } else if (imageId != 0) {
            setImageResource(imageId);
        }
    }
}
