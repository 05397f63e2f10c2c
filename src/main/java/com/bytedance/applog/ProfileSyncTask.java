/*
 * Periodic task, run every 60 seconds, that uploads profile data through ProfileUploader when its
 * hash differs from the one recorded at the last successful upload.
 */
package com.bytedance.applog;

import org.json.JSONObject;

public class ProfileSyncTask extends BaseTask {
    /**
     * Hash of the profile data at the last successful upload; starts at 0.
     */
    public int lastSyncHash;

    public ProfileSyncTask(TaskContext host) {
        super(host);
    }

    @Override
    public boolean isSyncable() {
        return true;
    }

    @Override
    public long getInterval() {
        return 60 * 1000;
    }

    @Override
    public long[] createBuffer() {
        return new long[60 * 1000];
    }

    @Override
    public boolean sync() {
        try {
            SessionState state = taskContext.session;
            JSONObject data = AppLogRuntime.getProfileData();
            // A zero session status or absent profile data counts as success with nothing sent.
            if (state.getStatus() == 0 || data == null) {
                return true;
            }
            if (lastSyncHash != data.hashCode()) {
                ProfileUploader.upload(taskContext, 1, new JSONObject(), new com.bytedance.applog.profile.ProfileCallback() {
                    @Override
                    public void onSuccess() {
                        // Stores the hash of the data captured when sync ran, so unchanged data is
                        // not uploaded again on the next run.
                        lastSyncHash = data.hashCode();
                    }

                    @Override
                    public void onFail(int code) {
                        AppLogger.log("sync error: " + code, null);
                    }
                }, null, true);
            }
        } catch (Exception e) {
            // Only an exception thrown here makes sync return false; upload failures reach onFail
            // and are just logged.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public String getName() {
        return "up";
    }
}
