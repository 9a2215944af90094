/*
 * Turns raw OCR lines into numbered text blocks and decides how each block is translated.
 * analyzeLayout drops single-character lines that sit on a drawn vertical rule. It fills in
 * missing ink and background colours, realigns per-character positions to ink gaps, may trim stray
 * edge characters through trySplit, and estimates ink top, bottom and baseline. It then passes the
 * enriched lines to groupIntoBlocks. groupIntoBlocks first chains same-row fragments into lines
 * and flags labels that sit beside a column of numbers. It then unions stacked lines or columns
 * into blocks with a union-find and numbers the blocks in top-to-bottom, left-to-right order.
 * buildTranslationPlans runs afterwards on those blocks, and joinText is the shared rule for
 * gluing text pieces; the object itself holds only constant tables.
 */
package com.dornenor.feature.float_.translate

import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign
import kotlin.math.sqrt

object BlockLayout {

    /** 行坐标+行内前后顺序比较器 */
    private class CandidateScoreComparator : Comparator<LayoutLine> {
        /**
         * The result is the sign of a horizontal offset plus 1% of the difference of vertical
         * centres, so horizontal position dominates and the centres only break near-ties. Only
         * b1's orientation picks the horizontal measure. Example: lefts 100 and 90 with centres 50
         * and 300 give 10 + (-250 × 0.01) = 7.5, so the result is 1. It returns 0 only when the
         * sum is exactly zero.
         */
        override fun compare(b1: LayoutLine, b2: LayoutLine): Int {
            val centerY1 = (b1.rect.top + b1.rect.bottom) / 2.0
            val centerY2 = (b2.rect.top + b2.rect.bottom) / 2.0
            // For a vertical line the offset compares left+right sums, that is, doubled centre x
            // values, instead of left edges.
            val offset = if (b1.vertical) {
                (b1.rect.left + b1.rect.right) - (b2.rect.left + b2.rect.right)
            } else {
                b1.rect.left - b2.rect.left
            }
            return (offset + (centerY1 - centerY2) * 0.01).sign.toInt()
        }
    }

    /** LayoutLine 按 rect.right 降序比较（用于 vertical 排序） */
    private class ByBottomComparator : Comparator<LayoutLine> {
        /**
         * Used when ordering a vertical group, so the column with the largest right edge is read
         * first and the columns run right to left.
         */
        override fun compare(a: LayoutLine, b: LayoutLine): Int = compareValues(b.rect.right, a.rect.right)
    }

    /** LayoutLine 按 rect.top 升序比较 */
    private class ByTopOfLineComparator : Comparator<LayoutLine> {
        override fun compare(a: LayoutLine, b: LayoutLine): Int = compareValues(a.rect.top, b.rect.top)
    }

    /** OcrBlock 按 rect.top 升序比较 */
    private class ByTopComparator : Comparator<OcrBlock> {
        override fun compare(a: OcrBlock, b: OcrBlock): Int = compareValues(a.rect.top, b.rect.top)
    }

    /** 在 baseComparator 返回 0 时按 rect.left 升序打破平局 */
    private class TieBreakComparator(
        private val baseComparator: Comparator<OcrBlock>,
    ) : Comparator<OcrBlock> {
        override fun compare(a: OcrBlock, b: OcrBlock): Int {
            val base = baseComparator.compare(a, b)
            return if (base == 0) compareValues(a.rect.left, b.rect.left) else base
        }
    }

    /**
     * Secondary key in the candidate sort. Horizontal lines compare by left edge. Vertical lines
     * compare by negated bottom, so the larger bottom sorts first. Equal keys fall through to the
     * wrapped comparator.
     */
    private class CandidateXComparator(
        private val lower: Comparator<LayoutLine>,
    ) : Comparator<LayoutLine> {
        override fun compare(a: LayoutLine, b: LayoutLine): Int {
            val xa = if (a.vertical) -a.rect.bottom else a.rect.left
            val xb = if (b.vertical) -b.rect.bottom else b.rect.left
            return if (xa != xb) xa - xb else lower.compare(a, b)
        }
    }

    /**
     * Primary key in the candidate sort: top edge for horizontal lines and left edge for vertical
     * ones. groupIntoBlocks chains it as Y, then X, then the score comparator.
     */
    private class CandidateYComparator(
        private val lower: Comparator<LayoutLine>,
    ) : Comparator<LayoutLine> {
        override fun compare(a: LayoutLine, b: LayoutLine): Int {
            val ya = if (a.vertical) a.rect.left else a.rect.top
            val yb = if (b.vertical) b.rect.left else b.rect.top
            return if (ya != yb) ya - yb else lower.compare(a, b)
        }
    }

    /**
     * Pairs of opening and closing marks that matchesIgnoringQuotes may strip from a translation.
     * The straight quotes pair with themselves, so the same character must open and close. The
     * list is scanned in order and the first pair that fits wins.
     */
    private val QUOTE_PAIRS: List<Pair<String, String>> = listOf(
        "《" to "》",
        "「" to "」",
        "『" to "』",
        "“" to "”",
        "\"" to "\"",
        "'" to "'",
    )

    /* ══════════════════════ 1. 工具函数 ══════════════════════ */

    private fun overlapLength(a: Int, b: Int, c: Int, d: Int): Int =
        min(b, d) - max(a, c)

    /**
     * Weighted brightness using the common 0.299/0.587/0.114 luma weights. isSameStyle uses it
     * only to tell whether text is lighter or darker than its background.
     */
    private fun luminance(c: OcrColor): Double =
        0.299 * c.red + 0.587 * c.green + 0.114 * c.blue

    /**
     * A colour counts as grey when its highest and lowest channels differ by less than 40; for
     * example, (120,130,150) has a spread of 30, so it is grey.
     */
    private fun isGrayscale(color: OcrColor): Boolean {
        return max(color.red, max(color.green, color.blue)) - min(color.red, min(color.green, color.blue)) < 40
    }

    /**
     * True for Han, Kana or Hangul as OcrTextUtils classifies them, or for a code point in either
     * of two fixed ranges. joinText then excludes Hangul again so that Korean fragments still get
     * a space between them.
     */
    private fun isCjkOrFullWidth(ch: Int): Boolean {
        return OcrTextUtils.isHan(ch) || OcrTextUtils.isKana(ch) || OcrTextUtils.isHangul(ch) ||
            (ch in 0x3000..0x303F) || (ch in 0xFF00..0xFFEF)
    }

    /**
     * Keys are lowercase English time-unit words, including plurals and abbreviations.
     * findTimeUnitTranslation returns the pair's second string when useTraditional is set and the
     * first otherwise.
     */
    private val TIME_UNITS: Map<String, Pair<String, String>> = mapOf(
        "day" to ("天" to "天"),
        "days" to ("天" to "天"),
        "hour" to ("小时" to "小時"),
        "hours" to ("小时" to "小時"),
        "hr" to ("小时" to "小時"),
        "hrs" to ("小时" to "小時"),
        "min" to ("分钟" to "分鐘"),
        "mins" to ("分钟" to "分鐘"),
        "minute" to ("分钟" to "分鐘"),
        "minutes" to ("分钟" to "分鐘"),
        "sec" to ("秒" to "秒"),
        "secs" to ("秒" to "秒"),
        "second" to ("秒" to "秒"),
        "seconds" to ("秒" to "秒"),
    )

    /**
     * Walks the text by code point so surrogate pairs are read whole. Any letter returns false at
     * once, and at least one digit is needed. So "12:30" is numeric, while "3rd", "--" and "" are
     * not.
     */
    fun isNumeric(text: String): Boolean {
        var hasDigit = false
        var i = 0
        while (i < text.length) {
            val ch = Character.codePointAt(text, i)
            if (Character.isLetter(ch)) return false
            if (Character.isDigit(ch)) hasDigit = true
            i += Character.charCount(ch)
        }
        return hasDigit
    }

    private fun isTraditionalChineseTarget(): Boolean {
        val t = "zh-Hans"
        return t.contains("zh-CHT") || t.contains("zh-Hant") ||
            t.contains("zh-TW") || t.contains("zh-HK")
    }

