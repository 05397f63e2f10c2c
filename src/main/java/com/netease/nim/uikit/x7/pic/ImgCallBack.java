package com.netease.nim.uikit.x7.pic;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Callback that gets the target ImageView together with the bitmap meant for it.
 */
public interface ImgCallBack {
	/**
	 * imageView为当前用以加载图片的控件，在IlodingListener的各个方法
	 * 中返回的第一个参数均是该参数所存储的值，bitmap则是对应的加载
	 * 失败时的返回图片；
	 * @param image
	 * @param bitmap
	 */
	void resultImgCall(ImageView image, Bitmap bitmap);
}
