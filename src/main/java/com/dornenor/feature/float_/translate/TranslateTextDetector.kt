/*
 * Finds light, near-grey text glyphs in a pixel surface and checks OCR lines and regions against
 * them. OCR lines are first screened by isLatinTextLine and isDegenerateLine. findLightGlyphs then
 * thresholds a region's pixels with a LightGlyphTone preset and flood-fills the ink into glyphs.
 * findNearestGlyphBounds, measureGlyphGap and glyphsMatchLine compare those glyphs with positions
 * along the line's quad, which interpolateLineEdge computes. hasPlainBackground,
 * sampleBackgroundPixels, estimateBackgroundColor and medianColor read pixels around a rectangle
 * to judge or estimate its background. The object holds no mutable state, but a glyph's pixel
 * offsets only make sense against the clipped region it was found in, so averageGlyphColor must
 * get that same region.
 */
package com.dornenor.feature.float_.translate

import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

object TranslateTextDetector {
    /**
     * Default preset for findNearestGlyphBounds and hasGlyphGap: a pixel is ink when its darkest
     * channel is at least 180 and its channels differ by at most 55, and a glyph needs at least
     * fontSize²/40 pixels.
     */
    val DARK_TONE = LightGlyphTone(
        minChannel = 180.0,
        channelRange = 55.0,
        areaDivisor = 40
    )

    /**
     * Looser preset: it accepts dimmer, more tinted pixels (darkest channel 110, spread up to 115)
     * and smaller glyphs (fontSize²/60 pixels).
     */
    val LIGHT_TONE = LightGlyphTone(
        minChannel = 110.0,
        channelRange = 115.0,
        areaDivisor = 60
    )

    val BRIGHT_TONE = LightGlyphTone(
        minChannel = 220.0,
        channelRange = 25.0,
        areaDivisor = 40
    )

    val MID_TONE = LightGlyphTone(
        minChannel = 200.0,
        channelRange = 40.0,
        areaDivisor = 40
    )

    /**
     * Only non-empty runs of uppercase A to Z pass, with no spaces.
     */
    fun isPlainTextLine(line: OcrLine): Boolean =
        isLatinTextLine(line, allowSpaces = false, allowLowercase = false)

    /**
     * A line passes only when it is confident (score at least 0.85), unrotated, has one position
     * per character, has a usable quad, has non-decreasing positions and uses only the allowed
     * characters.
     */
    fun isLatinTextLine(line: OcrLine, allowSpaces: Boolean, allowLowercase: Boolean): Boolean {
        if (line.score < 0.85) return false
        if (line.rotation != 0) return false
        // Each entry of chars is paired by index with a character, and glyphsMatchLine relies on
        // the same pairing.
        if (line.chars.size != line.text.length) return false
        if (isDegenerateLine(line)) return false

        // Equal neighbouring positions are accepted; only a step backwards rejects the line.
        var previousX = Float.NEGATIVE_INFINITY
        for (x in line.chars) {
            if (x < previousX) return false
            previousX = x
        }

        // Empty text never sets hasContent, so an empty line is rejected. For example, "AB C"
        // fails at the space unless allowSpaces is set.
        var hasContent = false
        line.text.forEach { character ->
            if (character !in 'A'..'Z' &&
                !(allowLowercase && character in 'a'..'z') &&
                !(allowSpaces && character == ' ')
            ) {
                return false
            }
            hasContent = true
        }
        return hasContent
    }

    // True unless the line is horizontal and its quad's top edge runs forward and nearly level.
    fun isDegenerateLine(line: OcrLine): Boolean {
        if (!line.vertical) {
            val boxes = line.boxes
            if (boxes.size >= 4) {
                val width = boxes[1].x - boxes[0].x
                if (width <= 0) return true
                val verticalSkew = abs(boxes[1].y - boxes[0].y)
                if (!(verticalSkew > width * 0.05)) return false
            }
        }
        return true
    }

    /**
     * Returns the shorter of the two quad sides that leave corner 0. For corners (0,0), (100,0),
     * (100,20), (0,20) that is min(100, 20) = 20, the line height. With fewer than four corners it
     * falls back to the bounds height.
     */
    fun measureLineHeight(line: OcrLine): Double {
        val boxes = line.boxes
        if (boxes.size < 4) return line.bounds.height.toDouble()
        val widthA = hypot(boxes[1].x - boxes[0].x, boxes[1].y - boxes[0].y)
        val widthB = hypot(boxes[3].x - boxes[0].x, boxes[3].y - boxes[0].y)
        return min(widthA, widthB)
    }

