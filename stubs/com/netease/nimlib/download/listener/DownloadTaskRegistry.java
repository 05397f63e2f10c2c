// Stand-in for the NetEase IM SDK (NIM): the downloads running, by URL (internal com.netease.nimlib.download.listener.DownloadTaskRegistry)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.download.listener;

import com.netease.nimlib.transfer.file.task.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DownloadTaskRegistry {
    private static final DownloadTaskRegistry INSTANCE = new DownloadTaskRegistry();
    private final Map<String, List<DownloadTask>> tasks = new HashMap<>();
    private final Map<String, DownloadTaskInfo> infos = new HashMap<>();

    public static DownloadTaskRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void add(DownloadTask task) {
        List<DownloadTask> list = tasks.get(task.getUrl());
        if (list == null) {
            list = new ArrayList<>();
            tasks.put(task.getUrl(), list);
            infos.put(task.getUrl(), new DownloadTaskInfo(task.getUrl()));
        }
        list.add(task);
    }

    public synchronized void remove(String url) {
        tasks.remove(url);
        infos.remove(url);
    }

    /** the tasks of the URL (a copy), or null */
    public synchronized List<DownloadTask> getTasks(String url) {
        List<DownloadTask> list = tasks.get(url);
        return list == null ? null : new ArrayList<>(list);
    }

    public synchronized DownloadTaskInfo getTaskInfo(String url) {
        return infos.get(url);
    }
}