    /**
     * Gives a local translation for a block that is only a time-unit word, provided some other
     * horizontal block on the same row is also a unit word, as in a "hours / mins" countdown.
     * Vertical blocks, unknown words and unpaired units return null.
     */
    private fun findTimeUnitTranslation(
        blocks: List<OcrBlock>,
        idx: Int,
        useTraditional: Boolean,
    ): String? {
        if (!"zh-Hans".startsWith("zh", ignoreCase = true)) return null
        val block = blocks[idx]
        if (block.vertical) return null
        val textLower = block.text.trim().lowercase()
        val pair = TIME_UNITS[textLower] ?: return null
        // Scans every block for each call, so buildTranslationPlans does quadratic work in the
        // block count; the first qualifying partner ends the search.
        for (j in blocks.indices) {
            if (j == idx || blocks[j].vertical) continue
            val other = blocks[j].text.trim().lowercase()
            if (TIME_UNITS.containsKey(other)) {
                val otherRect = blocks[j].rect
                val thisRect = block.rect
                val vOverlap = overlapLength(thisRect.top, thisRect.bottom, otherRect.top, otherRect.bottom)
                // The rows must share at least half the shorter height. With heights 20 and 30, an
                // overlap of 10 passes, because 10 >= 0.5 × 20.
                if (vOverlap >= 0.5 * min(thisRect.height, otherRect.height)) {
                    return if (useTraditional) pair.second else pair.first
                }
            }
        }
        return null
    }

    /* ══════════════════════ 2. 布局分析 ══════════════════════ */

    private fun isVerticalRuling(
        image: OcrTextUtils.BgrImage,
        offsetX: Int,
        minY: Int,
        maxY: Int,
    ): Boolean {
        // Rejects a window that starts above the image, runs past its bottom or is empty. The x
        // position is not checked here; isRuledLine keeps it at least 6 px inside both edges.
        if (minY < 0 || maxY > image.height || maxY <= minY) return false
        var stripHits = 0
        val range = maxY - minY
        // Each row compares the pixel's grey value with the grey values 6 px to its left and
        // right. A row is a hit when the centre is at least 12 brighter than both sides or at
        // least 12 darker than both, which marks a thin stroke of contrasting tone.
        for (offsetY in minY until maxY) {
            val center = grayAt(image, offsetX, offsetY)
            val left = grayAt(image, offsetX - 6, offsetY)
            val right = grayAt(image, offsetX + 6, offsetY)
            if ((center - max(left, right) >= 12.0) || (min(left, right) - center >= 12.0)) {
                stripHits += 1
            }
        }
        // At least 90% of the rows must be hits. For a 30-row window that means 27 hits, because
        // 27 × 10 >= 30 × 9.
        return stripHits * 10 >= range * 9
    }

    /**
     * A horizontal line that OCR read as a single bar-like character counts as a ruled line when,
     * at some column inside its box, a vertical rule continues above or below it for 1.5 times its
     * height. analyzeLayout drops such lines.
     */
    private fun isRuledLine(image: OcrTextUtils.BgrImage, line: OcrLine): Boolean {
        val text = line.text.trim()
        // The code-point count is tested before text[0], so empty text never reaches the index. A
        // character made of two UTF-16 units never matches the set.
        if (line.vertical || text.codePointCount(0, text.length) != 1 || !"1lIi|!丨｜[]".contains(text[0])) {
            return false
        }
        // The box is clipped to the image first, so a line lying wholly outside the image has no
        // height and is rejected.
        val rect = line.bounds().intersect(OcrRect(0, 0, image.width, image.height))
        if (rect.height <= 0) return false
        // Integer arithmetic: a 10 px tall line is searched 15 px above and 15 px below. When the
        // window above would start at a negative row, isVerticalRuling rejects that side only.
        val maxLength = rect.height * 3 / 2
        // Keeping offsetX 6 px away from each edge keeps the ±6 neighbour reads in grayAt inside
        // the same image row.
        for (offsetX in max(rect.left, 6) until min(rect.right, image.width - 6)) {
            if (isVerticalRuling(image, offsetX, rect.top - maxLength, rect.top) ||
                isVerticalRuling(image, offsetX, rect.bottom, rect.bottom + maxLength)) {
                return true
            }
        }
        return false
    }

    /**
     * Both strings are whitespace-normalised. One enclosing quote pair is stripped from the
     * translation only when the source is not itself wrapped in that pair. The result is a plain
     * containment test. Example: source "Hello world" and translation “Hello  world” reduce to
     * "Hello world", so it returns true. A blank translation normalises to "", which every source
     * contains.
     */
    fun matchesIgnoringQuotes(source: String, translation: String): Boolean {
        val src = normalizeWhitespace(source)
        var candidate = normalizeWhitespace(translation)
        for ((start, end) in QUOTE_PAIRS) {
            if (candidate.startsWith(start) && candidate.endsWith(end) &&
                candidate.length > start.length + end.length && (!src.startsWith(start) || !src.endsWith(end))) {
                candidate = normalizeWhitespace(candidate.substring(start.length, candidate.length - end.length))
                break
            }
        }
        return src.contains(candidate)
    }

    /**
     * Trims the ends and collapses every run of whitespace, including newlines, into one space.
     */
    private fun normalizeWhitespace(text: String): String =
        text.trim().replace(Regex("\\s+"), " ")

    /**
     * Returns one plan per block, in block order. Text without any letter (empty, numeric or
     * symbols only) gets a plan with no remote request and no local text. A paired time-unit word
     * gets a local string. All other blocks are judged by language, rare Han characters and the
     * Japanese context.
     */
    fun buildTranslationPlans(
        sourceLang: String,
        blocks: List<OcrBlock>,
    ): List<BlockTranslationPlan> {
        // Computed once for the whole list, so a single block tagged "ja" or holding special kanji
        // marks every block as coming from a Japanese source.
        val japaneseSource = sourceLang.contains("ja") ||
            blocks.any { it.lang == "ja" || OcrTextUtils.containsSpecialKanji(it.text) }
        val simplifiedTarget = "zh-Hans".startsWith("zh", ignoreCase = true) && !isTraditionalChineseTarget()
        return blocks.mapIndexed { blockIdx, block ->
            val text = block.text.trim()
            // Character.isLetter is also true for Han, Kana and Hangul, so CJK text counts as
            // having a word here.
            val hasWord = text.isNotEmpty() &&
                !isNumeric(text) &&
                text.codePoints().anyMatch { Character.isLetter(it) }
            if (!hasWord) return@mapIndexed BlockTranslationPlan(block, false, null)

            val isTwnSource = listOf("zh-CHT", "zh-Hant", "zh-TW").any { "zh-Hans".contains(it) }
            findTimeUnitTranslation(blocks, blockIdx, isTwnSource)?.let {
                return@mapIndexed BlockTranslationPlan(block, false, it)
            }

            var lang = block.lang
            // An untagged block falls back to language detection on its trimmed text. When
            // detection also yields "", needsTranslation below is false.
            if (lang.isEmpty()) lang = OcrTextUtils.detectLanguage(text)
            // True when the text has special kanji, or when at least a quarter of its Han
            // characters lie outside GB2312. For example, 2 such characters out of 8 give 2 × 4 >=
            // 8. Text with no Han characters gives false.
            val hasRareKanji = if (simplifiedTarget) {
                OcrTextUtils.containsSpecialKanji(text) || run {
                    val hanChars = text.codePoints().filter { OcrTextUtils.isHan(it) }.toArray()
                    hanChars.isNotEmpty() &&
                        hanChars.count { ch -> !OcrTextUtils.isGb2312Han(ch) } * 4 >= hanChars.size
                }
            } else false
            // 含有位图中未收录的常用汉字
            val containsSourceLocal = text.codePoints().anyMatch { ch ->
                OcrTextUtils.isHan(ch) && OcrTextUtils.isGb2312Han(ch) &&
                    (OcrTextUtils.shiftJisBitmap.value?.let { bm ->
                        val bit = ch - 0x4E00
                        (bm[bit ushr 6] and (1L shl (bit and 63))) == 0L
                    } ?: false)
            }
            // Requires a non-empty language tag, and the first when-branch that matches the target
            // decides which tag is accepted.
            val needsTranslation = lang.isNotEmpty() && when {
                isTraditionalChineseTarget() -> lang == "zh-Hant"
                simplifiedTarget -> lang == "zh"
                else -> lang.contains("zh-Hans")
            }

            // Remote translation is chosen for rare kanji, for a language tag that fails the test
            // above, or for "zh"-tagged text in a Japanese context that has no common Han
            // character missing from the Shift-JIS bitmap. Plans built here never carry a local
            // translation.
            val needsRemote = hasRareKanji || !needsTranslation ||
                (japaneseSource && lang == "zh" && !containsSourceLocal)
            BlockTranslationPlan(block, needsRemote, null)
        }
    }

    /**
     * Plans built by buildTranslationPlans never set both fields: a plan with local text always
     * has needsRemote false.
     */
    data class BlockTranslationPlan(
        val block: OcrBlock,
        val needsRemote: Boolean,
        val localTranslation: String?,
    )