    /**
     * Find the glyph whose horizontal span, widened by a tolerance, covers [targetX]
     * and whose centre lies nearest to it.
     */
    fun findNearestGlyphBounds(
        surface: ArgbPixelSurface,
        region: OcrRect,
        fontSize: Int,
        targetX: Int,
    ): OcrRect? {
        // For fontSize 16 both terms give 12; for fontSize 8 the +4 term wins (8 against 6); for
        // fontSize 40 the 3/4 term wins (30). The +1 makes the right edge of the window inclusive.
        val marginX = max(fontSize * 3 / 4, fontSize / 2 + 4)
        val searchRegion = region.intersect(
            OcrRect(targetX - marginX, region.top, targetX + marginX + 1, region.bottom)
        )
        // Null edges means pixels are not clipped to any quad.
        val nearest = findLightGlyphs(surface, searchRegion, null, fontSize, DARK_TONE)
        // With fontSize 16 the tolerance is 4. Among covering glyphs, minByOrNull keeps the first
        // on a tie, which is the leftmost because findLightGlyphs sorts by left edge.
        val tolerance = max(2, fontSize / 4)
        return nearest
            .filter { targetX in (it.bounds.left - tolerance)..(it.bounds.right + tolerance) }
            .minByOrNull { glyph ->
                val centreX = (glyph.bounds.left + glyph.bounds.right) / 2
                abs(centreX - targetX)
            }
            ?.bounds
    }

    /**
     * Left glyphs end at or before the midpoint and right glyphs start at or after it, so any
     * qualifying pair yields a gap of at least 0. The result is therefore true exactly when some
     * pair is found. Tops may differ by fontSize/6, and colour is not checked.
     */
    fun hasGlyphGap(
        surface: ArgbPixelSurface,
        region: OcrRect,
        edges: List<OcrPoint>?,
        fontSize: Int,
        sourceStart: Int,
        sourceEnd: Int,
    ): Boolean =
        measureGlyphGap(surface, region, edges, fontSize, sourceStart, sourceEnd, DARK_TONE, fontSize / 6, false) >= 0

    // Widest gap between a glyph around [sourceStart] and one around [sourceEnd], or -1 when none pair up.
    fun measureGlyphGap(
        surface: ArgbPixelSurface,
        region: OcrRect,
        edges: List<OcrPoint>?,
        fontSize: Int,
        sourceStart: Int,
        sourceEnd: Int,
        tone: LightGlyphTone,
        maxVerticalDelta: Int,
        requireSameColor: Boolean,
    ): Int {
        // The midpoint splits the candidates. For sourceStart 100 and sourceEnd 140 it is 120, so
        // a left glyph must end by 120 and a right glyph must begin at 120 or later.
        val mid = (sourceStart + sourceEnd) / 2
        val margin = fontSize / 2
        // The window runs half a font size past each source position, with the right edge
        // inclusive. It is clipped to the surface as well, which keeps glyph pixel offsets
        // consistent with the region later passed to averageGlyphColor.
        val searchRegion = region
            .intersect(OcrRect(sourceStart - margin, region.top, sourceEnd + margin + 1, region.bottom))
            .intersect(fullSurfaceRect(surface))
        if (searchRegion.isEmpty) return -1
        val glyphs = findLightGlyphs(surface, searchRegion, edges, fontSize, tone)
        // Fewer than two glyphs cannot form a left/right pair.
        if (glyphs.size < 2) return -1
        // Each glyph's span is widened by this much when testing coverage of a source position,
        // e.g. 4 for fontSize 20.
        val tolerance = max(2, fontSize / 5)
        var gapWidth = -1
        for (leftGlyph in glyphs) {
            if (leftGlyph.bounds.right > mid) continue
            if (sourceStart !in (leftGlyph.bounds.left - tolerance)..(leftGlyph.bounds.right + tolerance)) continue
            for (rightGlyph in glyphs) {
                if (rightGlyph.bounds.left < mid) continue
                if (sourceEnd !in (rightGlyph.bounds.left - tolerance)..(rightGlyph.bounds.right + tolerance)) continue
                // Tops may differ by at most maxVerticalDelta, while bottoms are always held to
                // fontSize/6.
                if (abs(leftGlyph.bounds.top - rightGlyph.bounds.top) > maxVerticalDelta) continue
                if (max(leftGlyph.bounds.bottom, rightGlyph.bounds.bottom) -
                    min(leftGlyph.bounds.bottom, rightGlyph.bounds.bottom) > fontSize / 6) continue
                // Each glyph's mean RGB is compared, and a Euclidean distance above 55 rejects the
                // pair.
                if (requireSameColor) {
                    val leftColor = averageGlyphColor(searchRegion, surface, leftGlyph)
                    val rightColor = averageGlyphColor(searchRegion, surface, rightGlyph)
                    if (colorDistance(leftColor, rightColor) > 55.0) continue
                }
                // Every qualifying pair is tried, and the widest gap wins.
                gapWidth = max(gapWidth, rightGlyph.bounds.left - leftGlyph.bounds.right)
            }
        }
        return gapWidth
    }

