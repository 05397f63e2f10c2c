/*
 * Pulls sync data items, stores them, and moves the stored pull time forward to the newest update
 * time seen. Whatever the result code, the caller receives every item held in SyncDataStore, not
 * just the items in this reply.
 */
package com.netease.nimlib.handler.notify;

import com.netease.nimlib.sync.SuperTeamSync;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.biz.response.user.PullDataResponse;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.syncdata.SyncData;
import com.netease.nimlib.syncdata.SyncDataStore;

import java.util.ArrayList;
import java.util.List;

public final class PullDataHandler extends ResponseHandler {
    @Override
    public final void handle(Response message) {
        byte msgServiceId = message.getCommandId();
        if (msgServiceId == 16) {
            PullDataResponse px = (PullDataResponse) message;
            List<SyncData> px_list = new ArrayList<>();

            if (px.getResultCode() == 200) {
                // Starting from the stored time means the pull time never moves backward; for
                // example, stored 100 with items at 90 and 150 gives 150.
                long updateTime = SuperTeamSync.getPullDataTime(); // 获取当前版本号

                // 处理时间戳
                for (ProtoFieldSet px_fs : px.getItems()) {
                    SyncData data = SyncData.fromFieldSet(px_fs);
                    px_list.add(data);
                    if (data.getUpdateTime() > updateTime) {
                        updateTime = data.getUpdateTime();
                    }
                }

                if (px_list.size() > 0) {
                    SyncDataStore.save(px_list);
                }
                // Saved even when the reply had no items, which rewrites the existing value
                // unchanged.
                SuperTeamSync.savePullDataTime(updateTime);
            }

            // Also runs on failure, so callers still get the previously stored data; they receive
            // a new list rather than the one getAll returned.
            List<SyncData> dataList = SyncDataStore.getAll();
            dispatchResult(message, new ArrayList<>(dataList));
        }
    }

}