    /* ══════════════════════ 3. 文本合并 + 字符位置对齐 ══════════════════════ */

    fun joinText(leftRaw: String, rightRaw: String): String {
        /**
         * Only the whitespace at the seam is trimmed. When either side is empty after trimming,
         * the other side is returned unchanged, which groupIntoBlocks relies on when it starts
         * from "".
         */
        val l = leftRaw.trimEnd()
        val r = rightRaw.trimStart()
        if (l.isEmpty() || r.isEmpty()) return "$l$r"
        /**
         * The seam test uses whole code points, so a surrogate pair at either edge is classified
         * correctly.
         */
        val leftLast = l.codePointBefore(l.length)
        val rightFirst = r.codePointAt(0)
        /**
         * Joins a word broken by a hyphen: the left side ends in a letter followed by '-', and the
         * right side starts in lowercase. So "inter-" and "national" give "international". "A-"
         * and "B" keep the hyphen and become "A- B".
         */
        if (leftLast == '-'.code && l.length > 1 && Character.isLowerCase(rightFirst) &&
            Character.isLetter(l.codePointBefore(l.length - 1))
        ) {
            return l.dropLast(1) + r
        }
        /**
         * Hangul is excluded here so that Korean fragments are still joined with a space.
         */
        val leftCjk = isCjkOrFullWidth(leftLast) && !OcrTextUtils.isHangul(leftLast)
        val rightCjk = isCjkOrFullWidth(rightFirst) && !OcrTextUtils.isHangul(rightFirst)
        /**
         * A space is added only when neither side of the seam is CJK or full-width. For example,
         * "你" and "ok" become "你ok", and "hello" and "world" become "hello world".
         */
        return if (!leftCjk && !rightCjk) "$l $r" else "$l$r"
    }

    /* ══════════════════════ 5. 行→块分组 ══════════════════════ */

    /** 内部可变候选行 */
    private data class LayoutLine(
        val members: MutableList<Int>,
        var rect: OcrRect,
        var size: Double,
        val vertical: Boolean,
        var text: String,
        var lang: String,
        val color: OcrColor?,
        val bg: OcrColor?,
        val splitGroup: Int,
        var rowValue: Boolean,
    )

    /**
     * When either line has no text colour, the two are treated as the same style. Colours closer
     * than 70 in RGB space always match. Otherwise both backgrounds must be known, both lines must
     * have the same light-on-dark or dark-on-light polarity, and both text colours must be grey.
     * Example: black and (80,80,80), both on white, are about 138 apart but still match.
     * White-on-black and black-on-white never match.
     */
    private fun isSameStyle(a: LayoutLine, b: LayoutLine): Boolean {
        val aColor = a.color ?: return true
        val bColor = b.color ?: return true
        val dr = (aColor.red - bColor.red).toDouble()
        val dg = (aColor.green - bColor.green).toDouble()
        val db = (aColor.blue - bColor.blue).toDouble()
        val colorDist = sqrt(dr * dr + dg * dg + db * db)
        if (colorDist < 70) return true
        val aBg = a.bg ?: return false
        val bBg = b.bg ?: return false
        val lumFlip = (luminance(aColor) > luminance(aBg)) != (luminance(bColor) > luminance(bBg))
        if (lumFlip || !isGrayscale(aColor) || !isGrayscale(bColor)) return false
        return true
    }

    /**
     * Looks for a column gutter between a and b. Only horizontal lines off a's row are checked:
     * their overlap with a is under half the shorter height, and they lie no more than 1.5 ×
     * lineSize above or below. Any such line crossing the gap's midpoint means text runs across,
     * so the result is false. The result is true only when some neighbours end at or before the
     * midpoint and others lie wholly after it.
     */
    private fun isSplitByColumn(
        lines: List<LayoutLine>,
        aIdx: Int,
        bIdx: Int,
        rectA: OcrRect,
        left: Int,
        right: Int,
        lineSize: Double,
    ): Boolean {
        val splitX = (left + right) / 2
        var hasFull = false
        var hasAny = false
        for (i in lines.indices) {
            if (i == aIdx || i == bIdx || lines[i].vertical) continue
            val rect = lines[i].rect
            val shallow = min(rect.height, rectA.height)
            // deep is the vertical gap between the two boxes; it is negative when they overlap.
            val deep = max(rect.top - rectA.bottom, rectA.top - rect.bottom)
            val vOverlap = overlapLength(rect.top, rect.bottom, rectA.top, rectA.bottom)
            // shallow / 2 is integer division; for example, heights of 15 and 20 give a threshold
            // of 7.
            if (vOverlap < shallow / 2 && !(deep > lineSize * 1.5)) {
                if (rect.left < splitX && rect.right > splitX) return false
                if (rect.right <= splitX) hasFull = true else hasAny = true
            }
        }
        return hasFull && hasAny
    }

