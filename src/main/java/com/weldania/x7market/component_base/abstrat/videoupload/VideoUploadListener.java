/*
 * Listener interface receiving a chosen local video, integer upload status changes and float
 * progress updates.
 */
package com.weldania.x7market.component_base.abstrat.videoupload;

import com.weldania.x7market.component_base.bean.im.LocalVideoBean;

public interface VideoUploadListener {

    void onVideoSelected(LocalVideoBean bean);

    void onStatusChanged(int status);

    void onProgressChanged(float progress);

}
