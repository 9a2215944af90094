/*
 * Shares a game link to WeChat as a webpage card. shareToWechat first checks that the client is
 * installed and, for Moments, that it is new enough. With no icon it sends at once. Otherwise it
 * starts a coroutine that loads the icon through Glide and shrinks it to a JPEG thumbnail off the
 * main thread. It then hands that thumbnail to sendToWechat, which builds and sends the request.
 * Every failure ends in a short toast. The share sheet's image path draws a share card
 * (loadShareBitmap) and sends it as an image to a chat or to Moments, or saves it to the gallery;
 * those calls answer true or false and leave the toast to the sheet.
 */
package com.dornenor.feature.speed

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.provider.MediaStore
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dornenor.core.payment.PaymentCallbackStore
import java.io.ByteArrayOutputStream
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object GameShareWxHelper {

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Data for one share. targetUrl falls back to a fixed link whenever isHttpUrl rejects its
     * trimmed value.
     */
    data class SharePayload(
        val gameName: String,
        val iconUrl: String,
        val summary: String,
        val targetUrl: String
    ) {
        fun buildTitle(): String = "来星驰手游加速器一起玩《${gameName}》"

        // Puts the title and the link on two lines, using the same link fallback that sendToWechat
        // uses for the card URL.
        fun buildShareText(): String {
            return buildString {
                append(buildTitle())
                append('\n')
                append(
                    targetUrl.trim().takeIf(GameTextUtils::isHttpUrl)
                        ?: "https://www.game-speed.example"
                )
            }
        }
    }

    fun shareToWechat(
        context: Context,
        scope: CoroutineScope,
        payload: SharePayload,
        scene: Int
    ) {
        // The same app id creates and registers the API object that the install and version checks
        // below query.
        val appId = PaymentCallbackStore.getActiveAppId()
        val api = WXAPIFactory.createWXAPI(context, appId, true)
        api.registerApp(appId)
        if (!api.isWXAppInstalled) {
            Toast.makeText(
                context,
                "未检测到微信客户端，可点击“复制链接”或“更多”分享",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // 0x21020001 is the lowest WeChat API level that supports sharing to Moments
        if (scene == SendMessageToWX.Req.WXSceneTimeline && api.wxAppSupportAPI < 0x21020001) {
            Toast.makeText(context, "当前微信版本暂不支持分享到朋友圈", Toast.LENGTH_SHORT).show()
            return
        }

        // With no icon the share is sent right away on the caller's thread, and no coroutine is
        // started.
        if (payload.iconUrl.isBlank()) {
            sendToWechat(context, api, payload, scene, null)
            return
        }

        // Runs in the caller-supplied scope rather than the object's scope field, so cancelling
        // that scope drops the share.
        scope.launch {
            // Waits at most 5 seconds. On timeout the cancellation handler clears the Glide
            // request and rawBitmap is null, so the share still goes out without a thumbnail.
            val rawBitmap = withTimeoutOrNull(5000L) {
                suspendCancellableCoroutine<Bitmap?> { cont ->
                    val target = object : CustomTarget<Bitmap>(120, 120) {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            cont.resume(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // A failed load resumes with null instead of throwing, which leads to
                            // the same no-thumbnail path as a timeout.
                            cont.resume(null)
                        }
                    }
                    cont.invokeOnCancellation {
                        Glide.with(context).clear(target)
                    }
                    Glide.with(context)
                        .asBitmap()
                        .load(payload.iconUrl)
                        .override(120, 120)
                        .into(target)
                }
            }

            val thumbData: ByteArray? = if (rawBitmap != null) {
                // Scaling and encoding run on Dispatchers.Default, and execution returns to Main
                // before sendToWechat is called.
                withContext(Dispatchers.Default) {
                    try {
                        val small = Bitmap.createScaledBitmap(rawBitmap, 96, 96, true)
                        val out = ByteArrayOutputStream()
                        var quality = 85
                        // Lowers JPEG quality in steps of 15 until the output is at most 30 KB. It
                        // tries 85, 70, 55, 40 and 25, then stops whatever the size.
                        do {
                            out.reset()
                            small.compress(Bitmap.CompressFormat.JPEG, quality, out)
                            quality -= 15
                        } while (out.size() > 30 * 1024 && quality >= 25)
                        if (small != rawBitmap) small.recycle()
                        out.toByteArray()
                    } catch (e: Throwable) {
                        null
                    } finally {
                        // Runs on both paths, so the loaded bitmap is released even when scaling
                        // or encoding throws.
                        if (!rawBitmap.isRecycled) rawBitmap.recycle()
                    }
                }
            } else null

            sendToWechat(context, api, payload, scene, thumbData)
        }
    }

    fun sendToWechat(
        context: Context,
        api: IWXAPI,
        payload: SharePayload,
        scene: Int,
        thumbData: ByteArray?
    ) {
        val webpage = WXWebpageObject().apply {
            // Uses the same fallback as buildShareText, so the card and the share text point to
            // the same link.
            webpageUrl = payload.targetUrl.trim().takeIf(GameTextUtils::isHttpUrl) ?: "https://www.game-speed.example"
        }
        val message = WXMediaMessage(webpage).apply {
            title = payload.buildTitle()
            // A blank summary gets a default line, and every description is cut to its first 80
            // characters.
            description = payload.summary.trim().ifBlank {
                "多区服一键加速，畅享低抖动稳定对局体验"
            }.take(80)
            // An empty array is treated like null and leaves the card without a thumbnail.
            if (thumbData != null && thumbData.isNotEmpty()) {
                this.thumbData = thumbData
            }
        }
        val req = SendMessageToWX.Req().apply {
            // A millisecond timestamp keeps transaction ids distinct between shares.
            transaction = "game_share_${System.currentTimeMillis()}"
            this.message = message
            this.scene = scene
        }
        // A thrown exception counts as a failed send, so both cases show the same toast.
        val sent = runCatching { api.sendReq(req) }.getOrDefault(false)
        if (!sent) {
            Toast.makeText(context, "调起微信分享失败，请稍后重试", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Draws the share card: the share title, the summary (default line when blank, at most 80
     * characters) and the link on the page's dark background, 720 px wide.
     */
    fun loadShareBitmap(context: Context, payload: SharePayload): Bitmap {
        val width = 720
        val height = 400
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.parseColor("#060D15"))
        val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 40f
            isFakeBoldText = true
        }
        val bodyPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#8EA5B8")
            textSize = 28f
        }
        val summary = payload.summary.trim().ifBlank { "多区服一键加速，畅享低抖动稳定对局体验" }.take(80)
        var top = 48f
        for ((text, paint) in listOf(payload.buildTitle() to titlePaint, summary to bodyPaint, payload.buildShareText().substringAfter('\n') to bodyPaint)) {
            val layout = StaticLayout(text, paint, width - 96, Layout.Alignment.ALIGN_NORMAL, 1.1f, 0f, false)
            canvas.save()
            canvas.translate(48f, top)
            layout.draw(canvas)
            canvas.restore()
            top += layout.height + 32f
        }
        return bitmap
    }

    /** Writes the image into the system gallery as a JPEG; false when the gallery refuses it. */
    fun saveImageToGallery(context: Context, bitmap: Bitmap): Boolean = runCatching {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "game_share_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: return false
        context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) } ?: false
    }.getOrDefault(false)

    /** Sends the share card to a WeChat chat; false when WeChat is missing or refuses the request. */
    suspend fun shareImageToWechat(context: Context, payload: SharePayload): Boolean =
        sendShareImage(context, payload, SendMessageToWX.Req.WXSceneSession)

    /** Sends the share card straight to Moments; false when WeChat is missing, too old or refuses. */
    suspend fun shareImageDirectToMoments(context: Context, payload: SharePayload): Boolean =
        sendShareImage(context, payload, SendMessageToWX.Req.WXSceneTimeline)

    private suspend fun sendShareImage(context: Context, payload: SharePayload, scene: Int): Boolean {
        val appId = PaymentCallbackStore.getActiveAppId()
        val api = WXAPIFactory.createWXAPI(context, appId, true)
        api.registerApp(appId)
        // Moments needs the same minimum WeChat API level as shareToWechat checks.
        if (!api.isWXAppInstalled || (scene == SendMessageToWX.Req.WXSceneTimeline && api.wxAppSupportAPI < 0x21020001)) {
            return false
        }
        val message = withContext(Dispatchers.Default) {
            val image = loadShareBitmap(context, payload)
            val thumb = Bitmap.createScaledBitmap(image, 120, 67, true)
            val out = ByteArrayOutputStream()
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, out)
            thumb.recycle()
            WXMediaMessage(WXImageObject(image)).apply {
                title = payload.buildTitle()
                thumbData = out.toByteArray()
            }
        }
        val req = SendMessageToWX.Req().apply {
            transaction = "game_share_image_${System.currentTimeMillis()}"
            this.message = message
            this.scene = scene
        }
        return runCatching { api.sendReq(req) }.getOrDefault(false)
    }
}