    /**
     * Glyph pixels are row-major offsets into the region, so the region's width decodes them.
     * Passing any region other than the one used in findLightGlyphs reads the wrong pixels.
     */
    fun averageGlyphColor(
        region: OcrRect,
        surface: ArgbPixelSurface,
        glyph: LightGlyph,
    ): DoubleArray {
        var red = 0.0
        var green = 0.0
        var blue = 0.0
        val regionWidth = region.width
        for (offset in glyph.pixels) {
            val x = region.left + offset % regionWidth
            val y = region.top + offset / regionWidth
            val pixel = surface.getPixel(x, y)
            red += (pixel ushr 16) and 0xFF
            green += (pixel ushr 8) and 0xFF
            blue += pixel and 0xFF
        }
        // Guards against dividing by zero; an empty glyph gives black.
        val count = glyph.pixels.size.coerceAtLeast(1).toDouble()
        return doubleArrayOf(red / count, green / count, blue / count)
    }

    /**
     * Euclidean distance in RGB, reading the first three entries of each array. White against
     * (200,200,200) gives sqrt(3·55²) ≈ 95.3.
     */
    fun colorDistance(first: DoubleArray, second: DoubleArray): Double {
        val redDelta = first[0] - second[0]
        val greenDelta = first[1] - second[1]
        val blueDelta = first[2] - second[2]
        return sqrt(redDelta * redDelta + greenDelta * greenDelta + blueDelta * blueDelta)
    }

    // Flood-fills light, low-saturation pixels into 8-connected glyphs and keeps those
    // tall enough, not too wide and large enough for [fontSize], sorted left to right.
    fun findLightGlyphs(
        surface: PixelSurface,
        region: OcrRect,
        edges: List<OcrPoint>?,
        fontSize: Int,
        tone: LightGlyphTone,
    ): List<LightGlyph> {
        // The mask covers only the clipped bounds, row-major, at index (y − top)·width + (x −
        // left).
        val bounds = region.intersect(fullSurfaceRect(surface))
        if (bounds.isEmpty) return emptyList()
        val width = bounds.width
        val height = bounds.height
        val size = width * height
        val ink = BooleanArray(size)
        for (y in bounds.top until bounds.bottom) {
            for (x in bounds.left until bounds.right) {
                // With a quad, only pixels whose centre (x+0.5, y+0.5) lies inside it can be ink.
                if (edges != null && !isInsideQuad(x.toDouble() + 0.5, y.toDouble() + 0.5, edges)) continue
                val pixel = surface.getPixel(x, y)
                val red = ((pixel ushr 16) and 0xFF).toDouble()
                val green = ((pixel ushr 8) and 0xFF).toDouble()
                val blue = (pixel and 0xFF).toDouble()
                // Ink means light and nearly grey. Under DARK_TONE, (230,220,200) qualifies
                // (darkest 200, spread 30), while (255,200,100) fails on its darkest channel.
                val minimum = min(red, min(green, blue))
                val maximum = max(red, max(green, blue))
                ink[(y - bounds.top) * width + x - bounds.left] =
                    minimum >= tone.minChannel && maximum - minimum <= tone.channelRange
            }
        }

        val glyphs = mutableListOf<LightGlyph>()
        // One queue is reused for every component. Each pixel is cleared before it is queued, so
        // no component exceeds the mask size, and afterwards the first queueEnd entries are
        // exactly the component's pixels.
        val queue = IntArray(size)
        val divisor = tone.areaDivisor
        // For fontSize 20 with divisor 40 this is 400/40 = 10 pixels. A divisor below 1 is treated
        // as 1.
        val minimumArea = fontSize * fontSize / if (divisor < 1) 1 else divisor
        for (start in ink.indices) {
            if (!ink[start]) continue
            // Clearing the mask also serves as the visited set, so no pixel joins two glyphs.
            ink[start] = false
            var queueStart = 0
            var queueEnd = 0
            queue[queueEnd++] = start
            var minX = start % width
            var maxX = minX + 1
            var minY = start / width
            var maxY = minY + 1
            // Breadth-first fill over the 3×3 neighbourhood, clipped to the mask edges, gives
            // 8-connectivity. The bounds are kept half-open (max is exclusive).
            while (queueStart < queueEnd) {
                val index = queue[queueStart++]
                val x = index % width
                val y = index / width
                if (x < minX) minX = x
                if (x + 1 > maxX) maxX = x + 1
                if (y < minY) minY = y
                if (y + 1 > maxY) maxY = y + 1
                val firstX = max(0, x - 1)
                val lastX = min(width - 1, x + 1)
                for (nextY in max(0, y - 1)..min(height - 1, y + 1)) {
                    for (nextX in firstX..lastX) {
                        val nextIndex = nextY * width + nextX
                        if (ink[nextIndex]) {
                            ink[nextIndex] = false
                            queue[queueEnd++] = nextIndex
                        }
                    }
                }
            }
            // Rejects components shorter than 0.4·fontSize, wider than 1.5·fontSize or smaller
            // than minimumArea. For fontSize 20 under DARK_TONE, a glyph must be at least 8 tall,
            // at most 30 wide and at least 10 pixels.
            if ((maxY - minY) * 5 < fontSize * 2) continue
            if ((maxX - minX) * 2 > fontSize * 3) continue
            if (queueEnd < minimumArea) continue
            glyphs += LightGlyph(
                bounds = OcrRect(
                    bounds.left + minX,
                    bounds.top + minY,
                    bounds.left + maxX,
                    bounds.top + maxY
                ),
                pixels = queue.copyOf(queueEnd)
            )
        }
        // Components are found in row-major order, so sorting by left edge gives the left-to-right
        // order that glyphsMatchLine pairs with chars.
        return if (glyphs.size > 1) glyphs.sortedBy { it.bounds.left } else glyphs
    }

