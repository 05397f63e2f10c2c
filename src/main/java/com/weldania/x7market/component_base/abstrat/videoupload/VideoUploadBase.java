/*
 * Abstract contract for adding and removing a VideoUploadListener that receives upload events.
 */
package com.weldania.x7market.component_base.abstrat.videoupload;

public abstract class VideoUploadBase {
    public abstract void register(VideoUploadListener listener);

    public abstract void unregister(VideoUploadListener listener);
}
