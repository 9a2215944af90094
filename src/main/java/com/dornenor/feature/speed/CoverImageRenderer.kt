/*
 * Turns a game icon bitmap into a dark, blurred 720x446 cover image. renderCover draws the icon
 * into an offscreen layer and measures how bright the layer's upper part is. It then blurs a
 * strong copy and a light copy with boxBlur and composites both onto a background-filled canvas,
 * applying saturation, darkening, an elliptical mask and a bottom fade. Each intermediate bitmap
 * is recycled after its last draw, the icon is only read, and the returned bitmap belongs to the
 * caller.
 */
package com.dornenor.feature.speed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Shader
import kotlin.math.max

object CoverImageRenderer {

    // In-place box blur: a horizontal then a vertical pass, repeated twice; output pixels are fully opaque.
    fun boxBlur(bitmap: Bitmap, radius: Int) {
        // A radius below 1 leaves the bitmap untouched.
        if (radius < 1) return
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        val tmp = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        // This is the window width: radius 2 gives div 5, and averages are truncated, so a channel
        // sum of 254 becomes 50.
        val div = radius * 2 + 1
        for (pass in 0 until 2) {
            for (y in 0 until h) {
                var rs = 0; var gs = 0; var bs = 0
                // Seeds the running sums for x = 0 with edge-clamped reads, so the first pixel
                // counts radius extra times for the part of the window past the left edge.
                for (x in -radius..radius) {
                    val px = pixels[y * w + x.coerceIn(0, w - 1)]
                    rs += (px shr 16) and 0xFF
                    gs += (px shr 8) and 0xFF
                    bs += px and 0xFF
                }
                for (x in 0 until w) {
                    tmp[y * w + x] = (0xFF shl 24) or ((rs / div) shl 16) or ((gs / div) shl 8) or (bs / div)
                    // Slides the window one step by subtracting the pixel leaving on the left and
                    // adding the one entering on the right, so each row costs O(w) whatever the
                    // radius.
                    val xl = (x - radius).coerceIn(0, w - 1)
                    val xr = (x + radius + 1).coerceIn(0, w - 1)
                    val pl = pixels[y * w + xl]; val pr = pixels[y * w + xr]
                    rs += ((pr shr 16) and 0xFF) - ((pl shr 16) and 0xFF)
                    gs += ((pr shr 8) and 0xFF) - ((pl shr 8) and 0xFF)
                    bs += (pr and 0xFF) - (pl and 0xFF)
                }
            }
            // The vertical pass reads the horizontal result from tmp and writes back into pixels,
            // so the second repetition blurs the already blurred image.
            for (x in 0 until w) {
                var rs = 0; var gs = 0; var bs = 0
                for (y in -radius..radius) {
                    val px = tmp[y.coerceIn(0, h - 1) * w + x]
                    rs += (px shr 16) and 0xFF
                    gs += (px shr 8) and 0xFF
                    bs += px and 0xFF
                }
                for (y in 0 until h) {
                    pixels[y * w + x] = (0xFF shl 24) or ((rs / div) shl 16) or ((gs / div) shl 8) or (bs / div)
                    val yt = (y - radius).coerceIn(0, h - 1)
                    val yb = (y + radius + 1).coerceIn(0, h - 1)
                    val pt = tmp[yt * w + x]; val pb = tmp[yb * w + x]
                    rs += ((pb shr 16) and 0xFF) - ((pt shr 16) and 0xFF)
                    gs += ((pb shr 8) and 0xFF) - ((pt shr 8) and 0xFF)
                    bs += (pb and 0xFF) - (pt and 0xFF)
                }
            }
        }
        // setPixels requires a mutable bitmap, which is why renderCover blurs only bitmaps it
        // created itself or copied as mutable.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
    }

