package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * The picture of a picture message, framed by a mask drawable: the local file when it exists,
 * else the thumbnail URL, at most the given size.
 */
public class MsgThumbImageView extends android.support.v7.widget.AppCompatImageView {

    public MsgThumbImageView(Context context) {
        super(context);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAsPath(String path, int maxWidth, int maxHeight, int maskId, String thumbUrl) {
        setBackgroundResource(maskId);
        Object source = path != null && new File(path).exists() ? new File(path) : (TextUtils.isEmpty(thumbUrl) ? path : thumbUrl);
        Glide.with(getContext()).load(source)
                .apply(new RequestOptions().override(maxWidth, maxHeight).centerCrop())
                .into(this);
    }

    public void loadAsResource(int resId, int maskId) {
        setBackgroundResource(maskId);
        setImageResource(resId);
    }
}
