/*
 * Takes one screenshot per request while running as a foreground service that holds a
 * screen-capture MediaProjection. Callers store the consent result in the companion fields, start
 * the service with ACTION_INIT to build the projection, then put a listener in pendingListener and
 * send ACTION_CAPTURE. startCapture mirrors the screen into an ImageReader through a virtual
 * display, arms a 3-second TaskRunnable timeout, and lets FrameAvailableListener turn the first
 * frame into a Bitmap. Whichever of the frame listener and the timeout runs first cancels or
 * reports and tears down the reader and display, and every result reaches the listener on the main
 * thread.
 */
package com.dornenor.feature.float_.translate

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.app.NotificationCompat
import com.dornenor.feature.float_.WindowLayouts
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

const val ACTION_INIT = "com.dornenor.feature.float.translate.ACTION_INIT"
const val ACTION_CAPTURE = "com.dornenor.feature.float.translate.ACTION_CAPTURE"

/**
 * 按次申请的截屏服务：
 * - 前台服务持有 MediaProjection。
 * - 收到 ACTION_CAPTURE 后通过 VD + ImageReader 抓取一帧位图回传。
 */
class CaptureService : Service() {

    /**
     * Both callbacks are always posted through mainHandler, whether they come from startCapture,
     * FrameAvailableListener, TaskRunnable or ProjectionCallback.
     */
    interface CaptureListener {
        fun onCaptured(bitmap: Bitmap)
        fun onFailed(reason: String)
    }

    inner class ProjectionCallback : MediaProjection.Callback() {
        /**
         * This runs on workerHandler, where ensureProjection registered it. Clearing projection
         * and resultData makes the next startCapture fail with "no_permission" until new consent
         * data is stored, and any capture in flight is told "projection_stopped".
         */
        override fun onStop() {
            projection = null
            resultData = null
            listener?.let { l -> mainHandler.post { l.onFailed("projection_stopped") } }
            listener = null
            capturing.set(false)
        }
    }

    /** Builds the consent intent for Android 14 and later: capture of the default display. */
    object CaptureSupport {
        @androidx.annotation.RequiresApi(34)
        fun createCaptureIntent(manager: MediaProjectionManager): Intent =
            manager.createScreenCaptureIntent(android.media.projection.MediaProjectionConfig.createConfigForDefaultDisplay())
    }

    /**
     * This is static handoff state shared between callers and the running service: the consent
     * result used by ensureProjection, a listener that ACTION_CAPTURE consumes once, and instance,
     * which is set in onCreate and cleared in onDestroy.
     */
    companion object {
        @Volatile var resultCode: Int = 0
        @Volatile var resultData: Intent? = null
        @Volatile var instance: CaptureService? = null
        @Volatile var pendingListener: CaptureListener? = null
        val capturing = AtomicBoolean(false)
    }

    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * ImageReader frames, virtual display events and the projection callback all run on this
     * thread, and onDestroy quits it.
     */
    val workerThread = HandlerThread("float-capture").apply { start() }
    val workerHandler = Handler(workerThread.looper)
    var projection: MediaProjection? = null

    val projectionCallback = ProjectionCallback()

    var listener: CaptureListener? = null

    val projectionManager: MediaProjectionManager by lazy {
        getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }

    /**
     * Reuses the live projection if there is one, and otherwise builds one from the stored consent
     * result; it returns null when no consent data is stored.
     */
    fun ensureProjection(): MediaProjection? {
        projection?.let { return it }
        val data = resultData ?: return null
        val mpm = runCatching { projectionManager.getMediaProjection(resultCode, data) }.getOrNull()
        // A result that getMediaProjection rejects is dropped so it is not retried. A new consent
        // result has to be stored before capture works again.
        if (mpm == null) { resultData = null; return null }
        projection = mpm
        runCatching { mpm.registerCallback(projectionCallback, workerHandler) }
        return mpm
    }

    fun startCapture(target: CaptureListener) {
        listener = target
        val mpm = ensureProjection()
        if (mpm == null) { notifyFailure(target, "no_permission"); return }
        showForegroundNotification()

        val size = WindowLayouts.getScreenSize(this)
        // The reader is sized to the full screen in RGBA_8888 and holds at most two images, which
        // is enough for the single frame this capture reads.
        val reader = ImageReader.newInstance(size.x, size.y, PixelFormat.RGBA_8888, 2)
        // The holder is shared with the timeout and the frame listener before the display exists,
        // so whichever of them runs later can release the display once it has been created below.
        val virtualDisplay = Ref.ObjectRef<VirtualDisplay?>()

        val timeoutTask = TaskRunnable(this, target, reader, virtualDisplay, 0)
        // If no frame arrives within 3000 ms, the kind-0 TaskRunnable reports "capture_timeout"
        // and closes the reader and display.
        mainHandler.postDelayed(timeoutTask, 3000L)

        reader.setOnImageAvailableListener(
            FrameAvailableListener(this, timeoutTask, size, virtualDisplay, target),
            workerHandler,
        )

        // The display copies the default display's real size and density, so one frame maps
        // one-to-one onto the screen pixels.
        virtualDisplay.element = runCatching { projection?.createVirtualDisplay(
            "float-translate-capture",
            size.x,
            size.y,
            (getSystemService(WINDOW_SERVICE) as WindowManager).let { wm ->
                val metrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                wm.defaultDisplay.getRealMetrics(metrics)
                metrics.densityDpi
            },
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            reader.surface,
            null,
            workerHandler,
        ) }.getOrNull()

        // With no display, no frame will ever come, so the pending timeout is cancelled here
        // before the failure is reported; otherwise a second failure would be posted later.
        if (virtualDisplay.element == null) {
            mainHandler.removeCallbacks(timeoutTask)
            reader.close()
            notifyFailure(target, "virtual_display_failed")
        }
    }

    fun notifyFailure(target: CaptureListener, reason: String) {
        listener = null
        capturing.set(false)
        mainHandler.post { target.onFailed(reason) }
    }

    /**
     * Uses the same channel and notification id on every call, so repeated calls update one
     * notification instead of adding more.
     */
    fun showForegroundNotification() {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            nm.createNotificationChannel(
                android.app.NotificationChannel(
                    "float_capture_channel",
                    getString(com.dornenor.feature.float_.R.string.notification_channel_capture),
                    android.app.NotificationManager.IMPORTANCE_LOW,
                ),
            )
        }
        val notification = NotificationCompat.Builder(this, "float_capture_channel")
            .setSmallIcon(com.dornenor.feature.float_.R.drawable.ic_m_capture)
            .setContentTitle(getString(com.dornenor.feature.float_.R.string.notification_capture_title))
            .setOngoing(true)
            .build()
        // From API 29 on, the service declares the media-projection type. Any startForeground
        // exception is swallowed, so capture still goes ahead.
        runCatching {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                startForeground(4601, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
            } else {
                startForeground(4601, notification)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    /**
     * Because the service returns START_STICKY, a system restart delivers a null intent, which
     * matches neither action and does nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_INIT -> {
                showForegroundNotification()
                ensureProjection()
            }
            ACTION_CAPTURE -> {
                val target = pendingListener
                pendingListener = null
                // The listener is cleared before use, so each ACTION_CAPTURE consumes at most one
                // stored listener.
                if (target != null) startCapture(target)
            }
        }
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        instance = null
        // The projection stop is wrapped in runCatching so a failing stop cannot keep the worker
        // thread from being quit.
        runCatching { projection?.stop() }
        projection = null
        workerThread.quitSafely()
        super.onDestroy()
    }
}
