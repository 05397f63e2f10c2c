/*
 * Groups the extra inputs a share action uses: a screenshot bitmap, a collected flag and game
 * details.
 */
package com.weldania.x7market.component_base.bean;

import android.graphics.Bitmap;

import com.weldania.x7market.component_base.bean.commentbean.GameDeailInfoBean;

public class ShareExtraBean {
    public Bitmap shareScreenShot;
    //首次收藏时报名，分享时弹出提示框
    public boolean isCollected;
    public GameDeailInfoBean gameInfoBean;
}
