/*
 * Receives a load's progress as a single int value.
 */
package com.weldania.base.x7loadimage.utils.glide;

/**
 *@ClassName ProgressListener
 */
public interface ProgressListener {
    void onProgress(int progress);
}