    // Builds a 720x446 cover from the icon: a strongly blurred backdrop, a lightly blurred layer
    // faded out by an elliptical mask, and a bottom fade into the background color.
    fun renderCover(iconBitmap: Bitmap): Bitmap {
        val targetW = 720
        val targetH = 446
        val output = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val bgColor = Color.parseColor("#060D15")
        canvas.drawColor(bgColor)
        val layer = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888)
        val layerCanvas = Canvas(layer)
        // This is a cover fit with 4% overscan: a 512x512 icon scales by 1.40625 * 1.04 = 1.4625
        // to 748.8 square, so it spills past the frame on every side.
        val scale = max(targetW.toFloat() / iconBitmap.width, targetH.toFloat() / iconBitmap.height) * 1.04f
        val drawW = iconBitmap.width * scale
        val drawH = iconBitmap.height * scale
        val drawX = (targetW - drawW) / 2f
        // With 0.42, 42% of the vertical excess lies above the frame: for that icon, drawY = (446
        // - 748.8) * 0.42 ≈ -127.2, which leaves about 175.6 below.
        val drawY = (targetH - drawH) * 0.42f
        val imgPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        layerCanvas.drawBitmap(iconBitmap, android.graphics.Rect(0, 0, iconBitmap.width, iconBitmap.height), android.graphics.RectF(drawX, drawY, drawX + drawW, drawY + drawH), imgPaint)
        // Average luminance of the upper part decides how much the backdrop is darkened.
        val sampleTop = (layer.height * 0.45f).toInt().coerceAtLeast(1)
        var totalLum = 0.0
        var samples = 0
        // sampleTop is 200 here, so the grid is 20 rows by 60 columns, giving 1200 samples
        // weighted with Rec. 709 luminance coefficients.
        for (y in 0 until sampleTop step 10) {
            for (x in 0 until layer.width step 12) {
                val c = layer.getPixel(x, y)
                val r = (c shr 16 and 0xFF) / 255.0
                val g = (c shr 8 and 0xFF) / 255.0
                val b = (c and 0xFF) / 255.0
                totalLum += (0.2126 * r + 0.7152 * g + 0.0722 * b)
                samples++
            }
        }
        val avgLum = if (samples > 0) (totalLum / samples).toFloat() else 0.4f
        // The copy must be taken before layer is blurred so the glow starts from the sharp image,
        // and it is mutable so boxBlur can write to it.
        val glow = layer.copy(Bitmap.Config.ARGB_8888, true)
        boxBlur(layer, radius = 2)
        boxBlur(glow, radius = 10)
        // A brighter top gets darker: an avgLum of 0.6 falls in the middle band and gives 0.9.
        val glowAlpha = when { avgLum > 0.68f -> 0.84f; avgLum > 0.52f -> 0.9f; else -> 0.96f }
        val layerPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val colorMatrix = ColorMatrix()
        colorMatrix.setSaturation(1.14f)
        // After the 1.14 saturation, the matrix multiplies R, G and B by glowAlpha and keeps
        // alpha. The same paint draws both the glow and the masked layer.
        colorMatrix.postConcat(ColorMatrix(floatArrayOf(glowAlpha, 0f, 0f, 0f, 0f, 0f, glowAlpha, 0f, 0f, 0f, 0f, 0f, glowAlpha, 0f, 0f, 0f, 0f, 0f, 1f, 0f)))
        layerPaint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        // boxBlur makes every pixel opaque, so the glow hides the background color completely;
        // that color comes back only through the bottom fade.
        canvas.drawBitmap(glow, 0f, 0f, layerPaint)
        glow.recycle()
        val maskedLayer = Bitmap.createBitmap(layer.width, layer.height, Bitmap.Config.ARGB_8888)
        val maskCanvas = Canvas(maskedLayer)
        maskCanvas.drawBitmap(layer, 0f, 0f, null)
        val maskX = layer.width * 0.5f
        val maskY = layer.height * 0.44f
        // With DST_IN, the copied layer keeps the gradient's alpha: fully kept at the center,
        // 235/255 at half the radius, 95/255 at 80%, and transparent at and beyond the edge
        // because of CLAMP.
        val shader = RadialGradient(maskX, maskY, layer.height * 0.66f, intArrayOf(Color.argb(255, 255, 255, 255), Color.argb(235, 255, 255, 255), Color.argb(95, 255, 255, 255), Color.argb(0, 255, 255, 255)), floatArrayOf(0f, 0.50f, 0.80f, 1f), Shader.TileMode.CLAMP)
        val matrix = Matrix()
        // The 1.38 horizontal stretch turns the 294.4 radius into a 406 half-width. Corner (0,0)
        // maps to a distance of about 326.5, which exceeds 294.4, so the corners are cleared.
        matrix.setScale(1.38f, 1f, maskX, maskY)
        shader.setLocalMatrix(matrix)
        val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        maskPaint.shader = shader
        maskCanvas.drawRect(0f, 0f, layer.width.toFloat(), layer.height.toFloat(), maskPaint)
        // layer is recycled only after its pixels were drawn into maskedLayer, and maskedLayer
        // only after it was drawn onto the output.
        layer.recycle()
        canvas.drawBitmap(maskedLayer, 0f, 0f, layerPaint)
        maskedLayer.recycle()
        val fadeStart = targetH * 0.66f
        val fadePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Running from y = 294.4, the fade goes from transparent to the background color at alpha
        // 104 near y ≈ 388.4, then to opaque at y = 446.
        fadePaint.shader = LinearGradient(0f, fadeStart, 0f, targetH.toFloat(), intArrayOf(Color.TRANSPARENT, Color.argb(104, 6, 13, 21), Color.parseColor("#060D15")), floatArrayOf(0f, 0.62f, 1f), Shader.TileMode.CLAMP)
        canvas.drawRect(0f, fadeStart, targetW.toFloat(), targetH.toFloat(), fadePaint)
        return output
    }
}
