/*
 * Provides text checks and image steps for an OCR pipeline, working on raw code points, a
 * floating-point BGR image and a probability map. detectLanguage counts characters by script and
 * picks a language code; it relies on two lazily built encoder bitmaps and a kanji set that are
 * shared by every call. findTextBoxes turns a segmentation map into scored quadrilaterals in
 * reading order. hasInkInBox and isGarbageText can then filter those boxes and the text read from
 * them. BgrImage resizes, rotates and packs images into model input buffers.
 */
package com.dornenor.feature.float_.translate

import java.nio.charset.Charset
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Script / language detection helpers and OCR detection post-processing.
 */
internal object OcrTextUtils {
    /** Bitmap of CJK unified ideographs (U+4E00..U+9FFF) encodable in GB2312; null if the charset is unavailable. */
    private val gb2312Bitmap: LongArray? by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // If the charset cannot be loaded the property is null, and isGb2312Han then treats every
        // Han code point as encodable. 328 longs hold 328 × 64 = 20992 bits, one per code point
        // from 0x4E00 to 0x9FFF, and the bit for a character sits at word offset/64, bit
        // offset%64.
        runCatching { Charset.forName("GB2312").newEncoder() }.getOrNull()?.let { encoder ->
            val bits = LongArray(328)
            for (ch in 0x4E00 until 0xA000) {
                if (encoder.canEncode(ch.toChar())) {
                    val offset = ch - 0x4E00
                    bits[offset ushr 6] = bits[offset ushr 6] or (1L shl (offset and 63))
                }
            }
            bits
        }
    }

    /** Japanese-specific kanji forms, used to tell Japanese text from Chinese. */
    private val specialKanjiSet: Set<Int> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // Turned into a hash set of code points once, so the per-character check in detectLanguage
        // and containsSpecialKanji is a constant-time lookup.
        val specialKanji = "\u5909\u6226\u5263\u9283\u5f3e\u6483\u58ca\u7363\u7adc\u685c\u99c5\u623b\u67a0\u8fbc\u50cd\u5302\u55b0\u63c3\u7e4b\u95c7\u95d8\u970a\u58f2\u8aad\u8a33\u8aac\u983c\u9854\u9a13\u967a\u9a12\u9aea\u9ed9\u9f62\u6255\u629c\u629e\u62e0\u62e1\u63b2\u63fa\u6442\u643a\u53ce\u52b9\u52b4\u52b1\u52e7\u52f2\u5b22\u5bdd\u5bfe\u5c02\u5e81\u5ec3\u5f10\u5fb3\u5fdc\u604b\u6075\u60a9\u60aa\u61d0\u61f2\u5ce0\u6e0b\u6ca2\u6d5c\u6edd\u6e7e\u6e13\u6e7f\u6e80\u702c\u713c\u72a0\u731f\u7573\u767a\u7815\u7a42\u7c8b\u7c9b\u7d4c\u7d75\u7d99\u7d9a\u7dd1\u7de0\u7de9\u7df4\u7e01\u7e04\u7e26\u7e4a\u7e70\u8074\u8133\u81d3\u89b3\u89a7\u89e6\u8a89\u8b72\u8c4a\u8cdb\u8df5\u8e8d\u8ee2\u8efd\u8f9e\u9045\u9065\u9078\u90f7\u9154\u91c8\u9244\u9271\u9332\u932c\u93ae\u95a2\u9665\u968f\u96a0\u96a3\u9855\u99c6\u9a12\u9a5a\u9ac4\u9d8f\u9db4\u9ea6\u9eba\u9ed2\u6589\u6b6f"
        val set = HashSet<Int>(specialKanji.length * 2)
        var i = 0
        while (i < specialKanji.length) {
            val cp = specialKanji.codePointAt(i); set.add(cp); i += Character.charCount(cp)
        }
        set
    }

    /** Bitmap of CJK unified ideographs (U+4E00..U+9FFF) encodable in Shift_JIS; null if the charset is unavailable. */
    private val shiftJisBitmap: LongArray? by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // Built the same way as gb2312Bitmap, but no code shown here reads it.
        runCatching { Charset.forName("Shift_JIS").newEncoder() }.getOrNull()?.let { encoder ->
            val bits = LongArray(328)
            for (ch in 0x4E00 until 0xA000) {
                if (encoder.canEncode(ch.toChar())) {
                    val offset = ch - 0x4E00
                    bits[offset ushr 6] = bits[offset ushr 6] or (1L shl (offset and 63))
                }
            }
            bits
        }
    }

    // ── Script / language detection ──

    /**
     * Detect the script/language of OCR text, returned as one of
     *   "ja" / "zh" / "zh-Hant" / "ko" / "en" / "ru" — or "" when nothing identifiable.
     */
    internal fun detectLanguage(text: String): String {
        // Counts for each script are gathered in one pass; the return checks below then apply
        // fixed priorities: Korean, Japanese, Chinese, Russian, English.
        var han = 0
        var kana = 0
        var hangul = 0
        var cyrillic = 0
        var nonGb2312Han = 0
        var specialKanji = 0
        var latin = 0
        // Counts runs of consecutive ASCII letters, so "abc def" gives latin 6 but latinRegion 2;
        // Han characters are weighed against words, not letters.
        var latinRegion = 0
        var prevLatin = false
        var i = 0
        while (i < text.length) {
            val cp = text.codePointAt(i)
            val isLatin = cp in 'A'.code..'Z'.code || cp in 'a'.code..'z'.code
            if (isLatin && !prevLatin) latinRegion++
            when {
                // Only ASCII letters count as Latin, and this branch is tested first, so the later
                // branches see only non-Latin code points.
                isLatin -> latin++
                isKana(cp) -> kana++
                isHangul(cp) -> hangul++
                isHan(cp) -> {
                    han++
                    if (!isGb2312Han(cp)) {
                        nonGb2312Han++
                        if (cp in specialKanjiSet) specialKanji++
                    }
                }
                cp in 0x0400 until 0x0530 -> cyrillic++
            }
            prevLatin = isLatin
            i += Character.charCount(cp)
        }
        // Hangul wins even when kana is present, as long as it is at least as frequent; with no
        // Hangul this test never passes.
        if (hangul > 0 && hangul >= kana) return "ko"
        // Any kana at all means Japanese. Han text without kana is Japanese only if it has a kanji
        // outside GB2312 that is also in specialKanjiSet.
        if (kana > 0 || (han > 0 && han >= latinRegion && specialKanji > 0)) return "ja"
        // Example: 8 Han characters, 2 of them outside GB2312, and one Latin word give 2 × 4 = 8
        // >= 8, so the result is "zh-Hant"; with 1 outside GB2312 it would be "zh".
        if (han > 0 && han >= latinRegion) {
            // Traditional when at least a quarter of the Han characters fall outside GB2312.
            return if (nonGb2312Han * 4 >= han) {
                "zh-Hant"
            } else {
                "zh"
            }
        }
        // Russian when Cyrillic letters are at least as many as Latin ones.
        if (cyrillic > 0 && cyrillic >= latin) return "ru"
        // Reached when Han characters are absent or outnumbered by Latin runs; empty or
        // symbol-only text falls through to "".
        if (latin > 0) return "en"
        return ""
    }

    /**
     * Stops at the first Hangul code point it finds.
     */
    private fun containsHangul(text: String): Boolean {
        var i = 0
        while (i < text.length) {
            val cp = text.codePointAt(i)
            if (isHangul(cp)) return true
            i += Character.charCount(cp)
        }
        return false
    }

    /**
     * "ko" is not counted as CJK here.
     */
    internal fun isCjkScript(script: String) = script == "ja" || script == "zh" || script == "zh-Hant"

    /**
     * Returns true if [text] contains a Japanese-specific kanji that GB2312 cannot encode.
     */
    internal fun containsSpecialKanji(text: String): Boolean {
        // Applies the same three tests that detectLanguage uses for its specialKanji count, but
        // stops at the first match.
        var i = 0
        while (i < text.length) {
            val cp = text.codePointAt(i)
            if (isHan(cp) && !isGb2312Han(cp) && cp in specialKanjiSet) return true
            i += Character.charCount(cp)
        }
        return false
    }

    /**
     * Covers only the CJK Unified Ideographs block; extension blocks and compatibility ideographs
     * are not counted as Han.
     */
    private fun isHan(cp: Int) = cp in 0x4E00 until 0xA000

    /**
     * Hangul syllables, Hangul Jamo and Hangul Compatibility Jamo.
     */
    private fun isHangul(cp: Int) =
        cp in 0xAC00 until 0xD7A4 || cp in 0x1100 until 0x1200 || cp in 0x3130 until 0x3190

    /**
     * Hiragana and Katakana, Katakana Phonetic Extensions, and halfwidth katakana.
     */
    private fun isKana(cp: Int) =
        cp in 0x3040 until 0x3100 || cp in 0x31F0 until 0x3200 || cp in 0xFF66 until 0xFFA0

    /**
     * Non-Han input returns false, so callers can pass any code point.
     */
    private fun isGb2312Han(cp: Int): Boolean {
        if (!isHan(cp)) return false
        // Because 0x4E00 is a multiple of 64, cp and 63 gives the same bit as offset and 63.
        return gb2312Bitmap.let { it == null || (it[(cp - 0x4E00) ushr 6] and (1L shl (cp and 63))) != 0L }
    }

    /**
     * Returns true if [text] contains the target [script] (Hangul for "ko", otherwise Cyrillic
     * letters for "cyrillic") and its [score] passes the confidence gates.
     */
    internal fun isLanguageMatch(
        text: String,
        script: String,
        score: Double,
        cjkFloor: Double,
        emitTextAsDetected: Boolean,
        cjkHighConf: Boolean,
    ): Boolean {
        // For any script other than "ko" or "cyrillic" cyrillicCount stays 0, so hasTarget is
        // false and the method returns false.
        val hasTarget = if (script == "ko") {
            containsHangul(text)
        } else {
            // At least half of the letters must be Cyrillic.
            var cyrillicCount = 0
            var letterCount = 0
            var i = 0
            while (i < text.length) {
                val cp = text.codePointAt(i)
                if (Character.isLetter(cp)) {
                    letterCount++
                    if (script == "cyrillic" && cp in 0x0400 until 0x0530) cyrillicCount++
                }
                i += Character.charCount(cp)
            }
            // Example: "Привет ok" has 6 Cyrillic letters out of 8 letters, and 12 >= 8 passes;
            // digits and punctuation are not letters and do not count.
            cyrillicCount > 0 && cyrillicCount * 2 >= letterCount
        }
        if (!hasTarget) return false
        // The gates run in order, so a high-confidence caller is accepted at 0.65 before cjkFloor
        // or the 0.75 check is looked at.
        if (cjkHighConf && score >= 0.65) return true
        // When emitTextAsDetected is false only the caller's floor applies, with a strict
        // greater-than.
        if (!emitTextAsDetected) {
            return score > cjkFloor
        }
        if (score < 0.75) return false
        // Text that is emitted as detected must also have at least three target-script characters;
        // for "ko" this is the first time Hangul is counted rather than just found.
        var specificTargetCount = 0
        var i = 0
        while (i < text.length) {
            val cp = text.codePointAt(i)
            if ((script == "ko" && isHangul(cp)) ||
                (script == "cyrillic" && cp in 0x0400 until 0x0530)
            ) {
                specificTargetCount++
            }
            i += Character.charCount(cp)
        }
        return specificTargetCount >= 3
    }

    // ── Detection post-processing ──

    /**
     * Returns true if the box contains columns that differ from the crop's median colour,
     * ignoring runs of such columns touching the left and right edges.
     */
    internal fun hasInkInBox(image: BgrImage, box: OcrDetBox): Boolean {
        // Uses points[0] as the top-left and points[2] as the bottom-right corner, which matches
        // the order findTextBoxes builds. The crop is the axis-aligned hull of those two points,
        // clamped to the image.
        val poly = box.points
        val left = max(floor(poly[0].x).toInt(), 0)
        val top = max(floor(poly[0].y).toInt(), 0)
        val right = min(ceil(poly[2].x).toInt(), image.width)
        val bottom = min(ceil(poly[2].y).toInt(), image.height)
        // An inverted or fully clipped box becomes OcrRect.EMPTY, which the size check below
        // rejects.
        val cropRect = if (right > left && bottom > top) {
            OcrRect(left = left, top = top, right = right, bottom = bottom)
        } else {
            OcrRect.EMPTY
        }
        // Crops narrower or shorter than 3 pixels never count as having ink.
        if (cropRect.width < 3 || cropRect.height < 3) return false

        // Per-channel median colour of the crop.
        val cropW = cropRect.width
        val cropH = cropRect.height
        val cropPixels = cropW * cropH
        // Each channel is copied and sorted separately, so the median colour may mix channels from
        // different pixels. For an even pixel count the upper of the two middle values is taken.
        val medianColor = FloatArray(3) { channel ->
            val buf = FloatArray(cropPixels)
            var idx = 0
            for (y in cropRect.top until cropRect.bottom) {
                for (x in cropRect.left until cropRect.right) {
                    buf[idx++] = image.data[(y * image.width + x) * 3 + channel]
                }
            }
            if (cropPixels > 1) buf.sort()
            // cropPixels is at least 9 here, so the index is always valid.
            buf[cropPixels / 2]
        }

        // A pixel differs if any one channel is more than 48 away from the median, in the 0–255
        // range the data holds.
        val ABS_COLOR_TH = 48f
        // Per-column ink count; pick columns where many rows differ.
        val colInk = BooleanArray(cropW)
        // Example: cropH 20 gives 2.4, so a column needs 3 or more differing rows to count as ink.
        val minRowsPerCol = (cropH * 0.12).toDouble()
        for (x in cropRect.left until cropRect.right) {
            var rows = 0
            for (y in cropRect.top until cropRect.bottom) {
                val px = (y * image.width + x) * 3
                if (abs(image.data[px] - medianColor[0]) > ABS_COLOR_TH ||
                    abs(image.data[px + 1] - medianColor[1]) > ABS_COLOR_TH ||
                    abs(image.data[px + 2] - medianColor[2]) > ABS_COLOR_TH
                ) rows++
            }
            // Column index is stored relative to the crop, so colInk[0] is the crop's left edge.
            colInk[x - cropRect.left] = rows.toDouble() >= minRowsPerCol
        }
        // Trim ink columns at the edges, then return true if any interior column is flagged.
        var lo = 0
        // lo and hi move inward past ink columns that touch the edges. Example: [T,F,T,F,T] stops
        // at lo 1 and hi 4, and column 2 returns true; [T,T,F,F] leaves no interior ink and
        // returns false.
        var hi = cropW
        while (lo < hi && colInk[lo]) lo++
        while (hi > lo && colInk[hi - 1]) hi--
        for (x in lo until hi) if (colInk[x]) return true
        return false
    }

    /**
     * Returns true for text made mostly of separators: a vertical bar with at least 3
     * non-space characters, or at least 3 non-alphanumeric characters making up at least
     * a quarter of the non-space characters.
     */
    internal fun isGarbageText(text: String): Boolean {
        // Whitespace-only input returns false, so blank text is never called garbage.
        val trimmed = text.trim()
        if (trimmed.isEmpty()) return false
        var nonSpaceCount = 0
        var hasDoubleBar = false
        var punctCount = 0
        var i = 0
        while (i < trimmed.length) {
            val cp = trimmed.codePointAt(i)
            if (!Character.isWhitespace(cp)) {
                // Whitespace is skipped, so both counts cover only visible characters.
                nonSpaceCount++
                if (cp == 0x7C || cp == 0xFF5C) hasDoubleBar = true
                if (!Character.isLetterOrDigit(cp)) punctCount++
            }
            i += Character.charCount(cp)
        }
        if (nonSpaceCount == 0) return false
        // Example: "a|b" has 3 non-space characters and a bar, so it is garbage; "ok!!" has 2
        // punctuation marks and is not; "#-#-" has 4 of 4 and is.
        return (hasDoubleBar && nonSpaceCount >= 3) ||
            (punctCount >= 3 && punctCount * 4 >= nonSpaceCount)
    }

    /** Rounds [v] to the nearest multiple of 32, at least 32. */
    internal fun alignTo32(v: Double): Int = max(32, (v / 32.0).roundToInt() * 32)

    /**
     * Holds a decoded string, its score and a float array, with hand-written equality, hashing and
     * printing.
     */
    internal class CtcDecodeResult(
        val text: String,
        val score: Double,
        val centers: FloatArray,
    ) {
        // score is compared with compareTo, so two NaN scores count as equal, while 0.0 and -0.0
        // do not.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CtcDecodeResult

            if (text != other.text) return false
            if (score.compareTo(other.score) != 0) return false
            if (!centers.contentEquals(other.centers)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = text.hashCode()
            result = 31 * result + score.hashCode()
            // The hash uses the array contents, and toString prints them as well.
            result = 31 * result + centers.contentHashCode()
            return result
        }

        override fun toString(): String {
            return "CtcDecodeResult(text=$text, score=$score, centers=${centers.contentToString()})"
        }
    }

    // ── Image data classes ──

    /** Interleaved BGR float image, 3 values per pixel. */
    internal class BgrImage(val data: FloatArray, val width: Int, val height: Int) {
        /**
         * Out-of-range coordinates are clamped to the nearest edge pixel, so sampling past the
         * border repeats the border.
         */
        fun pixelAt(x: Int, y: Int, c: Int): Float {
            val cx = x.coerceIn(0, width - 1)
            val cy = y.coerceIn(0, height - 1)
            return data[(cy * width + cx) * 3 + c]
        }

        /**
         * Mixes the four pixels around (sx, sy). Example: sx 2.25 blends columns 2 and 3 with
         * weights 0.75 and 0.25; at the edge pixelAt repeats the last column.
         */
        fun sampleBilinear(sx: Double, sy: Double, c: Int): Float {
            val x0 = floor(sx).toInt(); val y0 = floor(sy).toInt()
            val fx = (sx - x0).toFloat(); val fy = (sy - y0).toFloat()
            val top = pixelAt(x0, y0, c) * (1f - fx) + pixelAt(x0 + 1, y0, c) * fx
            val bot = pixelAt(x0, y0 + 1, c) * (1f - fx) + pixelAt(x0 + 1, y0 + 1, c) * fx
            return top * (1f - fy) + bot * fy
        }

        /**
         * Writes planar channel-first data: channel c starts at offset + c × height × maxWidth,
         * and each row has stride maxWidth.
         */
        fun copyInto(dst: FloatArray, offset: Int, maxWidth: Int) {
            val planeSize = height * maxWidth
            for (c in 0 until 3) {
                val planeOffset = offset + c * planeSize
                for (y in 0 until height) {
                    val rowOffset = planeOffset + y * maxWidth
                    val srcRowOffset = y * width * 3 + c
                    for (x in 0 until minOf(width, maxWidth)) {
                        val rawPixel = data[x * 3 + srcRowOffset]
                        // Maps 0..255 to -1..1, for example 0 → -1 and 255 → 1. Columns from width
                        // to maxWidth are left as they were in dst.
                        dst[rowOffset + x] = (rawPixel / 127.5f) - 1f
                    }
                }
            }
        }

        /**
         * Bilinear resize with pixel-centre alignment; target sizes below 1 are raised to 1.
         */
        fun resize(targetW: Int, targetH: Int): BgrImage {
            val w = targetW.coerceAtLeast(1)
            val h = targetH.coerceAtLeast(1)
            val out = FloatArray(w * h * 3)
            val widthF = width; val heightF = height
            // Despite the names, widthF and heightF are the integer source sizes.
            val scaleX = widthF.toDouble() / w
            val scaleY = heightF.toDouble() / h

            val x0s = IntArray(w); val x1s = IntArray(w); val fxs = FloatArray(w)
            for (ox in 0 until w) {
                // Maps output pixel centres onto source pixel centres. Example: shrinking width 4
                // to 2 gives scale 2; output column 0 samples sx 0.5, blending source columns 0
                // and 1 equally.
                val sx = (ox + 0.5) * scaleX - 0.5
                val sxFloor = floor(sx).toInt()
                // Column offsets are clamped and pre-multiplied by 3 once per output column, so
                // the inner loop only adds the channel index.
                x0s[ox] = sxFloor.coerceIn(0, width - 1) * 3
                x1s[ox] = (sxFloor + 1).coerceIn(0, width - 1) * 3
                fxs[ox] = (sx - sxFloor).toFloat()
            }
            for (oy in 0 until h) {
                val sy = (oy + 0.5) * scaleY - 0.5
                val y0 = floor(sy).toInt()
                val fy = (sy - y0).toFloat()
                // Row bases are clamped just like the columns, so sampling at the edge repeats the
                // border row.
                val y0StrideBase = y0.coerceIn(0, height - 1) * widthF * 3
                val y1StrideBase = (y0 + 1).coerceIn(0, height - 1) * widthF * 3
                for (ox in 0 until w) {
                    val x0 = x0s[ox]; val x1 = x1s[ox]; val fx = fxs[ox]
                    val outRowBase = (oy * w + ox) * 3
                    for (c in 0 until 3) {
                        val top = data[y0StrideBase + x0 + c] * (1f - fx) + data[y0StrideBase + x1 + c] * fx
                        val bot = data[y1StrideBase + x0 + c] * (1f - fx) + data[y1StrideBase + x1 + c] * fx
                        out[outRowBase + c] = top * (1f - fy) + bot * fy
                    }
                }
            }
            return BgrImage(out, w, h)
        }

        /**
         * 90 degree counter-clockwise rotation of this BGR image.
         *
         * Output width = this.height, output height = this.width.
         * Pixel at (dstX, dstY) in output = pixel at (width-1 - dstY, dstX) in source.
         */
        fun transpose(): BgrImage {
            // Example: a 4×2 source gives a 2×4 output, and source (3, 0) lands at (0, 0).
            val dstW = height
            val dstH = width
            val dst = FloatArray(dstW * dstH * 3)
            // For each pixel (sx, sy) in source, place at (dx, dy)
            for (sy in 0 until height) {
                for (sx in 0 until width) {
                    val srcOff = (sy * width + sx) * 3
                    val dx = sy
                    val dy = width - 1 - sx
                    val dstOff = (dy * dstW + dx) * 3
                    dst[dstOff] = data[srcOff]
                    dst[dstOff + 1] = data[srcOff + 1]
                    dst[dstOff + 2] = data[srcOff + 2]
                }
            }
            return BgrImage(dst, dstW, dstH)
        }
    }

    /**
     * Pairs an image with horizontal and vertical pad amounts.
     */
    internal data class PaddedBgrImage(val image: BgrImage, val padX: Int, val padY: Int)

    /**
     * w, h and angle are var because findTextBoxes swaps and grows them in place; angle is in
     * radians.
     */
    internal data class RotatedRect(val cx: Double, val cy: Double, var w: Double, var h: Double, var angle: Double) {
        /**
         * Corners start at the offsets (-w/2,-h/2), (w/2,-h/2), (w/2,h/2), (-w/2,h/2), are rotated
         * by angle and then moved to the centre.
         */
        fun corners(): List<OcrPoint> {
            val cosA = cos(angle)
            val sinA = sin(angle)
            val hw = w / 2.0
            val hh = h / 2.0
            val dxs = doubleArrayOf(-hw, hw, hw, -hw)
            val dys = doubleArrayOf(-hh, -hh, hh, hh)
            return (0 until 4).map { i ->
                OcrPoint(
                    x = cx + dxs[i] * cosA - dys[i] * sinA,
                    y = cy + dxs[i] * sinA + dys[i] * cosA,
                )
            }
        }

        /**
         * Folds the 64-bit pattern the same way Double.hashCode does.
         */
        private fun doubleHash(value: Double): Int {
            val bits = java.lang.Double.doubleToLongBits(value)
            return (bits xor (bits ushr 32)).toInt()
        }

        /**
         * Fields are compared with compareTo, so NaN equals NaN while 0.0 and -0.0 differ; this is
         * consistent with doubleHash.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as RotatedRect

            if (cx.compareTo(other.cx) != 0) return false
            if (cy.compareTo(other.cy) != 0) return false
            if (w.compareTo(other.w) != 0) return false
            if (h.compareTo(other.h) != 0) return false
            if (angle.compareTo(other.angle) != 0) return false

            return true
        }

        override fun hashCode(): Int {
            var result = doubleHash(cx)
            result = 31 * result + doubleHash(cy)
            result = 31 * result + doubleHash(w)
            result = 31 * result + doubleHash(h)
            result = 31 * result + doubleHash(angle)
            return result
        }
    }

    /**
     * Euclidean length, used below to drop boxes whose sides are too short.
     */
    fun pointDistance(a: OcrPoint, b: OcrPoint): Double {
        val dx = a.x - b.x; val dy = a.y - b.y
        return hypot(dx, dy)
    }

    /**
     * Works in map coordinates from thresholding through scoring, and scales to srcWidth ×
     * srcHeight only at the end. Returns at most 1000 boxes, each with corners in top-left,
     * top-right, bottom-right, bottom-left order.
     */
    fun findTextBoxes(
        segMap: FloatArray,
        segDimX: Int, segDimY: Int,
        srcWidth: Int, srcHeight: Int,
        probThreshold: Float,
        boxScoreThreshold: Double,
    ): List<OcrDetBox> {
        val w = segDimX; val h = segDimY
        val segMapLen = segMap.size
        val segMapMaxLen = w * h
        // A map shorter than segDimX × segDimY, or any non-positive size, gives an empty list
        // rather than an out-of-range read.
        if (segMapLen < segMapMaxLen || w <= 0 || h <= 0) return emptyList()

        val mask = BooleanArray(w * h)
        for (y in 0 until h) {
            val yBase = y * w
            val yPrevBase = (y-1) * w
            for (x in 0 until w) {
                val cur = yBase + x
                // A pixel is on if it or its left, upper or upper-left neighbour is above the
                // threshold, which spreads each region one pixel right and down.
                var isOn = segMap[cur] > probThreshold
                // Dilate by one pixel from the left, top and top-left neighbours.
                if (!isOn && x > 0 && segMap[cur - 1] > probThreshold) isOn = true
                if (!isOn && y > 0 && segMap[yPrevBase + x] > probThreshold) isOn = true
                if (!isOn && y > 0 && x > 0 && segMap[yPrevBase + x - 1] > probThreshold) isOn = true
                mask[cur] = isOn
            }
        }

        // 8-connected components
        val visited = BooleanArray(w * h)
        val dets = ArrayList<OcrDetBox>()
        // minX and maxX are shared by all components. Each entry must be back at MAX/MIN before
        // the next flood fill, which is done row by row through activeRows. stackXs doubles in
        // size when it is full.
        var stackXs = IntArray(1024); var minX = IntArray(h){Int.MAX_VALUE}; var maxX = IntArray(h){Int.MIN_VALUE}; val activeRows = IntArray(h)
        for (startIdx in mask.indices) {
            if (!mask[startIdx] || visited[startIdx]) continue
            // break, not continue: once 1000 boxes are kept, the rest of the map is not scanned.
            if (dets.size >= 1000) break  // Cap on the number of boxes.

            // Pixels are marked visited as they are pushed, so none enters the stack twice.
            visited[startIdx] = true
            var stackPtr = 0
            stackXs[stackPtr++] = startIdx
            var activeRowCount = 0

            while (stackPtr > 0) {
                // Depth-first fill with an explicit stack, so large regions cannot overflow the
                // call stack.
                val rawIdx = stackXs[--stackPtr]
                val x = rawIdx % w
                val y = rawIdx / w

                // The first visit to a row records it in activeRows.
                if (minX[y] == Int.MAX_VALUE) activeRows[activeRowCount++] = y
                if (x < minX[y]) minX[y] = x
                if (x > maxX[y]) maxX[y] = x

                // 8-conn neighbor inline expansion.
                for (dy in -1..1) {
                    val ny = y + dy
                    if (ny < 0 || ny >= h) continue
                    val nIdxBase = ny * w
                    for (dx in -1..1) {
                        if (dx == 0 && dy == 0) continue
                        val nx = x + dx
                        if (nx < 0 || nx >= w) continue
                        val idx = nx + nIdxBase
                        if (!mask[idx] || visited[idx]) continue
                        visited[idx] = true
                        if (stackPtr == stackXs.size) stackXs = stackXs.copyOf(stackXs.size * 2)
                        stackXs[stackPtr++] = idx
                    }
                }
            }

            // Each row of the component gives its leftmost and rightmost pixel. These points are
            // enough for the convex hull, because interior pixels of a row cannot be hull
            // vertices.
            val pts = ArrayList<OcrPoint>(activeRowCount * 2)
            for (activeRowIdx in 0 until activeRowCount) {
                val y = activeRows[activeRowIdx]
                pts.add(OcrPoint(minX[y].toDouble(), y.toDouble()))
                pts.add(OcrPoint(maxX[y].toDouble(), y.toDouble()))
                // Resets the shared row bounds for the next component.
                minX[y] = Int.MAX_VALUE; maxX[y] = Int.MIN_VALUE
            }

            // A single-row component yields only 2 points and is skipped.
            if (pts.size < 3) continue

            // Monotone chain convex hull.
            val sorted = pts.sortedWith(compareBy<OcrPoint> { it.x }.thenBy { it.y })
            // Duplicates come from rows one pixel wide, where the min and max points are equal.
            val dedup = ArrayList<OcrPoint>(sorted.size)
            for (point in sorted) {
                if (dedup.isEmpty() || dedup.last() != point) dedup.add(point)
            }
            // Andrew's monotone chain: a pass over the sorted points builds one chain and a
            // reverse pass builds the other.
            val hull: List<OcrPoint> = if (dedup.size < 3) dedup
            else {
                val hullPoints = ArrayList<OcrPoint>(dedup.size * 2)
                for (pt in dedup) {
                    while (hullPoints.size >= 2) {
                        val a = hullPoints[hullPoints.size - 2]; val b = hullPoints[hullPoints.size - 1]
                        // A cross product <= 0 pops the last point, so collinear points are
                        // dropped as well as inward turns.
                        if ((b.x - a.x) * (pt.y - a.y) - (b.y - a.y) * (pt.x - a.x) <= 0) hullPoints.removeAt(hullPoints.size - 1)
                        else break
                    }
                    hullPoints.add(pt)
                }
                // The reverse pass may not pop below the first chain's points.
                val lower = hullPoints.size + 1
                for (i in dedup.size - 2 downTo 0) {
                    val pt = dedup[i]
                    while (hullPoints.size >= lower) {
                        val a = hullPoints[hullPoints.size - 2]; val b = hullPoints[hullPoints.size - 1]
                        if ((b.x - a.x) * (pt.y - a.y) - (b.y - a.y) * (pt.x - a.x) <= 0) hullPoints.removeAt(hullPoints.size - 1)
                        else break
                    }
                    hullPoints.add(pt)
                }
                // The last point added repeats the first hull point.
                hullPoints.removeAt(hullPoints.size - 1)
                hullPoints
            }

            // Rotating calipers.
            val m = hull.size
            // A hull of 1–2 points comes from collinear input; its box then has zero width or
            // height and is dropped by the size check.
            val rr = if (m == 0) null
            else if (m < 3) {
                // Degenerate (1-2 corners): axis-aligned bounds.
                var bx0 = hull[0].x; var bx1 = hull[0].x; var by0 = hull[0].y; var by1 = hull[0].y
                for (point in hull) {
                    if (point.x < bx0) bx0 = point.x; if (point.x > bx1) bx1 = point.x
                    if (point.y < by0) by0 = point.y; if (point.y > by1) by1 = point.y
                }
                RotatedRect((bx0 + bx1) / 2.0, (by0 + by1) / 2.0, bx1 - bx0, by1 - by0, 0.0)
            }
            else {
                var bestArea = Double.POSITIVE_INFINITY; var best: RotatedRect? = null
                for (i in 0 until m) {
                    val a = hull[i]; val b = hull[(i + 1) % m]
                    // Minimum-area rectangle: each hull edge is tried as a side direction and the
                    // smallest area wins.
                    val theta = atan2(b.y - a.y, b.x - a.x)
                    val cosA = cos(theta); val sinA = sin(theta)
                    var minAx = Double.POSITIVE_INFINITY; var maxAx = Double.NEGATIVE_INFINITY
                    var minAy = Double.POSITIVE_INFINITY; var maxAy = Double.NEGATIVE_INFINITY
                    for (corner in hull) {
                        // Rotating by -theta puts the edge along the x axis, so the extents give
                        // the rectangle's width and height in that frame.
                        val px = corner.x * cosA + corner.y * sinA; val py = -corner.x * sinA + corner.y * cosA
                        if (px < minAx) minAx = px; if (px > maxAx) maxAx = px
                        if (py < minAy) minAy = py; if (py > maxAy) maxAy = py
                    }
                    val ww = maxAx - minAx; val hh = maxAy - minAy
                    val area = ww * hh
                    if (area < bestArea) {
                        bestArea = area
                        val cx = (minAx + maxAx) / 2.0; val cy = (minAy + maxAy) / 2.0
                        // The frame centre is rotated back by +theta to get the centre in map
                        // coordinates.
                        best = RotatedRect(cx * cosA - cy * sinA, cx * sinA + cy * cosA, ww, hh, theta)
                    }
                }
                val bb = best ?: continue
                // Example: a box 5 wide and 40 tall at +90° becomes 40 wide and 5 tall at 0°, so w
                // runs along the longer side.
                if (bb.h > bb.w && abs(bb.angle) > Math.PI / 4) {
                    val tmp = bb.w; bb.w = bb.h; bb.h = tmp; bb.angle -= Math.PI / 2.0
                }
                bb
            }
            if (rr == null) continue
            // Boxes thinner than 3 map pixels are dropped before scoring.
            if (minOf(rr.w, rr.h) < 3.0) continue

            // Mean probability of the pixels inside the rotated rectangle.
            val cornersPts = rr.corners()
            // The corner bounds are clamped to the map, so the scan below never reads outside
            // segMap.
            var boxMinX = w - 1; var boxMinY = h - 1
            var boxMaxX = 0; var boxMaxY = 0
            for (pt in cornersPts) {
                boxMinX = minOf(boxMinX, maxOf(0, floor(pt.x).toInt()))
                boxMaxX = maxOf(boxMaxX, minOf(w - 1, ceil(pt.x).toInt()))
                boxMinY = minOf(boxMinY, maxOf(0, floor(pt.y).toInt()))
                boxMaxY = maxOf(boxMaxY, minOf(h - 1, ceil(pt.y).toInt()))
            }
            var rawScore = 0.0; var count = 0
            // A pixel is inside when its cross products against all four edges share a sign. Edges
            // whose line it lies on are skipped, so border pixels count.
            for (py in boxMinY..boxMaxY) for (px in boxMinX..boxMaxX) {
                val dpx = px.toDouble(); val dpy = py.toDouble()
                var inside = true; var spsign = 0.0
                for (e in 0 until 4) {
                    val a = cornersPts[e]; val b = cornersPts[(e + 1) % 4]
                    val cross = (dpx - a.x) * (b.y - a.y) - (dpy - a.y) * (b.x - a.x)
                    if (abs(cross) < 1e-9) continue
                    if (spsign == 0.0) spsign = cross
                    else if ((cross > 0) != (spsign > 0)) { inside = false; break }
                }
                if (inside) { rawScore += segMap[py * w + px]; count++ }
            }
            // The score averages the raw probabilities, not the dilated mask.
            val boxScore = if (count == 0) 0.0 else rawScore / count
            if (boxScore < boxScoreThreshold) continue

            val perimeter = (rr.w + rr.h) * 2.0
            if (perimeter <= 0.0) continue
            // Each dimension grows by 2 × area × 1.6 / perimeter. Example: 40×10 gives 400 × 1.6 /
            // 100 = 6.4, doubled to 12.8, making 52.8×22.8.
            val expand = rr.w * rr.h * 1.6 / perimeter * 2.0
            rr.w += expand; rr.h += expand
            // Runs after the growth, so this check only drops boxes that are still narrower than 5
            // pixels.
            if (minOf(rr.w, rr.h) < 5.0) continue

            // Sort corners and scale to source dimensions.
            val rawPoly = rr.corners().sortedWith(compareBy { it.x })
            // Sorting by x then splitting each pair by y gives corners in the order top-left,
            // top-right, bottom-right, bottom-left, whatever angle the box has.
            val lp = if (rawPoly[0].y <= rawPoly[1].y) Pair(rawPoly[0], rawPoly[1]) else Pair(rawPoly[1], rawPoly[0])
            val rp = if (rawPoly[2].y <= rawPoly[3].y) Pair(rawPoly[2], rawPoly[3]) else Pair(rawPoly[3], rawPoly[2])
            val pointsRaw = listOf(lp.first, rp.first, rp.second, lp.second)

            // Scales from map to source coordinates, rounds to whole pixels and clamps inside the
            // source image.
            val points = pointsRaw.map {
                OcrPoint(
                    (it.x / w * srcWidth).roundToInt().toDouble().coerceIn(0.0, (srcWidth - 1).toDouble()),
                    (it.y / h * srcHeight).roundToInt().toDouble().coerceIn(0.0, (srcHeight - 1).toDouble()))
            }

            // Drops boxes whose top or left side is at most 3 source pixels long after scaling.
            if (pointDistance(points[0], points[1]) <= 3 || pointDistance(points[0], points[3]) <= 3) continue
            dets.add(OcrDetBox(points, boxScore))
        }
        if (dets.size > 1) {
            // Reading order: sort by top edge, start a new line where it jumps by at least
            // 10 px, then order boxes line by line and left to right.
            val sorted = dets.sortedBy { it.points[0].y }
            val n = sorted.size
            val rankPrefix = IntArray(n)
            for (i in 1 until n) {
                rankPrefix[i] = rankPrefix[i - 1] + if (sorted[i].points[0].y - sorted[i - 1].points[0].y >= 10.0) 1 else 0
            }
            // Within a line, boxes are ordered by the mean x of their four corners.
            val idOrder = sorted.indices
                .sortedWith(compareBy<Int> { rankPrefix[it] }.thenBy { sorted[it].points.sumOf { p -> p.x } / 4.0 })
            return idOrder.map { sorted[it] }
        }
        return dets
    }
}
