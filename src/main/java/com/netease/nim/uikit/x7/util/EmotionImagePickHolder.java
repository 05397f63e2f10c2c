/*
 * Holds picked ImageItem entries in a single static, mutable list shared process-wide.
 */
package com.netease.nim.uikit.x7.util;

import com.weldania.base.x7loadimage.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class EmotionImagePickHolder {
    public static List<ImageItem> emotionImageList = new ArrayList<>();
}