    /**
     * Needs one glyph per character position and a line with at least four corners. Each position,
     * read as a fraction along the quad, is mapped to the quad's mid-depth point, whose x must
     * fall within its glyph's span widened by tolerance. Successive glyphs must not overlap.
     */
    fun glyphsMatchLine(
        line: OcrLine,
        glyphs: List<LightGlyph>,
        tolerance: Int,
    ): Boolean {
        if (glyphs.size != line.chars.size) return false
        var previousRight = Int.MIN_VALUE
        glyphs.forEachIndexed { index, glyph ->
            val edge = interpolateLineEdge(line, line.chars[index].toDouble(), 0.5)
            if (edge.x < glyph.bounds.left - tolerance || edge.x > glyph.bounds.right + tolerance) return false
            if (index > 0 && glyph.bounds.left < previousRight) return false
            previousRight = glyph.bounds.right
        }
        return true
    }

    /**
     * Bilinear interpolation: the point is placed along the top edge 0→1 and the bottom edge 3→2,
     * then between them by depth. Vertical lines swap which argument moves along the line. For
     * corners (0,0), (100,0), (100,20), (0,20) with 0.25 and 0.5, the result is (25,10).
     */
    fun interpolateLineEdge(line: OcrLine, left: Double, right: Double): OcrPoint {
        val horizontal = if (line.vertical) right else left
        val depth = if (line.vertical) left else right
        val boxes = line.boxes
        val topX = (boxes[1].x - boxes[0].x) * horizontal + boxes[0].x
        val topY = (boxes[1].y - boxes[0].y) * horizontal + boxes[0].y
        val bottomX = (boxes[2].x - boxes[3].x) * horizontal + boxes[3].x
        val bottomY = (boxes[2].y - boxes[3].y) * horizontal + boxes[3].y
        return OcrPoint(
            x = (bottomX - topX) * depth + topX,
            y = (bottomY - topY) * depth + topY
        )
    }

    fun fullSurfaceRect(surface: PixelSurface): OcrRect =
        OcrRect(0, 0, surface.width, surface.height)

    /**
     * A positive amount shrinks the rect and a negative one grows it. The result is not clamped,
     * so a large amount can give an empty rect.
     */
    fun insetRect(rect: OcrRect, amount: Int): OcrRect =
        OcrRect(
            rect.left + amount,
            rect.top + amount,
            rect.right - amount,
            rect.bottom - amount
        )