    /**
     * Returns an empty list for no lines. Otherwise it returns blocks numbered from 1, each
     * holding the sorted indices of the input lines it contains.
     */
    fun groupIntoBlocks(
        image: OcrTextUtils.BgrImage?,
        lines: List<OcrLine>,
    ): List<OcrBlock> {
        if (lines.isEmpty()) return emptyList()
        // Each candidate's members list starts with its own index in the input list, which is what
        // blocks finally report. The loop indices below, including those passed to
        // isSplitByColumn, refer to the sorted candidate list instead.
        val candidates = lines.mapIndexed { idx, l ->
            val box = l.boxes
            // For a four-point box, the size is the shorter of the two edges leaving corner 0,
            // which is the line's thickness even when it is rotated. Edges of 200 and 24 give 24.
            // The floor of 1.0 keeps the size ratios below away from division by zero.
            val size = if (box.size < 4) l.bounds().height.toDouble() else
                min(
                    hypot((box[1].x - box[0].x).toDouble(), (box[1].y - box[0].y).toDouble()),
                    hypot((box[3].x - box[0].x).toDouble(), (box[3].y - box[0].y).toDouble()),
                )
            LayoutLine(
                members = mutableListOf(idx),
                rect = l.bounds(),
                size = max(1.0, size),
                vertical = l.vertical,
                text = l.text.trim(),
                lang = l.script.ifEmpty { OcrTextUtils.detectLanguage(l.text) },
                color = l.color,
                bg = l.background,
                splitGroup = l.splitGroup,
                rowValue = false,
            )
        }.sortedWith(CandidateYComparator(CandidateXComparator(CandidateScoreComparator())))

        // First pass: for each unused horizontal candidate it greedily attaches the nearest
        // qualifying same-row fragment on either side, repeating until none is left. Vertical
        // candidates pass through unchanged, so the list named horizontal also holds them.
        val used = BooleanArray(candidates.size)
        val horizontal = mutableListOf<LayoutLine>()
        for (i in candidates.indices) {
            if (used[i]) continue
            if (candidates[i].vertical) { used[i] = true; horizontal.add(candidates[i]); continue }
            // The copy gets its own members list, so growing a never changes candidates[i]. Each
            // candidate b is always judged by its original values, while a's rect, size and text
            // grow with every merge.
            val a = candidates[i].copy(members = candidates[i].members.toMutableList())
            while (true) {
                var bestIdx = -1
                var bestGap = Int.MAX_VALUE
                var bestSwap = false
                for (j in candidates.indices) {
                    if (used[j] || j == i || candidates[j].vertical) continue
                    val b = candidates[j]
                    // Fragments that share a non-zero splitGroup are never joined back together.
                    if (a.splitGroup != 0 && a.splitGroup == b.splitGroup) continue
                    val minHeight = min(a.rect.height, b.rect.height)
                    val ov = overlapLength(a.rect.top, a.rect.bottom, b.rect.top, b.rect.bottom)
                    // The rows must overlap by at least 60% of the shorter height. Heights 20 and
                    // 25 with an overlap of 11 fail, because 11 < 12.
                    if (ov < 0.6 * minHeight) continue
                    // true 表示 b 位于 a 的左侧
                    val leftIsA = b.rect.left + b.rect.right < a.rect.left + a.rect.right
                    val rectL = if (leftIsA) b.rect else a.rect
                    val rectR = if (leftIsA) a.rect else b.rect
                    // gap is negative when the two boxes overlap horizontally.
                    val gap = rectR.left - rectL.right
                    val textL = if (leftIsA) b.text else a.text
                    val textR = if (leftIsA) a.text else b.text
                    // sepRatio caps the gap relative to the larger size, and maxR caps the ratio
                    // of the sizes. A sentence that continues (lowercase start, no terminal mark
                    // on the left) allows a gap of 1.8 × size unless isSplitByColumn finds a
                    // gutter. Uppercase word boxes with no gutter keep 1.8 and allow sizes up to
                    // 1.6 apart. Every other case allows only 0.35 × size. For sizes 20 and 22 and
                    // a gap of 30, the first case passes (limit 39.6) and the last fails (limit
                    // 7.7).
                    var sepRatio = 1.8
                    var maxR = 1.3
                    if (run {
                            val t1 = textL.trim(); val t2 = textR.trim()
                            if (t1.isEmpty() || t2.isEmpty()) false
                            else t2[0] in 'a'..'z' && !".!?。！？".contains(t1.last())
                        }) {
                        val unseparated =
                            isSplitByColumn(candidates, i, j, a.rect, rectL.right, rectR.left, max(a.size, b.size))
                        if (unseparated) sepRatio = 0.35
                    } else if (
                        (TextLineSplitter.isLikelyWordBox(a.text, a.rect) ||
                            TextLineSplitter.isLikelyWordBox(b.text, b.rect)) &&
                        TextLineSplitter.isUppercaseWord(a.text) && TextLineSplitter.isUppercaseWord(b.text) &&
                        !isSplitByColumn(candidates, i, j, a.rect, rectL.right, rectR.left, max(a.size, b.size))
                    ) {
                        maxR = 1.6
                    } else {
                        sepRatio = 0.35
                    }
                    val sizeGap = max(a.size, b.size); val sizeMin = min(a.size, b.size)
                    // A horizontal overlap deeper than the shorter height means the boxes are
                    // stacked on each other rather than neighbours.
                    if (gap < -minHeight) continue
                    if (gap > sizeGap * sepRatio) continue
                    if (sizeGap > sizeMin * maxR) continue
                    if (!isSameStyle(a, b)) continue
                    if (isNumeric(a.text) != isNumeric(b.text)) continue
                    // The smallest gap wins. The comparison is strict, so on equal gaps the
                    // earlier candidate in sorted order is kept.
                    if (bestIdx < 0 || gap < bestGap) { bestGap = gap; bestIdx = j; bestSwap = leftIsA }
                }
                if (bestIdx < 0) break
                used[bestIdx] = true
                val b2 = candidates[bestIdx]
                // bestSwap means the chosen fragment lies to the left, so its text goes in front.
                a.text = if (bestSwap) joinText(b2.text, a.text) else joinText(a.text, b2.text)
                a.rect = a.rect.union(b2.rect)
                // A running average of only the two values, not weighted by member count. Sizes
                // 20, 24 and then 30 give 22 and then 26.
                a.size = (a.size + b2.size) / 2.0
                a.members += b2.members
                // Members are appended in merge order and sorted only when the block is built. The
                // language is detected again from the merged text.
                a.lang = OcrTextUtils.detectLanguage(a.text)
            }
            used[i] = true
            horizontal.add(a)
        }

        // 行内数字配对
        val numericLines = horizontal.filter { !it.vertical && isNumeric(it.text) }
        // Marks numeric lines that form a column: another numeric line lies below or above with a
        // vertical gap between 0 and 2.5 × size, and the right or left edges are within 0.6 ×
        // size. With size 20 that is a gap up to 50 px and an edge offset up to 12 px. Overlapping
        // rows (a negative gap) do not pair.
        val pairedNums = BooleanArray(numericLines.size)
        for (i in numericLines.indices) {
            for (j in i + 1 until numericLines.size) {
                val a = numericLines[i]; val b = numericLines[j]
                val sizeMax = max(a.size, b.size)
                val vGap = maxOf(a.rect.top, b.rect.top) - minOf(a.rect.bottom, b.rect.bottom)
                val aligned = abs(a.rect.right - b.rect.right) <= sizeMax * 0.6 ||
                    abs(a.rect.left - b.rect.left) <= sizeMax * 0.6
                if (vGap >= 0 && vGap <= sizeMax * 2.5 && aligned) { pairedNums[i] = true; pairedNums[j] = true }
            }
        }
        // A text line becomes a row label (rowValue) when a paired numeric line lies at least 2 ×
        // its size to the right on the same row, overlapping more than half the shorter height.
        // horizontalMergeFn then refuses to stack it with other lines, so table rows stay separate
        // blocks.
        for (hl in horizontal) {
            if (hl.vertical || isNumeric(hl.text)) continue
            for (i in numericLines.indices) {
                if (!pairedNums[i]) continue
                val num = numericLines[i]; val gap = num.rect.left - hl.rect.right
                if (gap >= hl.size * 2.0 &&
                    overlapLength(num.rect.top, num.rect.bottom, hl.rect.top, hl.rect.bottom) * 2 > min(num.rect.height, hl.rect.height)) {
                    hl.rowValue = true; break
                }
            }
        }

        // block_layout 辅助：判断竖排行是否需要合并
        fun verticalMergeFn(a: LayoutLine, b: LayoutLine, sizeMax: Double): Boolean {
            if (max(a.rect.left, b.rect.left) - min(a.rect.right, b.rect.right) > sizeMax * 0.8) return false
            return overlapLength(a.rect.top, a.rect.bottom, b.rect.top, b.rect.bottom) >
                min(a.rect.height, b.rect.height) * 0.3
        }

        // Decides whether two horizontal lines belong to one paragraph. The tests run in this
        // order: backgrounds closer than 100, the same numeric kind, no row label, a vertical gap
        // within ±0.5 × size, no foreign-coloured band between them, some horizontal overlap, and
        // finally an alignment test.
        fun horizontalMergeFn(a: LayoutLine, b: LayoutLine, sizeMax: Double): Boolean {
            val aBg = a.bg
            val bBg = b.bg
            if (aBg != null && bBg != null) {
                val dr = (aBg.red - bBg.red).toDouble()
                val dg = (aBg.green - bBg.green).toDouble()
                val db = (aBg.blue - bBg.blue).toDouble()
                if (sqrt(dr * dr + dg * dg + db * db) >= 100.0) return false
            }
            if (isNumeric(a.text) != isNumeric(b.text)) return false
            if (a.rowValue || b.rowValue) return false
            // up is the line with the smaller top; on equal tops a is taken as up.
            val up = if (b.rect.top < a.rect.top) b else a
            val down = if (b.rect.top < a.rect.top) a else b
            val vGap = (down.rect.top - up.rect.bottom).toDouble()
            // With sizeMax 20, the top of the lower line must lie within 10 px above or below the
            // bottom of the upper line.
            if (vGap > 0.5 * sizeMax || vGap < -0.5 * sizeMax) return false
            val upBg = up.bg
            val downBg = down.bg
            if (image != null && upBg != null && downBg != null) {
                // 两行之间若有一整条既非上方背景也非下方背景的色带，则视为分隔
                val left = max(max(up.rect.left, down.rect.left), 0)
                val right = min(min(up.rect.right, down.rect.right), image.width)
                val top = max(up.rect.bottom, 0)
                val bottom = min(down.rect.top, image.height)
                val width = right - left
                // The band test runs only for a strip at least 4 px wide with a positive height,
                // so touching or overlapping lines skip it.
                if (width >= 4 && bottom > top) {
                    var harmonious = false
                    for (row in top until bottom) {
                        var harmonyCount = 0
                        for (col in left until right) {
                            // Pixels are stored blue, green, red, so offset +2 is red and offset
                            // +0 is blue. Each channel is clamped into 0..255 before the distances
                            // are taken.
                            val o = (row * image.width + col) * 3
                            val px = image.data[o + 2].toInt().coerceIn(0, 255)
                            val py = image.data[o + 1].toInt().coerceIn(0, 255)
                            val pz = image.data[o].toInt().coerceIn(0, 255)
                            val ur = (px - upBg.red).toDouble()
                            val ug = (py - upBg.green).toDouble()
                            val ub = (pz - upBg.blue).toDouble()
                            val distUpper = sqrt(ur * ur + ug * ug + ub * ub)
                            // A pixel within 45 of either line's background is not counted as part
                            // of a divider.
                            if (distUpper < 45.0) continue
                            val lr = (px - downBg.red).toDouble()
                            val lg = (py - downBg.green).toDouble()
                            val lb = (pz - downBg.blue).toDouble()
                            val distLower = sqrt(lr * lr + lg * lg + lb * lb)
                            if (distLower < 45.0) continue
                            harmonyCount++
                        }
                        // One row in which at least 90% of the pixels differ from both backgrounds
                        // is enough to block the merge. For a 40 px wide strip that is 36 pixels.
                        if (harmonyCount * 10 >= width * 9) { harmonious = true; break }
                    }
                    if (harmonious) return false
                }
            }
            // Lines that share no columns never merge, however close their left edges are.
            if (overlapLength(a.rect.left, a.rect.right, b.rect.left, b.rect.right) <= 0) return false
            val xClose = abs(a.rect.left - b.rect.left) <= sizeMax * 0.6
            // Compares doubled centres and then halves the difference, so this is the real
            // distance between centres, at most 0.6 × size.
            val centerClose =
                abs((a.rect.left + a.rect.right) - (b.rect.left + b.rect.right)) / 2.0 <= sizeMax * 0.6
            val widthClose = up.rect.width >= down.rect.width * 0.6
            return (xClose && widthClose) || centerClose
        }

        // 合并用并查集
        val uf = IntArray(horizontal.size) { it }
        // Every pair of lines with the same orientation is tested, which is quadratic in the line
        // count.
        for (i in horizontal.indices) {
            for (j in i + 1 until horizontal.size) {
                val a = horizontal[i]; val b = horizontal[j]
                if (a.vertical != b.vertical) continue
                val sizeMax = max(a.size, b.size)
                val sizeMin = min(a.size, b.size)
                // Vertical CJK columns that share half their height and start within 0.6 × size of
                // each other may differ in size by 1.65 times; all other pairs by 1.35. Sizes 20
                // and 30 fail at 1.35 (limit 27) but pass at 1.65 (limit 33).
                val sizeRatio = if (a.vertical && OcrTextUtils.isCjkScript(a.lang) && OcrTextUtils.isCjkScript(b.lang) &&
                    overlapLength(a.rect.top, a.rect.bottom, b.rect.top, b.rect.bottom) >= min(a.rect.height, b.rect.height) * 0.5 &&
                    abs(a.rect.top - b.rect.top) <= 0.6 * sizeMin
                ) 1.65 else 1.35
                if (sizeMax > sizeRatio * sizeMin) continue
                if (!isSameStyle(a, b)) continue
                // The languages must match, one of them must be empty, or both must be CJK
                // scripts.
                val ok = if (a.lang == b.lang || a.lang.isEmpty() || b.lang.isEmpty() ||
                    (OcrTextUtils.isCjkScript(a.lang) && OcrTextUtils.isCjkScript(b.lang))) {
                    if (a.vertical) verticalMergeFn(a, b, sizeMax)
                    else horizontalMergeFn(a, b, sizeMax)
                } else false
                if (ok) {
                    // The finds use path halving. j's root is then attached under i's root, which
                    // does nothing when both already share a root.
                    var rb = j; while (uf[rb] != rb) { val next: Int = uf[uf[rb]]; uf[rb] = next; rb = next }
                    var ra = i; while (uf[ra] != ra) { val next: Int = uf[uf[ra]]; uf[ra] = next; ra = next }
                    uf[rb] = ra
                }
            }
        }

        // Every line is resolved to its root and gathered with the others under that root. The
        // block order is set by the sort below, not by the map.
        val groups = mutableMapOf<Int, MutableList<LayoutLine>>()
        for (i in horizontal.indices) {
            var root = i
            while (uf[root] != root) { val next: Int = uf[uf[root]]; uf[root] = next; root = next }
            groups.getOrPut(root) { mutableListOf() } += horizontal[i]
        }

        return groups.values
            .map { bs ->
                val v = bs[0].vertical
                val ordered = if (v) bs.sortedWith(ByBottomComparator())
                else bs.sortedWith(ByTopOfLineComparator())
                // The union includes ordered[0] a second time, which does not change the
                // rectangle. The text is built with joinText starting from "", and lineSize is the
                // plain mean of the member sizes.
                var rect = ordered[0].rect
                val indices = mutableListOf<Int>()
                var text = ""; var sizeSum = 0.0
                for (b in ordered) {
                    rect = rect.union(b.rect); text = joinText(text, b.text)
                    indices.addAll(b.members); sizeSum += b.size
                }
                // Sorting restores the input line order, whatever order the lines were merged in.
                indices.sort()
                OcrBlock(
                    index = 0,
                    rect = rect,
                    lineIndices = indices,
                    text = text,
                    lang = OcrTextUtils.detectLanguage(text),
                    vertical = v,
                    lineSize = sizeSum / ordered.size,
                    linesCount = ordered.size,
                )
            }
            .sortedWith(TieBreakComparator(ByTopComparator()))
            .mapIndexed { index, block ->
                OcrBlock(
                    index = index + 1,
                    rect = block.rect,
                    lineIndices = block.lineIndices,
                    text = block.text,
                    lang = block.lang,
                    vertical = block.vertical,
                    lineSize = block.lineSize,
                    linesCount = block.linesCount,
                )
            }
    }

