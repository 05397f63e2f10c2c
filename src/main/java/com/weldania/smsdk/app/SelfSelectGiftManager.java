/*
 * Lazily created singleton that writes the signed-in user's self-select gift object to a file on
 * ThreadManager's main pool.
 */
package com.weldania.smsdk.app;

import com.weldania.base.utils.FileIo.FileIoHelper;
import com.weldania.base.utils.SwitchCacheUtil;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.smsdk.bean.SelfSelectGift;
import com.weldania.smsdk.userdata.UserSessionData;

import java.io.File;

/**
 *
 * 自選禮包管理器
 */
public class SelfSelectGiftManager {

    private SelfSelectGiftManager() {

    }

    public static SelfSelectGiftManager getInstance() {
        if (instance == null) {
            synchronized (SelfSelectGiftManager.class) {
                if (instance == null) {
                    instance = new SelfSelectGiftManager();
                }
            }
        }
        return instance;
    }
    private static volatile SelfSelectGiftManager instance;

    public void saveSelfSelectGift() {
        SelfSelectGift selfSelectGift = UserSessionData.getUserBaseInfo().selfSelectGift;
        // Nothing is written when the gift or its item-id map is null, or when the map is empty.
        if (selfSelectGift != null && selfSelectGift.SelfSelectItemIdMap != null && selfSelectGift.SelfSelectItemIdMap.size() >= 1) {
            ThreadManager.getMainPool().submit(new Runnable() {
                @Override
                public void run() {
                    // Path is the FileIoHelper root, then directory SelfSelectGift and file
                    // SelectGift; the write happens on the pool thread after this method returns.
                    String cacheDir = FileIoHelper.getRootPath() + File.separator + "SelfSelectGift";
                    String fileName = "SelectGift";
                    SwitchCacheUtil.writeObjectToFile(selfSelectGift, cacheDir, fileName);
                }
            });
        }

    }
}