    /**
     * For a tall enough, wide text band, probes the four lines just outside it and
     * returns true when fewer than two of them are flat in colour or lie off the surface.
     */
    fun hasPlainBackground(surface: PixelSurface, rectRaw: OcrRect): Boolean {
        val fullRegion = fullSurfaceRect(surface)
        val region = rectRaw.intersect(fullRegion)
        if (region.isEmpty) return false
        val width = region.width
        val height = region.height
        // Bands under 24 pixels tall are never judged.
        if (height < 24) return false
        val surfaceWidth = fullRegion.width
        val surfaceHeight = fullRegion.height
        // Passes when the band is at least 3.5 times as wide as tall, or at least half the surface
        // wide and 3 times as wide as tall. For example, 600×40 passes because 1200 ≥ 280.
        if (width * 2 < height * 7 && (width * 2 < surfaceWidth || width < height * 3)) return false
        // Rejects bands that are both under 1/14 of the surface height and under a third of its
        // width.
        if (height * 14 < surfaceHeight && width * 3 < surfaceWidth) return false

        // The probes are the one-pixel column or row just outside the rect grown by 2. Where that
        // grown rect meets the surface border, the probe lies off the surface and counts as flat.
        val sampleRegion = insetRect(region, -2).intersect(fullRegion)
        val left = sampleRegion.left
        val top = sampleRegion.top
        val right = sampleRegion.right
        val bottom = sampleRegion.bottom
        val probes = arrayOf(
            intArrayOf(left - 1, top, left - 1, bottom - 1),
            intArrayOf(right, top, right, bottom - 1),
            intArrayOf(left, top - 1, right - 1, top - 1),
            intArrayOf(left, bottom, right - 1, bottom)
        )
        val plainEdges = probes.count { probe ->
            val startInside = probe[0] in 0 until fullRegion.right &&
                probe[1] in 0 until fullRegion.bottom
            val endInside = probe[2] in 0 until fullRegion.right &&
                probe[3] in 0 until fullRegion.bottom
            if (!startInside || !endInside) return@count true

            // A probe that cannot be read from the surface counts as flat.
            val edgeReadable = probe[0] in 0 until surface.width &&
                probe[1] in 0 until surface.height &&
                probe[2] in 0 until surface.width &&
                probe[3] in 0 until surface.height
            if (!edgeReadable) return@count true

            var red = 0.0
            var green = 0.0
            var blue = 0.0
            var count = 0
            // A probe is read at most about 400 times plus a remainder: 1000 pixels give stride 2
            // and 500 reads, while 799 pixels give stride 1.
            val samples = max(probe[2] - probe[0], probe[3] - probe[1]) + 1
            val stride = maxOf(1, samples / 400)
            for (index in 0 until samples step stride) {
                val x: Int
                val y: Int
                if (probe[0] == probe[2]) {
                    x = probe[0]; y = probe[1] + index
                } else {
                    x = probe[0] + index; y = probe[1]
                }
                val pixel = surface.getPixel(x, y)
                red += (pixel ushr 16) and 0xFF
                green += (pixel ushr 8) and 0xFF
                blue += pixel and 0xFF
                count++
            }
            if (count == 0) return@count true
            red /= count
            green /= count
            blue /= count

            // The second pass compares each pixel with the probe's mean colour. A probe counts as
            // flat when at most 10% of reads lie more than 12 away in RGB, e.g. 50 out of 500.
            var varying = 0
            for (index in 0 until samples step stride) {
                val x: Int
                val y: Int
                if (probe[0] == probe[2]) {
                    x = probe[0]; y = probe[1] + index
                } else {
                    x = probe[0] + index; y = probe[1]
                }
                val pixel = surface.getPixel(x, y)
                val pr = (pixel ushr 16) and 0xFF
                val pg = (pixel ushr 8) and 0xFF
                val pb = pixel and 0xFF
                if (sqrt((pr - red) * (pr - red) + (pg - green) * (pg - green) + (pb - blue) * (pb - blue)) > 12.0) {
                    varying++
                }
            }
            varying * 10 <= count
        }
        return plainEdges < 2
    }

    /**
     * A point is inside when its cross products against all four edges share a sign, which holds
     * for a convex quad of either winding. A near-zero cross product skips that edge, so points on
     * an edge line count as inside. Only the first four points are used, and `and 3` wraps edge 3
     * back to point 0.
     */
    fun isInsideQuad(x: Double, y: Double, quad: List<OcrPoint>): Boolean {
        if (quad.size < 4) return false
        var sign = 0.0
        for (index in 0 until 4) {
            val start = quad[index]
            val end = quad[(index + 1) and 3]
            val cross = (end.x - start.x) * (y - start.y) - (end.y - start.y) * (x - start.x)
            if (abs(cross) < 1e-9) continue
            if (sign == 0.0) {
                sign = cross
            } else if ((sign > 0) != (cross > 0)) {
                return false
            }
        }
        return true
    }