    /**
     * lineIndices in blocks refer to positions in lines. lines is the filtered and enriched list,
     * not the raw input, because ruled lines have been removed.
     */
    data class LayoutResult(
        val lines: List<OcrLine>,
        val blocks: List<OcrBlock>,
    )

    /**
     * With no image, lines are neither filtered nor enriched and go straight to grouping. Empty
     * input, or input in which every line is a ruled line, returns two empty lists.
     */
    fun analyzeLayout(
        image: OcrTextUtils.BgrImage?,
        rawLines: List<OcrLine>,
    ): LayoutResult {
        if (rawLines.isEmpty()) return LayoutResult(emptyList(), emptyList())

        val lines = if (image == null) rawLines
        else rawLines.filterNot { isRuledLine(image, it) }

        if (lines.isEmpty()) return LayoutResult(emptyList(), emptyList())

        val enrichedLines = if (image != null) {
            val surface = PixelSurfaceAdapter(image)
            val imageRect = OcrRect(0, 0, image.width, image.height)
            lines.map { lineIn ->
                var line = lineIn
                // A line that already has text colour, background and valid ink metrics is kept as
                // it is.
                val hasColor = line.color != null && line.background != null && line.inkValid
                if (!hasColor) {
                    val rect = line.bounds().intersect(imageRect)
                    // Boxes clipped to less than 2×2 pixels are left unenriched.
                    if (rect.width >= 2 && rect.height >= 2) {
                        // The sampling stride grows with box area. It stays 1 below 40,000 px, and
                        // a 100×400 box uses 2.
                        val stride = max(1, rect.height * rect.width / 20_000)
                        val samples = mutableListOf<DoubleArray>()
                        StrokeEraser.collectSamples(surface, rect, line.boxes, stride, samples)

                        // The median of pixels sampled around the box seeds the background
                        // estimate; white is used when no such pixels were found.
                        val outer = TranslateTextDetector.sampleBackgroundPixels(surface, rect, 3)
                        val background0 = StrokeEraser.estimateBackground(
                            surface,
                            rect,
                            if (outer.isNotEmpty()) TranslateTextDetector.medianColor(outer) else doubleArrayOf(255.0, 255.0, 255.0),
                            samples,
                        )
                        // Only the first element of the estimate is used.
                        var background = background0.first
                        val initialBackground = background
                        // Samples at least 48 away from the initial background are taken as ink.
                        val ink0 = samples.filter { sample ->
                            TranslateTextDetector.colorDistance(sample, initialBackground) >= 48.0
                        }
                        // This clamped colour comes from the initial estimate and is used as the
                        // line's background only when the line has none. The later dark
                        // substitution does not affect it.
                        val bgColor = OcrColor(
                            background[0].toInt().coerceIn(0, 255),
                            background[1].toInt().coerceIn(0, 255),
                            background[2].toInt().coerceIn(0, 255),
                        )

                        // With no ink found, only a missing background is filled; colour and ink
                        // metrics are left untouched.
                        if (ink0.isEmpty()) {
                            line = line.copy(background = line.background ?: bgColor)
                        } else {
                            // refined is estimated from the ink samples. It becomes the ink colour
                            // when no glyph match is found, and it is the reference ink colour
                            // given to trySplit.
                            val refined = TranslateTextDetector.estimateBackgroundColor(ink0, background)
                            val dark = TranslateTextDetector.medianColor(samples)
                            // When the median of all samples is farther from refined than from the
                            // background estimate, that median becomes the background for building
                            // the mask and for inkBackground.
                            if (TranslateTextDetector.colorDistance(dark, refined) > TranslateTextDetector.colorDistance(dark, background)) {
                                background = dark
                            }

                            // A glyph match supplies both the colour and the mask, and no trimming
                            // is tried. Otherwise a mask is built against the background and
                            // trySplit may shorten the line.
                            val match = StrokeEraser.matchGlyph(surface, line)
                            val colorArr: DoubleArray
                            var inkMask: TranslateTextDetector.InkMask?
                            if (match != null) {
                                colorArr = match.color
                                inkMask = match.mask
                            } else {
                                inkMask = TextLineSplitter.buildInkMask(surface, line, background)
                                if (inkMask != null) {
                                    val split = trySplit(line, inkMask, refined, surface)
                                    if (split != null) {
                                        line = split
                                        // trySplit changes the line's box, so the mask is rebuilt
                                        // to cover the new geometry.
                                        inkMask = TextLineSplitter.buildInkMask(surface, line, background)
                                    }
                                }
                                colorArr = refined
                            }

                            var metrics = TextLineSplitter.LineInkMetrics()
                            var chars = line.chars
                            if (inkMask != null) {
                                val charCount = chars.size
                                val lineText = line.text
                                val textLen = lineText.codePointCount(0, lineText.length)
                                val maskBits = inkMask.ink
                                val pRect = inkMask.rect
                                // Characters are realigned only when there are at least two, they
                                // map one-to-one to code points, the line is not degenerate and
                                // their positions never decrease. Each entry in chars is a
                                // fraction of the span from boxes[0].x to boxes[1].x.
                                if (charCount >= 2 && charCount == textLen && !TranslateTextDetector.isDegenerateLine(line)) {
                                    var ascending = true
                                    for (i in 1 until charCount) {
                                        if (chars[i] < chars[i - 1]) { ascending = false; break }
                                    }
                                    if (ascending) {
                                        val start = line.boxes[0].x.toDouble()
                                        val span = line.boxes[1].x.toDouble() - start
                                        // At least 2 px of span per character is needed.
                                        if (!(span < charCount * 2)) {
                                            // columns is the mask's vertical ink profile: the
                                            // number of inked pixels in each column.
                                            val columns = DoubleArray(pRect.width)
                                            for (y in 0 until pRect.height) {
                                                val rowStart = pRect.width * y
                                                for (x in 0 until pRect.width) {
                                                    if (maskBits[rowStart + x]) {
                                                        columns[x] += 1.0
                                                    }
                                                }
                                            }
                                            // first and last are the outermost inked columns; a
                                            // mask with no ink skips the realignment.
                                            var first = -1
                                            var last = -1
                                            for (col in columns.indices) {
                                                if (columns[col] > 0.0) {
                                                    if (first < 0) first = col
                                                    last = col
                                                }
                                            }
                                            if (first >= 0) {
                                                val advances = DoubleArray(charCount)
                                                var monotonic = true
                                                for (i in 0 until charCount) {
                                                    // Converts fractions to pixel x. With start 100 and
                                                    // span 200, the fractions 0.1, 0.3 and 0.5 give 120,
                                                    // 160 and 200.
                                                    advances[i] = chars[i] * span + start
                                                    if (i > 0 && advances[i] < advances[i - 1]) { monotonic = false; break }
                                                }
                                                val lastIdx = charCount - 1
                                                // The mean spacing; for 120, 160 and 200 it is 40.
                                                // Spacing under 2 px skips the realignment.
                                                val avgAdvance = (advances[lastIdx] - advances[0]) / lastIdx
                                                if (monotonic && !(avgAdvance < 2.0)) {
                                                    // Each initial boundary lies midway between
                                                    // neighbouring characters, so the example gives 140
                                                    // and 180.
                                                    val innerPositions = DoubleArray(lastIdx)
                                                    for (i in innerPositions.indices) {
                                                        innerPositions[i] = (advances[i] + advances[i + 1]) / 2.0
                                                    }
                                                    val firstInk = (first + pRect.left).toDouble()
                                                    // Where the first ink sits relative to the first
                                                    // character's left half-cell, in units of one
                                                    // advance, clamped to ±0.5. With first ink at 104,
                                                    // advances[0] at 120 and an advance of 40: (104 −
                                                    // 120) / 40 + 0.5 = 0.1.
                                                    val targetT = ((firstInk - advances[0]) / avgAdvance + 0.5).coerceIn(-0.5, 0.5)
                                                    // 整体平移字符分界，使分界尽量落在空白列上
                                                    val searchRadius = ceil(avgAdvance * 0.5).toInt()
                                                    var bestDelta = 0.0
                                                    var bestError = Double.POSITIVE_INFINITY
                                                    for (dx in -searchRadius..searchRadius) {
                                                        var ink = 0.0
                                                        for (pos in innerPositions) {
                                                            ink = TextLineSplitter.sampleAt(pRect, columns, pos + dx) + ink
                                                        }
                                                        val t = dx / avgAdvance - targetT
                                                        // The cost is the ink summed at the shifted
                                                        // boundaries, plus lastIdx·t² for departing from the
                                                        // shift that targetT prefers, plus 0.01 per pixel of
                                                        // shift so that ties favour small moves. In the
                                                        // example, dx = 4 makes t = 0.
                                                        val err = abs(dx.toDouble()) * 0.01 + (lastIdx * t * t + ink)
                                                        if (err < bestError) {
                                                            bestError = err
                                                            bestDelta = dx.toDouble()
                                                        }
                                                    }
                                                    // 逐个分界在附近寻找墨迹最少的位置
                                                    val blankRadius = ceil(0.3 * avgAdvance).toInt()
                                                    // guide is the previous boundary, starting at the
                                                    // first ink column. It keeps the boundaries strictly
                                                    // increasing and to the right of the first ink.
                                                    var guide = firstInk
                                                    for (i in innerPositions.indices) {
                                                        innerPositions[i] += bestDelta
                                                        val anchor = innerPositions[i]
                                                        // Candidates sit at half-pixel positions, the column
                                                        // centres, from floor(anchor) − radius to
                                                        // floor(anchor) + radius.
                                                        val low = floor(anchor) - blankRadius + 0.5
                                                        val high = floor(anchor) + blankRadius + 0.5
                                                        var bestPos = anchor
                                                        var bestCost = Double.POSITIVE_INFINITY
                                                        var test = low
                                                        while (test <= high) {
                                                            if (test > guide) {
                                                                val ink = TextLineSplitter.sampleAt(pRect, columns, test)
                                                                // Ink at the candidate column, plus a small distance
                                                                // penalty so the nearest of several empty columns
                                                                // wins.
                                                                val cost = abs(test - anchor) * 0.01 + ink
                                                                if (cost < bestCost) {
                                                                    bestCost = cost
                                                                    bestPos = test
                                                                }
                                                            }
                                                            test += 1.0
                                                        }
                                                        // When a candidate was found, the position is
                                                        // widened to the run of neighbouring columns with
                                                        // the same ink value and then moved to the middle of
                                                        // that run. A boundary then sits centred in a blank
                                                        // gap rather than on its edge.
                                                        if (!bestCost.isInfinite()) {
                                                            var left = bestPos
                                                            val target0 = TextLineSplitter.sampleAt(pRect, columns, bestPos)
                                                            while (left - 1 >= low && left - 1 > guide &&
                                                                TextLineSplitter.sampleAt(pRect, columns, left - 1) == target0
                                                            ) {
                                                                left -= 1
                                                            }
                                                            while (bestPos + 1 <= high && TextLineSplitter.sampleAt(pRect, columns, bestPos + 1) == target0) {
                                                                bestPos += 1
                                                            }
                                                            bestPos = (left + bestPos) / 2.0
                                                        }
                                                        // Even when no candidate lay beyond guide, the
                                                        // boundary is forced half a pixel past the previous
                                                        // one.
                                                        bestPos = max(bestPos, guide + 0.5)
                                                        innerPositions[i] = bestPos
                                                        guide = bestPos
                                                    }

                                                    // The outer edges of the first and last characters
                                                    // are limited to the ink extent and to one advance
                                                    // beyond the shifted end positions.
                                                    val trimLeft = max(firstInk, advances[0] + bestDelta - avgAdvance)
                                                    val trimRight = min((pRect.left + last + 1).toDouble(), advances[lastIdx] + bestDelta + avgAdvance)
                                                    val newChars = FloatArray(charCount)
                                                    for (i in newChars.indices) {
                                                        val boundL = if (i > 0) innerPositions[i - 1] else trimLeft
                                                        val boundR = if (i < lastIdx) innerPositions[i] else trimRight
                                                        // Each character becomes the centre of its cell,
                                                        // mapped back to a fraction of the span and clamped
                                                        // to 0..1. For a cell from 104 to 142 with start 100
                                                        // and span 200, the centre 123 gives 0.115.
                                                        val pos = (((boundL + boundR) / 2.0 - start) / span).coerceIn(0.0, 1.0)
                                                        newChars[i] = pos.toFloat()
                                                    }
                                                    chars = newChars
                                                }
                                            }
                                        }
                                    }
                                }
                                // The positions are written back even when realignment was
                                // skipped, so the copy carries the current chars.
                                line = line.copy(chars = chars)
                                if (!line.vertical && !TranslateTextDetector.isDegenerateLine(line)) {
                                    // 去除与掩码边框连通的墨迹（不超过总墨迹的一半时）
                                    val maskW = pRect.width
                                    val maskH = pRect.height
                                    // The flood fill runs only on horizontal, non-degenerate lines
                                    // whose mask is at least 3×3.
                                    if (maskW >= 3 && maskH >= 3) {
                                        // An explicit stack as large as the mask stands in for
                                        // recursion. Every border pixel is handed to pushInkPixel,
                                        // and the fill then spreads to the four neighbours of each
                                        // popped pixel. stackSize is shared by reference, so
                                        // pushes made by the helper are seen by this loop.
                                        val visited = BooleanArray(maskBits.size)
                                        val stack = IntArray(maskBits.size)
                                        val stackSize = Ref.IntRef()
                                        for (x in 0 until maskW) {
                                            TextLineSplitter.pushInkPixel(inkMask, visited, stack, stackSize, x)
                                            TextLineSplitter.pushInkPixel(inkMask, visited, stack, stackSize, (maskH - 1) * maskW + x)
                                        }
                                        for (y in 0 until maskH) {
                                            val rowStart = y * maskW
                                            TextLineSplitter.pushInkPixel(inkMask, visited, stack, stackSize, rowStart)
                                            TextLineSplitter.pushInkPixel(inkMask, visited, stack, stackSize, rowStart + maskW - 1)
                                        }
                                        var flooded = 0
                                        while (stackSize.element > 0) {
                                            stackSize.element--
                                            val idx = stack[stackSize.element]
                                            flooded++
                                            val x = idx % maskW
                                            val y = idx / maskW
                                            if (x > 0) TextLineSplitter.pushInkPixel(inkMask, visited, stack, stackSize, idx - 1)
                                            if (x < maskW - 1) TextLineSplitter.pushInkPixel(inkMask, visited, stack, stackSize, idx + 1)
                                            if (y > 0) TextLineSplitter.pushInkPixel(inkMask, visited, stack, stackSize, idx - maskW)
                                            if (y < maskH - 1) TextLineSplitter.pushInkPixel(inkMask, visited, stack, stackSize, idx + maskW)
                                        }
                                        // flooded counts the popped pixels. Border-connected ink
                                        // is removed only when it is at most half of all ink, so
                                        // text that itself touches the mask edge keeps its mask;
                                        // 300 of 1000 inked pixels would be cleared.
                                        if (flooded != 0) {
                                            val total = maskBits.count { it }
                                            if (flooded * 2 <= total) {
                                                val cleaned = BooleanArray(maskBits.size) { maskBits[it] && !visited[it] }
                                                inkMask = TranslateTextDetector.InkMask(pRect, cleaned, inkMask.glyphBounds)
                                            }
                                        }
                                    }

                                    // 估计墨迹上沿、下沿与基线
                                    val mRect = inkMask.rect
                                    val w = mRect.width
                                    val h = mRect.height
                                    // Metrics need a mask of at least 4×4; smaller masks give the
                                    // invalid default.
                                    if (w >= 4 && h >= 4) {
                                        val fullRows = BooleanArray(h)
                                        val cells = inkMask.ink
                                        // In masks at least 8 wide, rows that are 85% or more
                                        // inked are treated as rules or underlines and ignored
                                        // when finding column tops and bottoms.
                                        if (w >= 8) {
                                            for (y in 0 until h) {
                                                val rowStart = y * w
                                                var count = 0
                                                for (x in 0 until w) {
                                                    if (cells[rowStart + x]) count++
                                                }
                                                fullRows[y] = count >= w * 0.85
                                            }
                                        }
                                        val tops = ArrayList<Int>(w)
                                        val bottoms = ArrayList<Int>(w)
                                        // For each column, the first inked row and one past the
                                        // last inked row, skipping full rows; columns with no such
                                        // ink are left out.
                                        for (x in 0 until w) {
                                            var top = -1
                                            var bottom = -1
                                            for (y in 0 until h) {
                                                if (cells[y * w + x] && !fullRows[y]) {
                                                    if (top < 0) top = y
                                                    bottom = y + 1
                                                }
                                            }
                                            if (top >= 0) {
                                                tops.add(top)
                                                bottoms.add(bottom)
                                            }
                                        }
                                        // Fewer than three inked columns give invalid metrics.
                                        metrics = if (tops.size < 3) {
                                            TextLineSplitter.LineInkMetrics()
                                        } else {
                                            val sortedTops = tops.toIntArray()
                                            sortedTops.sort()
                                            val sortedBottoms = bottoms.toIntArray()
                                            sortedBottoms.sort()
                                            // topY is the 10th percentile of the column tops and
                                            // bottomY the 90th percentile of the bottoms, in image
                                            // rows; with 20 columns these are sorted entries 2 and
                                            // 18. This keeps a few tall or descending strokes from
                                            // setting the edges.
                                            val topY = (sortedTops[min(sortedTops.size - 1, (sortedTops.size * 0.1).toInt())] + mRect.top).toDouble()
                                            val bottomY = (sortedBottoms[min(sortedBottoms.size - 1, (sortedBottoms.size * 0.9).toInt())] + mRect.top).toDouble()
                                            val histSize = h + 1
                                            // The histogram is shifted by one, so that row y's
                                            // neighbours y − 1 and y + 1 always exist. Each row
                                            // scores twice its own count plus its neighbours'
                                            // counts. The row where most columns end wins as the
                                            // baseline, and on ties the higher row is kept.
                                            val hist = IntArray(histSize + 2)
                                            for (value in bottoms) {
                                                if (value >= 0 && value < histSize) {
                                                    hist[value + 1]++
                                                }
                                            }
                                            var bestRow = 0
                                            var bestScore = -1
                                            for (y in 0 until histSize) {
                                                val score = hist[y + 1] * 2 + hist[y] + hist[y + 2]
                                                if (score > bestScore) {
                                                    bestRow = y
                                                    bestScore = score
                                                }
                                            }
                                            val baseline = mRect.top.toDouble() + bestRow
                                            // The baseline and bottom must both lie at least 2 px
                                            // below the top; otherwise the metrics are marked
                                            // invalid.
                                            if (!(baseline - topY < 2.0) && !(bottomY - topY < 2.0)) {
                                                TextLineSplitter.LineInkMetrics(topY, bottomY, baseline, true)
                                            } else {
                                                TextLineSplitter.LineInkMetrics()
                                            }
                                        }
                                    } else {
                                        metrics = TextLineSplitter.LineInkMetrics()
                                    }
                                } else {
                                    metrics = TextLineSplitter.LineInkMetrics()
                                }
                            }

                            // The ink colour comes from the glyph match when there was one, and
                            // from refined otherwise.
                            val inkColor = OcrColor(
                                colorArr[0].toInt().coerceIn(0, 255),
                                colorArr[1].toInt().coerceIn(0, 255),
                                colorArr[2].toInt().coerceIn(0, 255),
                            )
                            // Built from the final background, including the median substitution,
                            // so inkBackground can differ from the background stored in the line.
                            val bg = OcrColor(
                                background[0].toInt().coerceIn(0, 255),
                                background[1].toInt().coerceIn(0, 255),
                                background[2].toInt().coerceIn(0, 255),
                            )
                            // Colour and background already present on the line take precedence.
                            // inkBackground and the ink metrics always take the values computed
                            // here.
                            line = line.copy(
                                chars = chars,
                                color = line.color ?: inkColor,
                                background = line.background ?: bgColor,
                                inkValid = metrics.valid,
                                inkTop = metrics.top,
                                inkBottom = metrics.bottom,
                                inkBaseline = metrics.baseline,
                                inkBackground = bg,
                            )
                        }
                    }
                }
                line
            }
        } else lines

        /**
         * Grouping sees the enriched lines, so isSameStyle and horizontalMergeFn can compare the
         * colours filled in above.
         */
        val blocks = BlockLayout.groupIntoBlocks(image, enrichedLines)
        return LayoutResult(enrichedLines, blocks)
    }

