/*
 * One OkDownload listener manager for the whole app, so a game download keeps reporting to the
 * list screen's listener after the screen is rebuilt.
 */
package com.app.yl.utils;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.UnifiedListenerManager;

public class GlobalTaskManager {
    private static final GlobalTaskManager INSTANCE = new GlobalTaskManager();
    private final UnifiedListenerManager manager = new UnifiedListenerManager();

    public static GlobalTaskManager getImpl() {
        return INSTANCE;
    }

    public void attachListener(DownloadTask task, DownloadListener listener) {
        manager.attachListener(task, listener);
    }

    public void addAutoRemoveListenersWhenTaskEnd(int id) {
        manager.addAutoRemoveListenersWhenTaskEnd(id);
    }

    public void enqueueTask(DownloadTask task, DownloadListener listener) {
        manager.enqueueTaskWithUnifiedListener(task, listener);
    }
}
