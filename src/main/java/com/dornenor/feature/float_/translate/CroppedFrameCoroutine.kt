/*
 * Crops a screenshot to a selection rectangle widened by padding. It returns the crop, its origin
 * in the full frame and the effective selection, and stores the cropped bitmap in the shared
 * reference only when a crop is produced.
 */
package com.dornenor.feature.float_.translate

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * 翻译流程中按选区裁切整帧的 suspend 代码块。
 *
 * 对应 TranslateCoordinator#runPipeline 中计算 croppedFrame 的 lambda，
 * 根据选区计算有效选区与带边距的裁切矩形，并创建裁切后的位图。
 *
 * @param coordinator 所属的翻译协调器
 * @param sourceBitmap 屏幕截图位图
 * @param rect 选区矩形
 * @param resultBitmap ObjectRef，用于存储裁切后的位图
 */
class CroppedFrameCoroutine(
    private val coordinator: TranslateCoordinator,
    private val sourceBitmap: Bitmap,
    private val rect: Rect,
    private val resultBitmap: Ref.ObjectRef<Bitmap>,
) {
    suspend operator fun invoke(): TranslateCoordinator.CroppedFrame? {
        val croppedBitmap = rect.let { sel ->
            val fw = sourceBitmap.width
            val fh = sourceBitmap.height
            // A frame with no width or height yields null, so no crop is returned and the shared
            // reference is left unchanged.
            if (fw <= 0 || fh <= 0) return@let null
            // Taking the min and max accepts a selection drawn in either direction, and each edge
            // is then clamped to the frame.
            val sl = minOf(sel.left, sel.right).coerceIn(0, fw)
            val sr = maxOf(sel.left, sel.right).coerceIn(0, fw)
            val st = minOf(sel.top, sel.bottom).coerceIn(0, fh)
            val sbb = maxOf(sel.top, sel.bottom).coerceIn(0, fh)
            // A selection that collapses to zero width or height after clamping, such as one lying
            // wholly outside the frame, yields null.
            if (sr <= sl || sbb <= st) return@let null
            val (selLeft, selRight) = TranslateCoordinator.TranslateGeometry.resolveAxisSpan(sl, sr, fw)
            val (selTop, selBottom) = TranslateCoordinator.TranslateGeometry.resolveAxisSpan(st, sbb, fh)
            val effectiveSelection = PixelBounds(selLeft, selTop, selRight, selBottom)
            // 边距取有效选区短边的 18%，限制在 14..36 像素之间
            val padding = (minOf(effectiveSelection.width, effectiveSelection.height) * 0.18f)
                .roundToInt().coerceIn(14, 36)
            // The crop bounds grow the effective selection by the padding on every side but stop
            // at the frame edges; for a 100 by 50 selection, 50 × 0.18 rounds to 9 and is raised
            // to 14.
            val geometry = TranslateCoordinator.TranslateGeometry.SelectionCropPlan(
                effectiveSelection,
                PixelBounds(
                    (selLeft - padding).coerceAtLeast(0),
                    (selTop - padding).coerceAtLeast(0),
                    (selRight + padding).coerceAtMost(fw),
                    (selBottom + padding).coerceAtMost(fh),
                ),
            )
            val br = geometry.cropBounds
            val cropLeft = br.left
            val cropTop = br.top
            // When the crop covers the whole frame, the source bitmap itself is used and no new
            // bitmap is created.
            val bitmapForTranslate = if (cropLeft != 0 || cropTop != 0 || br.width != fw || br.height != fh) {
                Bitmap.createBitmap(sourceBitmap, cropLeft, cropTop, br.width, br.height)
            } else sourceBitmap
            TranslateCoordinator.CroppedFrame(
                bitmap = bitmapForTranslate,
                cropOriginInFull = Point(cropLeft, cropTop),
                effectiveSelection = geometry.effectiveSelection,
            )
        }
        croppedBitmap?.let { cb -> resultBitmap.element = cb.bitmap }
        return croppedBitmap
    }
}