    /**
     * The grey value of the BGR pixel at (x, y), with the same weights as luminance. There is no
     * bounds check; callers keep x and y inside the image.
     */
    private fun grayAt(image: OcrTextUtils.BgrImage, x: Int, y: Int): Double {
        val o = (y * image.width + x) * 3
        return 0.114 * image.data[o] + (0.587 * image.data[o + 1] + 0.299 * image.data[o + 2])
    }

    /** 按行首/行尾的墨迹间隙裁掉多余字符，无需裁剪或失败时返回 null */
    private fun trySplit(
        line: OcrLine,
        inkMask: TranslateTextDetector.InkMask,
        ink: DoubleArray,
        surface: PixelSurfaceAdapter,
    ): OcrLine? {
        // Works only on horizontal, non-degenerate lines whose box has four points.
        if (line.vertical || TranslateTextDetector.isDegenerateLine(line) || line.boxes.size < 4) return null
        var text = line.text
        val codePointCount = text.codePointCount(0, text.length)
        val codePoints = IntArray(codePointCount)
        var offset = 0
        var cpIdx = 0
        // The code points are decoded once so that the first or last character can be dropped
        // later by index.
        while (offset < text.length) {
            val cp = text.codePointAt(offset)
            codePoints[cpIdx] = cp
            offset += Character.charCount(cp)
            cpIdx++
        }
        val chars = line.chars
        val length = chars.size
        // Every code point must have exactly one position in chars.
        if (length == 0 || length != codePointCount) return null
        val startX = line.boxes[0].x.toDouble()
        val endX = line.boxes[1].x.toDouble()
        val span = endX - startX
        val pitch = TranslateTextDetector.estimateCharPitch(line)
        if (span <= 0.0 || pitch <= 0.0) return null
        val minChar = chars.minOrNull() ?: return null
        val maxChar = chars.maxOrNull() ?: return null
        // The pixel x of the lowest and highest character positions, and their mean spacing.
        // Fractions 0.1 and 0.9 of a 200 px span with five characters give x values 20 and 180
        // past the start and a spacing of 40. A single character uses the estimated pitch instead.
        val firstX = minChar * span + startX
        val lastX = maxChar * span + startX
        val charWidth = if (length > 1) {
            if (lastX <= firstX) return null
            (lastX - firstX) / (length - 1)
        } else {
            pitch
        }
        val maskRect = inkMask.rect
        val maskWidth = maskRect.width
        val columns = IntArray(maskWidth)
        for (y in 0 until maskRect.height) {
            val rowStart = maskRect.width * y
            for (x in 0 until maskRect.width) {
                if (inkMask.ink[rowStart + x]) {
                    columns[x]++
                }
            }
        }
        // An ink gap must be judged against at least 3 pixels per column, or 20% of the pitch
        // rounded up when that is larger; a pitch of 30 gives 6.
        val minInk = max(3, ceil(0.2 * pitch).toInt())

        var leftEdge = startX
        var leftTrimmed = false
        var rightEdge = endX
        var rightTrimmed = false
        // Dropping whole characters is tried only for lines of three or more characters in
        // non-decreasing order. The first character is dropped when findEdgeGap reports a gap,
        // with its second value true, between the columns of characters 0 and 1, and the cut does
        // not fall inside a glyph.
        if (length >= 3) {
            var ascending = true
            for (i in 1 until chars.size) {
                if (chars[i] < chars[i - 1]) { ascending = false; break }
            }
            if (ascending) {
                val col0 = TextLineSplitter.charColumn(startX, line, span, maskRect, 0)
                val col1 = TextLineSplitter.charColumn(startX, line, span, maskRect, 1)
                val leftGap = TextLineSplitter.findEdgeGap(columns, minInk, maskRect, inkMask, surface, ink, col0, col1, -1)
                if (leftGap != null && leftGap.second &&
                    !TextLineSplitter.isInsideGlyph(pitch, line, maskRect, surface, length, col0, col1, col0)) {
                    leftEdge = leftGap.first.toDouble()
                    leftTrimmed = true
                }
                val colA = TextLineSplitter.charColumn(startX, line, span, maskRect, length - 2)
                val colB = TextLineSplitter.charColumn(startX, line, span, maskRect, length - 1)
                // On a three-character line only one side may be cut, so at least two characters
                // remain; longer lines may lose both ends.
                if (!leftTrimmed || length >= 4) {
                    val rightGap = TextLineSplitter.findEdgeGap(columns, minInk, maskRect, inkMask, surface, ink, colA, colB, 1)
                    if (rightGap != null && rightGap.second &&
                        !TextLineSplitter.isInsideGlyph(pitch, line, maskRect, surface, length, colA, colB, colB)) {
                        rightEdge = rightGap.first.toDouble()
                        rightTrimmed = true
                    }
                }
            }
        }

        // Without a character cut, each side may still be tightened: scanEdgeGap searches outward
        // from half a character beyond the outermost character. This moves only the box edge and
        // keeps every character.
        val halfWidth = charWidth / 2.0
        val leftCol = floor(firstX - halfWidth).toInt() - maskRect.left
        // leftCol must be at least 1 and inside the mask, so the outward scan has at least one
        // column to step to.
        if (!leftTrimmed && leftCol >= 1 && leftCol < maskWidth) {
            val edge = TextLineSplitter.scanEdgeGap(columns, minInk, maskRect, inkMask, surface, ink, leftCol, -1, -1)
            if (edge != null) leftEdge = edge.toDouble()
        }
        val rightCol = ceil(lastX + halfWidth).toInt() - maskRect.left
        if (!rightTrimmed && rightCol >= 0 && rightCol < maskWidth - 1) {
            val edge = TextLineSplitter.scanEdgeGap(columns, minInk, maskRect, inkMask, surface, ink, rightCol, maskWidth, 1)
            if (edge != null) rightEdge = edge.toDouble()
        }

        // A new line is produced only when an edge moved and at least 2 px of width remain;
        // otherwise the result is null.
        if ((leftEdge != startX || rightEdge != endX) && !(rightEdge - leftEdge < 2.0)) {
            // The new edges as fractions of the old span. With start 100 and span 200, edges at
            // 140 and 300 give 0.2 and 1.0.
            val from = (leftEdge - startX) / span
            val to = (rightEdge - startX) / span
            if (!(to <= from)) {
                // The new corners lie at fractions from and to along the old box, with 0.0 as the
                // second argument for the first two and 1.0 for the last two, following the order
                // of the old four points.
                val boxes = listOf(
                    TranslateTextDetector.pointOnBox(line, from, 0.0),
                    TranslateTextDetector.pointOnBox(line, to, 0.0),
                    TranslateTextDetector.pointOnBox(line, to, 1.0),
                    TranslateTextDetector.pointOnBox(line, from, 1.0),
                )
                // Character positions are rescaled to the new span: 0.3 with from 0.2 and to 1.0
                // becomes 0.125.
                var newChars = FloatArray(chars.size) { ((chars[it] - from) / (to - from)).toFloat() }
                val lang: String
                // When only the box was tightened, the text and script stay as they were.
                if (!leftTrimmed && !rightTrimmed) {
                    lang = line.script
                } else {
                    // The dropped first or last code point is removed from both the text and the
                    // positions, and the language is detected again. When nothing would remain,
                    // the result is null.
                    val startIdx = if (leftTrimmed) 1 else 0
                    val endIdx = codePointCount - (if (rightTrimmed) 1 else 0)
                    if (endIdx <= startIdx) return null
                    val builder = StringBuilder(endIdx - startIdx)
                    for (k in startIdx until endIdx) {
                        builder.appendCodePoint(codePoints[k])
                    }
                    text = builder.toString()
                    newChars = newChars.copyOfRange(startIdx, endIdx)
                    lang = OcrTextUtils.detectLanguage(text)
                }
                // The pixel strips cut off at either side, spanning the mask's full height, are
                // appended to a copy of the regions already recorded; empty strips are skipped.
                val trimmed = ArrayList(line.trimmedRegions)
                if (leftEdge != startX) {
                    val region = OcrRect(maskRect.left, maskRect.top, floor(leftEdge).toInt(), maskRect.bottom)
                    if (!region.isEmpty()) trimmed.add(region)
                }
                if (rightEdge != endX) {
                    val region = OcrRect(ceil(rightEdge).toInt(), maskRect.top, maskRect.right, maskRect.bottom)
                    if (!region.isEmpty()) trimmed.add(region)
                }
                return line.copy(
                    boxes = boxes,
                    text = text,
                    script = lang,
                    chars = newChars,
                    trimmedRegions = trimmed,
                )
            }
        }
        return null
    }
}
