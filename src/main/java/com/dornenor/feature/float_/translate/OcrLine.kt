/*
 * Holds one recognized text line with its polygon, text, score, orientation and colour and ink
 * estimates; bounds() turns the polygon into an integer rectangle that covers every point.
 */
package com.dornenor.feature.float_.translate

import kotlin.math.ceil
import kotlin.math.floor

data class OcrLine(
    val box: List<OcrPoint>,
    val text: String,
    val score: Double,
    val vertical: Boolean,
    val rotation: Int,
    /** 脚本类标识。 */
    val script: String,
    val chars: FloatArray,
    /** 该文本行的字色估计。 */
    val color: OcrColor?,
    /** 该文本行的背景估计。 */
    val background: OcrColor?,
    /** 该文本行内的装饰矩形。 */
    val ornaments: List<OcrRect>,
    /** 拆分分组号。 */
    val splitGroup: Int,
    /** 该文本行的墨迹数据是否可用。 */
    val inkValid: Boolean,
    /** 墨迹 top（像素）。 */
    val inkTop: Double,
    /** 墨迹 bottom（像素）。 */
    val inkBottom: Double,
    /** 墨迹基线 y（像素）。 */
    val inkBaseline: Double,
    /** 墨迹背景估计。 */
    val inkBackground: OcrColor?
) {
    /** 按 box 各点求外接矩形；无点时返回 OcrRect.EMPTY。 */
    fun bounds(): OcrRect {
        // The extremes start at opposite infinities, so the first point sets all four.
        var left = Double.POSITIVE_INFINITY
        var top = Double.POSITIVE_INFINITY
        var right = Double.NEGATIVE_INFINITY
        var bottom = Double.NEGATIVE_INFINITY
        for (p in box) {
            if (p.x < left) left = p.x
            if (p.y < top) top = p.y
            if (p.x > right) right = p.x
            if (p.y > bottom) bottom = p.y
        }
        // With no points, left stays at positive infinity and EMPTY is returned.
        if (left.isInfinite() || top.isInfinite()) return OcrRect.EMPTY
        // Min edges are floored and max edges ceiled, so points (1.2, 3.7) and (5.1, 8.2) give
        // OcrRect(1, 3, 6, 9).
        return OcrRect(floor(left).toInt(), floor(top).toInt(), ceil(right).toInt(), ceil(bottom).toInt())
    }
}
