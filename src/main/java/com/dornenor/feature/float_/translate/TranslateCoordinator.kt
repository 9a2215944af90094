/*
 * Runs the on-screen translation flow: it captures the screen, optionally crops to a selected
 * rectangle, runs a local OCR check, uploads a downscaled JPEG to YoudaoTranslateApi and draws the
 * returned translations as labels in a full-screen overlay window. captureScreen connects the
 * callback-based CaptureService to a coroutine, and startTranslate chains the steps inside the
 * injected scope. The crop offset and scale ratio from the early steps are reused to map returned
 * rectangles back to screen coordinates. LabelFitter both sizes the labels and holds the current
 * overlay, so each run removes the previous overlay before it captures and before it draws.
 */
package com.dornenor.feature.float_.translate

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dornenor.feature.float_.FloatToast
import com.dornenor.feature.float_.WindowLayouts
import com.dornenor.feature.float_.translate.YoudaoTranslateApi.ApiResult
import java.io.ByteArrayOutputStream
import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The injected lambdas are checked in order at the start of startTranslate: overlay permission
 * first, then guide readiness. onLoadingChanged is told only about the capture phase.
 */
class TranslateCoordinator(
    private val context: Context,
    private val scope: CoroutineScope,
    private val guideReady: () -> Boolean,
    private val requestGuide: () -> Unit,
    private val permissionCheck: () -> Boolean,
    private val onLoadingChanged: (Boolean) -> Unit,
) {
    /**
     * Shared for the whole coordinator: it gives the host context, window manager, text measuring
     * and the current overlay view that removeOverlay clears.
     */
    private val overlayHelper = LabelFitter(context)
    private val translateClient = YoudaoTranslateApi()

    /**
     * Resumes with the captured bitmap, or with null on any failure. Null covers a capture already
     * in progress, a failed capture and a service that could not be started.
     */
    suspend fun captureScreen(): Bitmap? = suspendCancellableCoroutine { cont ->
        val listener = object : CaptureService.CaptureListener {
            override fun onCaptured(bitmap: Bitmap) = cont.resume(bitmap)
            override fun onFailed(reason: String) = cont.resume(null)
        }
        // The shared capturing flag lets only one capture run at a time. A second caller gets null
        // at once instead of waiting.
        if (!CaptureService.capturing.compareAndSet(false, true)) {
            listener.onFailed("busy")
            return@suspendCancellableCoroutine
        }
        // If the service is already running, the capture is posted to its main handler. Otherwise
        // the listener is left in pendingListener for the service to pick up once it starts with
        // ACTION_CAPTURE.
        val live = CaptureService.instance
        if (live != null) {
            live.mainHandler.post { live.startCapture(listener) }
        } else {
            CaptureService.pendingListener = listener
            val i = Intent(context.applicationContext, CaptureService::class.java)
                .setAction(ACTION_CAPTURE)
            // Starting a foreground service can throw. The failure is caught here so it can be
            // turned into a null result.
            val started = runCatching {
                ContextCompat.startForegroundService(context.applicationContext, i)
            }.isSuccess
            // Undoes both shared fields so the next capture is not refused as busy or handed a
            // stale listener.
            if (!started) {
                CaptureService.pendingListener = null
                CaptureService.capturing.set(false)
                if (cont.isActive) cont.resume(null)
            }
        }
    }

    /**
     * Does nothing except show a message when permission or guide readiness is missing. All later
     * work runs in a coroutine launched in scope.
     */
    fun startTranslate(selectedRect: Rect?, isFullScreenCapture: Boolean) {
        if (!permissionCheck()) {
            showMessage(R.string.float_permission_required)
            return
        }
        if (!guideReady()) {
            showMessage(R.string.float_guide_not_enabled)
            requestGuide()
            return
        }
        scope.launch {
            val mode = if (selectedRect == null) {
                "全屏"
            } else {
                "框选$selectedRect"
            }
            Log.d(TAG, "流水线开始: 模式=$mode")
            showMessage(R.string.float_ocr_running)
            onLoadingChanged(true)
            overlayHelper.removeOverlay()
            // The finally clears the loading state even when the capture throws or the coroutine
            // is cancelled.
            val captureBitmap = try {
                // Waits 150 ms after removing the old overlay and before grabbing the screen, so
                // the capture is taken with the previous labels gone.
                delay(150)
                captureScreen()
            } finally {
                onLoadingChanged(false)
            }
            if (captureBitmap == null) {
                Log.w(TAG, "截屏失败")
                showMessage(R.string.float_ocr_fail)
                return@launch
            }
            Log.d(TAG, "截屏完成: ${captureBitmap.width}x${captureBitmap.height}")
            val bitmap: Bitmap
            val offset: Point
            if (selectedRect == null) {
                bitmap = captureBitmap
                offset = Point(0, 0)
            } else {
                // Clamps the selection to the bitmap. For example, a rect of (-20, 50, 1200, 400)
                // on a 1080-wide capture becomes (0, 50, 1080, 400).
                val imageRect = Rect(
                    selectedRect.left.coerceIn(0, captureBitmap.width),
                    selectedRect.top.coerceIn(0, captureBitmap.height),
                    selectedRect.right.coerceIn(0, captureBitmap.width),
                    selectedRect.bottom.coerceIn(0, captureBitmap.height),
                )
                // A selection that clamps to zero width or height falls back to the whole capture
                // with a zero offset.
                if (imageRect.width() > 0 && imageRect.height() > 0) {
                    bitmap = Bitmap.createBitmap(
                        captureBitmap, imageRect.left, imageRect.top,
                        imageRect.width(), imageRect.height(),
                    )
                    offset = Point(imageRect.left, imageRect.top)
                } else {
                    bitmap = captureBitmap
                    offset = Point(0, 0)
                }
            }
            // Cancellation is rethrown so that a cancelled scope stops the flow. Any other OCR
            // error counts as no text found.
            val regions = try {
                withContext(Dispatchers.Default) { OcrEngine.recognize(bitmap, isFullScreenCapture) }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Throwable) {
                emptyList()
            }
            Log.d(TAG, "OCR 预判: ${regions.size} 块")
            // Only the local OCR result decides whether to upload at all. On an empty result every
            // bitmap is freed and nothing is sent.
            if (regions.isEmpty()) {
                if (bitmap !== captureBitmap) bitmap.recycle()
                captureBitmap.recycle()
                showMessage(R.string.float_ocr_no_text)
                return@launch
            }
            // Caps the longer side at YOUDAO_MAX_EDGE. For example, a 2400x1080 image gives a
            // ratio of 0.8 and is scaled to 1920x864, while 1920x1080 is sent unscaled with a
            // ratio of 1.
            val maxSide = max(bitmap.width, bitmap.height)
            val scaledBitmap: Bitmap
            val scaleRatio: Float
            if (maxSide <= YOUDAO_MAX_EDGE) {
                scaledBitmap = bitmap
                scaleRatio = 1f
            } else {
                scaleRatio = YOUDAO_MAX_EDGE.toFloat() / maxSide
                val tw = max((bitmap.width * scaleRatio).roundToInt(), 1)
                val th = max((bitmap.height * scaleRatio).roundToInt(), 1)
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, tw, th, true)
            }
            // Encodes the image as JPEG at quality 90, then as Base64 on a single line with no
            // wrapping.
            val bos = ByteArrayOutputStream()
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos)
            val base64 = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)
            Log.d(TAG, "上传编码完成: base64=${base64.length}B 缩放比=$scaleRatio")
            // The identity checks free each distinct bitmap once. scaledBitmap may be the same
            // object as bitmap, and bitmap may be the same object as captureBitmap. After this
            // point only the Base64 string is used.
            if (scaledBitmap !== bitmap) scaledBitmap.recycle()
            if (bitmap !== captureBitmap) bitmap.recycle()
            captureBitmap.recycle()
            val apiResult = withContext(Dispatchers.IO) {
                TranslateImageCoroutine(translateClient, base64)()
            }
            when (apiResult) {
                is ApiResult.Success -> {
                    Log.d(TAG, "有道返回: ${apiResult.regions.size} 区域 配额=${apiResult.quota}")
                    if (apiResult.regions.isEmpty()) {
                        showMessage(R.string.float_ocr_no_text); return@launch
                    }
                    // Maps rectangles from the uploaded image back to the screen. With a ratio of
                    // 0.8 the inverse is 1.25, so a returned left of 100 inside a crop at x=40
                    // becomes 40 + 125 = 165.
                    val inverse = 1f / scaleRatio
                    // Line height is scaled the same way. Regions whose translated text equals the
                    // source text are dropped, so they get no label.
                    val regions = apiResult.regions.map { r ->
                        YoudaoTranslateApi.Region(
                            Rect(
                                offset.x + (r.rect.left * inverse).roundToInt(),
                                offset.y + (r.rect.top * inverse).roundToInt(),
                                offset.x + (r.rect.right * inverse).roundToInt(),
                                offset.y + (r.rect.bottom * inverse).roundToInt(),
                            ),
                            r.text, r.sourceText, r.linesCount,
                            (r.lineHeight * inverse).roundToInt(),
                        )
                    }.filter { it.text != it.sourceText }
                    if (regions.isEmpty()) {
                        Log.d(TAG, "全部区域无需翻译，不落层")
                        showMessage(R.string.float_ocr_no_text)
                        return@launch
                    }
                    val isFrameMode = selectedRect != null
                    // Clears any overlay again right before drawing the new one.
                    overlayHelper.removeOverlay()
                    val hostCtx = overlayHelper.context
                    val screenSize = WindowLayouts.getScreenSize(hostCtx)
                    val overlay = FrameLayout(hostCtx)
                    // Each region becomes one TextView, positioned by margins inside a FrameLayout
                    // that fills the screen.
                    regions.forEach { r ->
                        val svw = screenSize.x
                        val svh = screenSize.y
                        val density = hostCtx.resources.displayMetrics.density
                        val fixedPadH = (3 * density).toInt()
                        val fixedPadV = (2 * density).toInt()
                        val screenInset = (12 * density).toInt()
                        val historicalMinSp = 12
                        // Uses the returned line height, or else the rect height divided by the
                        // line count, treating counts below 1 as 1. The start size in sp is this
                        // pixel height divided by scaledDensity and clamped to 10..20. For
                        // example, 48 px at a scaledDensity of 3 gives 16 sp.
                        val lh = if (r.lineHeight > 0) r.lineHeight
                                 else r.rect.height() / (if (r.linesCount < 1) 1 else r.linesCount)
                        
                        // 强制规定最小字号 10sp，最大字号 20sp。
                        val fitStartSp = (lh / overlayHelper.scaledDensity).coerceIn(10f, 20f)
                        
                        // Labels stay 12 dp away from every screen edge. A label box is the region
                        // size, limited to that usable area and never less than 1 px.
                        val availW = max(svw - screenInset * 2, 1); val availH = max(svh - screenInset * 2, 1)
                        val maxW = max(min(r.rect.width(), availW), 1); val maxH = max(min(r.rect.height(), availH), 1)
                        
                        // Frame mode hands sizing entirely to fitLabel. Full-screen mode first
                        // tries to keep the label exactly the size of the region.
                        val labelFit = if (isFrameMode) {
                            overlayHelper.fitLabel(r.text, fitStartSp, maxW, maxH, availW, availH, fixedPadH, fixedPadV)
                        } else {
                            // 阶梯下滑降维算法: 从原本尺寸 10sp ~ 20sp 逐阶下滑以保证完整覆盖原本区域
                            val maxContentW = max(maxW - fixedPadH * 2, 1)
                            // The content area is the label box minus the fixed padding on both
                            // sides.
                            val maxContentH = max(maxH - fixedPadV * 2, 1)
                            var currentFontDp = fitStartSp
                            
                            var fit: LabelFitter.LabelFit? = null
                            // Steps down 0.5 sp at a time while the wrapped text is taller than
                            // the content area. For example, a start of 14 tries 14, 13.5, 13 and
                            // 12.5, then falls to 12, where fitLabel takes over.
                            while (fit == null) {
                                // A start size already at or below 12 sp skips the stepping loop
                                // and goes straight to fitLabel at that size.
                                if (currentFontDp <= historicalMinSp) {
                                    // 到 12sp 还装不下所需最大空间，接受并放弃覆盖，限制字号逻辑保护
                                    if (fitStartSp > historicalMinSp) currentFontDp = historicalMinSp.toFloat()
                                    fit = overlayHelper.fitLabel(r.text, currentFontDp, maxW, maxH, availW, availH, fixedPadH, fixedPadV)
                                } else {
                                    val size = overlayHelper.measureText(r.text, currentFontDp, maxContentW)
                                    if (size.height <= maxContentH) {
                                        // The text fits, so the label keeps the full region box.
                                        // The line limit is the measured line count, at least 1.
                                        fit = LabelFitter.LabelFit(fontSp = currentFontDp, width = maxW, height = maxH, maxLines = max(size.lineCount, 1))
                                    } else {
                                        currentFontDp -= 0.5f
                                        if (currentFontDp < historicalMinSp) currentFontDp = historicalMinSp.toFloat()
                                    }
                                }
                            }
                            fit
                        }
                        
                        val tv = TextView(hostCtx)
                        tv.text = r.text
                        tv.setTextColor(Color.WHITE)
                        // The font size and line limit come from the fit. Text that still
                        // overflows is cut with an ellipsis at the end.
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelFit.fontSp)
                        tv.gravity = Gravity.CENTER
                        tv.maxLines = labelFit.maxLines
                        tv.ellipsize = TextUtils.TruncateAt.END
                        tv.setPadding(fixedPadH, fixedPadV, fixedPadH, fixedPadV)
                        tv.background = GradientDrawable().apply {
                            setColor(0xD2000000.toInt()); cornerRadius = 4 * density
                        }
                        val lw = labelFit.width; val lh2 = labelFit.height
                        // Starts at the region's corner, clamped to the screen. A label that would
                        // run past the inset is pulled back. For example, with a width of 1080, a
                        // 36 px inset and a 300 px label at left 900, the label moves to 1044 −
                        // 300 = 744, but never left of the inset.
                        var left = r.rect.left.coerceIn(0, svw)
                        var top = r.rect.top.coerceIn(0, svh)
                        val rightLimit = svw - screenInset; val bottomLimit = svh - screenInset
                        if (left + lw > rightLimit) left = max(rightLimit - lw, screenInset)
                        if (top + lh2 > bottomLimit) top = max(bottomLimit - lh2, screenInset)
                        tv.layoutParams = FrameLayout.LayoutParams(lw, lh2).apply {
                            leftMargin = left; topMargin = top
                        }
                        overlay.addView(tv)
                    }
                    // A negative quota means no remaining-quota badge is drawn. Otherwise the
                    // badge is centered 8 dp below the top edge.
                    if (apiResult.quota >= 0) {
                        val density = hostCtx.resources.displayMetrics.density
                        val baseHeight = (10 * density).toInt()
                        val baseHeightX = (4 * density).toInt()
                        val quotaView = TextView(hostCtx)
                        quotaView.text = quotaView.context.getString(R.string.float_quota_remaining, apiResult.quota)
                        quotaView.setTextColor(Color.WHITE)
                        quotaView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        quotaView.setPadding(baseHeight, baseHeightX, baseHeight, baseHeightX)
                        quotaView.background = GradientDrawable().apply {
                            setColor(0xD2000000.toInt()); cornerRadius = 12 * density
                        }
                        quotaView.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                        ).apply {
                            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                            topMargin = (8 * density).toInt()
                        }
                        overlay.addView(quotaView)
                    }
                    // Tapping anywhere on the overlay dismisses it.
                    overlay.setOnClickListener { overlayHelper.removeOverlay() }
                    // Full-screen and non-focusable, so key input still goes to the app
                    // underneath. TYPE_APPLICATION_OVERLAY is used from API 26 and TYPE_PHONE
                    // before that.
                    val params = WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        PixelFormat.TRANSLUCENT,
                    )
                    params.gravity = Gravity.START or Gravity.TOP
                    // An error from addView is swallowed, and the view is still recorded on
                    // overlayHelper as the current overlay.
                    runCatching { overlayHelper.windowManager.addView(overlay, params) }
                    overlayHelper.overlayView = overlay
                    Log.d(TAG, "译文落层: ${regions.size} 区域")
                }
                is ApiResult.ApiFailure -> {
                    Log.w(TAG, "业务失败: ${apiResult.message}")
                    // Shows the service's own failure message when it has one, and the generic
                    // service error otherwise.
                    if (apiResult.message.isNotBlank()) FloatToast.show2(context, apiResult.message)
                    else showMessage(R.string.float_translate_service_error)
                }
                // The result carries no message, so only the generic service error is shown.
                ApiResult.EmptyFailure -> {
                    Log.w(TAG, "网络失败")
                    showMessage(R.string.float_translate_service_error)
                }
            }
        }
    }

    private fun showMessage(resId: Int) = FloatToast.showRes(context, resId)

    companion object {
        private const val TAG = "TranslatePipe"
        // Upper limit in pixels for the longer side of the uploaded image.
        private const val YOUDAO_MAX_EDGE = 1920
    }
}