    /**
     * Collects RGB triples (0 to 255) from a ring sampleMargin pixels thick that starts one pixel
     * outside rect, clipped to the surface. Every row is read, but columns are strided by (outer
     * width + height)/400; a 1000×100 ring gives stride 2.
     */
    fun sampleBackgroundPixels(
        surface: PixelSurface,
        rect: OcrRect,
        sampleMargin: Int,
    ): List<DoubleArray> {
        val fullRegion = fullSurfaceRect(surface)
        val outer = insetRect(rect, -(sampleMargin + 1)).intersect(fullRegion)
        if (outer.isEmpty) return emptyList()

        val excluded = insetRect(rect, -1)
        val samples = mutableListOf<DoubleArray>()
        val totalSamples = outer.width + outer.height
        val stride = max(1, totalSamples / 400)
        for (y in outer.top until outer.bottom) {
            for (x in outer.left until outer.right step stride) {
                if (x in excluded.left until excluded.right &&
                    y in excluded.top until excluded.bottom
                ) continue
                val pixel = surface.getPixel(x, y)
                samples += doubleArrayOf(
                    ((pixel ushr 16) and 0xFF).toDouble(),
                    ((pixel ushr 8) and 0xFF).toDouble(),
                    (pixel and 0xFF).toDouble()
                )
            }
        }
        return samples
    }

    // Median colour of the first 30% of the pixels once ordered by distance to [background].
    fun estimateBackgroundColor(pixels: ArrayList<DoubleArray>, background: DoubleArray): DoubleArray {
        // No pixels gives black. The kept count uses integer 30% with a floor of one: 10 pixels
        // keep 3, and 2 pixels keep 1.
        if (pixels.isEmpty()) return doubleArrayOf(0.0, 0.0, 0.0)
        val quietPixels = pixels
            .sortedWith(DistanceComparator(background))
            .subList(0, max(1, pixels.size * 3 / 10))
        return medianColor(quietPixels)
    }

    /**
     * Each channel's median is taken on its own, so the result need not equal any sample. An even
     * count takes the upper middle: 10, 20, 30, 40 gives 30. No samples gives white.
     */
    fun medianColor(samples: List<DoubleArray>): DoubleArray {
        if (samples.isEmpty()) return doubleArrayOf(255.0, 255.0, 255.0)
        val count = samples.size
        val output = DoubleArray(3)
        val values = DoubleArray(count)
        for (channel in 0 until 3) {
            for (index in 0 until count) values[index] = samples[index][channel]
            if (count > 1) values.sort()
            output[channel] = values[count / 2]
        }
        return output
    }

    /**
     * Bounds are absolute surface coordinates, half-open. Pixels are row-major offsets into the
     * clipped region the glyph was found in.
     */
    class LightGlyph(
        val bounds: OcrRect,
        val pixels: IntArray,
    ) {
        override fun equals(other: Any?): Boolean =
            other is LightGlyph && bounds == other.bounds && pixels === other.pixels

        override fun hashCode(): Int = 31 * bounds.hashCode() + pixels.contentHashCode()

        override fun toString(): String =
            "LightGlyph(bounds=$bounds, pixels=${pixels.contentToString()})"
    }

    /**
     * minChannel is the lowest allowed darkest channel, channelRange is the widest allowed channel
     * spread, and areaDivisor sets the minimum glyph area as fontSize²/areaDivisor.
     */
    data class LightGlyphTone(
        val minChannel: Double,
        val channelRange: Double,
        val areaDivisor: Int
    )

    class InkMask(
        val rect: OcrRect,
        val ink: BooleanArray,
        val glyphBounds: List<OcrRect>,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is InkMask) return false

            if (rect != other.rect) return false
            if (ink !== other.ink) return false
            if (glyphBounds != other.glyphBounds) return false

            return true
        }

        override fun hashCode(): Int {
            var result = rect.hashCode()
            result = 31 * result + ink.contentHashCode()
            result = 31 * result + glyphBounds.hashCode()
            return result
        }

        override fun toString(): String {
            return "InkMask(rect=$rect, ink=${ink.contentToString()}, glyphBounds=$glyphBounds)"
        }
    }

}
