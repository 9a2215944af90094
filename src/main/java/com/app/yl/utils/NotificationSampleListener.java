/*
 * A game download's listener: shows its progress in a notification, reports progress to the list
 * screen, and runs the screen's end or error action when the download completes or fails.
 */
package com.app.yl.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

/**
 * Until initNotification runs, the builder is null: the notification steps in taskStart, progress
 * and taskEnd are skipped, but progress still reaches the OnProcessLisener and taskEnd still runs
 * the end or error action. The notification's id is the task's id, so each download updates only
 * its own notification. setTakeName gives both the notification title and the name handed to the
 * progress listener. The end and error actions stay set until releaseTaskEndRunnable clears them.
 */
public class NotificationSampleListener extends DownloadListener1 {
    /** Reports a download's progress (bytes so far of total) with the game's name. */
    public interface OnProcessLisener {
        void onProcess(String name, long offset, long total);
    }

    private final Context context;
    private NotificationManager manager;
    private NotificationCompat.Builder builder;
    private String channelId;
    private String takeName;
    private OnProcessLisener onProcessLisener;
    private Runnable taskEndRunnable;
    private Runnable taskErrRunnable;

    public NotificationSampleListener(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Call this before the task starts. Channels are only created on Android 8 and up; the low
     * importance keeps the notification quiet. The builder is ongoing, so the notification cannot
     * be swiped away until taskEnd clears that flag.
     */
    public void initNotification(String channelId, String name, String description) {
        this.channelId = channelId;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(description);
            manager.createNotificationChannel(channel);
        }
        builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setOngoing(true);
    }

    public void setTakeName(String takeName) {
        this.takeName = takeName;
    }

    public void setOnProcessLisener(OnProcessLisener onProcessLisener) {
        this.onProcessLisener = onProcessLisener;
    }

    public void attachTaskEndRunnable(Runnable runnable) {
        taskEndRunnable = runnable;
    }

    public void attachTaskErrRunnable(Runnable runnable) {
        taskErrRunnable = runnable;
    }

    /**
     * After this, taskEnd still updates the notification but runs no action for any cause.
     */
    public void releaseTaskEndRunnable() {
        taskEndRunnable = null;
        taskErrRunnable = null;
    }

    @Override
    public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
        if (builder == null) return;
        builder.setContentTitle(takeName).setContentText("开始下载").setProgress(0, 0, true);
        // The same task id is reused in progress and taskEnd, so these calls replace one
        // notification rather than add new ones.
        manager.notify(task.getId(), builder.build());
    }

    @Override
    public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
    }

    @Override
    public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
    }

    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
        // This runs before the builder check, so the screen gets progress even with no
        // notification; the name is null if setTakeName was never called.
        if (onProcessLisener != null) onProcessLisener.onProcess(takeName, currentOffset, totalLength);
        if (builder == null) return;
        // A total of 0 or less means the size is unknown: the bar is drawn indeterminate at 0.
        // Example: 30 MB of 120 MB gives 30 * 100 / 120 = 25, shown as "下载中 25%". The multiply is
        // done in long before the divide, so the percent is not truncated to 0.
        int max = totalLength > 0 ? 100 : 0;
        int done = totalLength > 0 ? (int) (currentOffset * 100 / totalLength) : 0;
        builder.setContentText("下载中 " + done + "%").setProgress(max, done, totalLength <= 0);
        manager.notify(task.getId(), builder.build());
    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause,
                        @NonNull Listener1Assist.Listener1Model model) {
        if (builder != null) {
            // Clearing ongoing lets the user dismiss the final notification, and a zero max
            // removes the bar.
            builder.setOngoing(false).setProgress(0, 0, false)
                    .setContentText(cause == EndCause.COMPLETED ? "下载完成" : "下载未完成");
            manager.notify(task.getId(), builder.build());
        }
        // any end but a finish or a pause (cancel) is a failure: a network error, no room for the
        // file, the file or the task already busy
        Runnable runnable = cause == EndCause.COMPLETED ? taskEndRunnable
                : cause == EndCause.CANCELED ? null : taskErrRunnable;
        // COMPLETED runs the end action, CANCELED runs nothing, and every other cause runs the
        // error action; an unset action is skipped.
        if (runnable != null) runnable.run();
    }
}
