/*
 * Decides which text a font face can render by reading, through a RandomAccessFile, its table
 * directory, its cmap, the weight class in OS/2 and a 'wght' axis in fvar. parseCmap locates the
 * face, which sits inside a collection when the file starts with 'ttcf'. It reads a bounded slice
 * of each table, then wraps a Unicode format 12 or format 4 subtable in a CmapLookup. The
 * resulting FaceCoverageTable answers per-code-point and per-string queries from in-memory arrays
 * alone. Size and bounds mismatches make parseCmap return null, while read errors surface as
 * IOException.
 */
package com.dornenor.feature.float_.translate

import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt

/**
 * Reads a font face's cmap, OS/2 weight class and fvar weight axis to decide which text it can render.
 */
object FontCoverageParser {

    /**
     * Concurrent map from a string key to a parsed table, usable from several threads.
     */
    val cache = ConcurrentHashMap<String, FaceCoverageTable>()

    /**
     * weightClass is clamped to 100..900, or is 400 without OS/2. minWeight and maxWeight equal
     * weightClass unless a 'wght' axis was found.
     */
    data class FaceCoverageTable(
        val weightClass: Int,
        val hasWghtAxis: Boolean,
        val minWeight: Int,
        val maxWeight: Int,
        val cmap: CmapLookup
    ) {
        // Space, ideographic space, tab and newline always pass, even without a glyph. Any other
        // code point passes only if it lies in a listed Latin, Greek, Cyrillic, punctuation,
        // symbol, CJK, Hangul or full-width range and maps to a nonzero glyph, since glyph 0 means
        // missing. For example, U+4E2D needs a nonzero lookup, while U+1F600 is always false.
        fun supportsCodePoint(codePoint: Int): Boolean {
            return when (codePoint) {
                0x0020, 0x3000, 0x0009, 0x000A -> true
                in 0x0020..0x007E,
                in 0x00A0..0x02FF,
                in 0x0370..0x052F,
                in 0x1E00..0x1FFF,
                in 0x2010..0x2027,
                in 0x2030..0x205E,
                in 0x2070..0x2BFF,
                in 0x2E80..0x9FFF,
                in 0xAC00..0xD7A3,
                in 0xF900..0xFAFF,
                in 0xFF00..0xFFEF -> cmap.lookup(codePoint) != 0
                else -> false
            }
        }

        // The string is walked by code point, so a surrogate pair is checked once as a
        // supplementary character, which supportsCodePoint rejects. The walk stops at the first
        // failure, and an empty string returns true.
        fun containsText(text: String): Boolean {
            var i = 0
            while (i < text.length) {
                val cp = text.codePointAt(i)
                if (!supportsCodePoint(cp)) return false
                i += Character.charCount(cp)
            }
            return true
        }
    }

    /**
     * Maps a code point to a glyph index, where 0 means no glyph.
     */
    interface CmapLookup {
        fun lookup(codePoint: Int): Int
    }

    /**
     * Format 12 groups, held as parallel arrays sorted by code point: group i maps
     * starts[i]..ends[i] to consecutive glyphs starting at offsets[i].
     */
    class SegmentCmap(
        val starts: IntArray,
        val ends: IntArray,
        val offsets: IntArray
    ) : CmapLookup {
        override fun lookup(codePoint: Int): Int {
            var lo = 0
            var hi = ends.size - 1
            while (lo <= hi) {
                // This is a binary search over non-overlapping groups. For example, group
                // 0x41..0x5A starting at glyph 36 maps 0x43 to 38, and a miss returns 0.
                val mid = (lo + hi) ushr 1
                when {
                    ends[mid] < codePoint -> lo = mid + 1
                    starts[mid] > codePoint -> hi = mid - 1
                    else -> return offsets[mid] + (codePoint - starts[mid])
                }
            }
            return 0
        }
    }

    /**
     * glyphData is the whole copied format 4 subtable, and glyphDataOffset is where its
     * idRangeOffset array begins, so each range offset can be resolved from its own slot in the
     * same buffer.
     */
    class IndexedCmap(
        val starts: IntArray,
        val ends: IntArray,
        val deltas: IntArray,
        val rangeOffsets: IntArray,
        val glyphData: ByteArray,
        val glyphDataOffset: Int
    ) : CmapLookup {
        override fun lookup(codePoint: Int): Int {
            // Format 4 covers only 0..0xFFFF, so any other code point misses.
            if (codePoint !in 0..0xFFFF) return 0
            var lo = 0
            var hi = ends.size - 1
            while (lo <= hi) {
                val mid = (lo + hi) ushr 1
                when {
                    ends[mid] < codePoint -> lo = mid + 1
                    starts[mid] > codePoint -> hi = mid - 1
                    else -> {
                        val rangeOffset = rangeOffsets[mid]
                        if (rangeOffset == 0) {
                            // With a zero range offset, the glyph is the code point plus idDelta
                            // modulo 65536; for example, 0x41 with delta -29 gives 36.
                            return (codePoint + deltas[mid]) and 0xFFFF
                        }
                        // The position is counted from this segment's idRangeOffset slot, then
                        // advanced two bytes per code point past the segment start.
                        val pos = glyphDataOffset + mid * 2 + rangeOffset + (codePoint - starts[mid]) * 2
                        if (pos < 0 || pos + 1 >= glyphData.size) return 0
                        var glyphIndex = readUInt16(pos, glyphData)
                        // idDelta is added only to a nonzero glyph, so a 0 in the glyph array
                        // stays missing.
                        if (glyphIndex != 0) glyphIndex = (glyphIndex + deltas[mid]) and 0xFFFF
                        return glyphIndex
                    }
                }
            }
            return 0
        }
    }

    /**
     * faceIndex must be 0 for a single font or a valid index into a collection. The reads are
     * big-endian, matching the font format, and the file position is left wherever the last read
     * ended.
     */
    @Throws(IOException::class)
    fun parseCmap(file: RandomAccessFile, faceIndex: Int): FaceCoverageTable? {
        val fileSize = file.length()
        if (fileSize < 12L) return null

        file.seek(0L)
        val magic = file.readInt()
        // A collection header holds the tag, a version, the face count, and then one 32-bit offset
        // per face from byte 12; each offset is widened as unsigned.
        val faceOffset = if (magic == 0x74746366) { // 'ttcf'
            if (fileSize < 16L) return null
            file.readInt()
            val numFonts = file.readInt()
            if (faceIndex !in 0 until numFonts) return null
            file.seek(12L + faceIndex * 4L)
            file.readInt().toLong() and 0xFFFFFFFFL
        } else {
            if (faceIndex != 0) return null
            0L
        }

        // The offset table is 12 bytes with numTables at byte 4, and 16-byte directory records
        // follow from byte 12.
        if (faceOffset + 12L > fileSize) return null
        file.seek(faceOffset + 4L)
        val numTables = file.readUnsignedShort()
        val directoryLen = 12L + numTables * 16L
        if (faceOffset + directoryLen > fileSize) return null

        val directory = ByteArray(numTables * 16)
        file.seek(faceOffset + 12L)
        file.readFully(directory)

        var cmapOffset = -1L
        var cmapLength = 0
        var os2Offset = -1L
        var os2Length = 0
        var fvarOffset = -1L
        var fvarLength = 0
        for (i in 0 until numTables) {
            val row = i * 16
            val tag = readInt32(row, directory)
            // A record holds the tag, checksum, offset and length. A length with the top bit set
            // reads as negative and is skipped, along with empty records and those running past
            // the file end. When a tag repeats, the last valid record wins.
            val offset = readInt32(row + 8, directory).toLong() and 0xFFFFFFFFL
            val length = readInt32(row + 12, directory)
            if (length <= 0 || offset + length > fileSize) continue

            when (tag) {
                0x636D6170 -> { cmapOffset = offset; cmapLength = length } // 'cmap'
                0x4F532F32 -> { os2Offset = offset; os2Length = length } // 'OS/2'
                0x66766172 -> { fvarOffset = offset; fvarLength = length } // 'fvar'
            }
        }
        // A cmap is required, and one over 4 MiB is rejected to bound the allocation.
        if (cmapOffset < 0L || cmapLength <= 0 || cmapLength > 4 * 1024 * 1024) return null

        val cmapData = ByteArray(cmapLength).also {
            file.seek(cmapOffset)
            file.readFully(it)
        }
        val os2Data = if (os2Offset >= 0L && os2Length >= 6) {
            // usWeightClass is the uint16 at offset 4, so 16 bytes are enough.
            ByteArray(minOf(os2Length, 16)).also {
                file.seek(os2Offset)
                file.readFully(it)
            }
        } else null
        val fvarData = if (fvarOffset >= 0L && fvarLength >= 16) {
            // Only the first 512 bytes of fvar are read, so axis records beyond that are never
            // seen.
            ByteArray(minOf(fvarLength, 512)).also {
                file.seek(fvarOffset)
                file.readFully(it)
            }
        } else null

        val cmapLookup = parseCmapSubtable(cmapData) ?: return null
        val weightClass = if (os2Data != null && os2Data.size >= 6) {
            // A weight class of 50 becomes 100, and 1000 becomes 900.
            readUInt16(4, os2Data).coerceIn(100, 900)
        } else 400
        val axisWeight = parseWeightAxis(fvarData, weightClass)
        return FaceCoverageTable(
            weightClass = weightClass,
            hasWghtAxis = axisWeight.third,
            minWeight = axisWeight.first,
            maxWeight = axisWeight.second,
            cmap = cmapLookup
        )
    }

    // Returns (minWeight, maxWeight, hasWghtAxis); without a 'wght' axis both weights are the fallback.
    private fun parseWeightAxis(fvarData: ByteArray?, fallback: Int): Triple<Int, Int, Boolean> {
        if (fvarData == null || fvarData.size < 16) return Triple(fallback, fallback, false)
        // The fvar header holds axesArrayOffset at byte 4, axisCount at 8 and axisSize at 10. Each
        // record starts with its tag, followed by Fixed 16.16 min, default and max values, hence
        // the 20-byte minimum.
        val axesArrayOffset = readUInt16(4, fvarData)
        val axisCount = readUInt16(8, fvarData)
        val axisSize = readUInt16(10, fvarData)
        if (axisSize < 20) return Triple(fallback, fallback, false)
        for (i in 0 until axisCount) {
            val axisRecord = axesArrayOffset + i * axisSize
            if (axisRecord + 20 > fvarData.size) break
            if (readInt32(axisRecord, fvarData) != 0x77676874) continue // 'wght'
            // A Fixed value is divided by 65536 and rounded, so 0x00640000 gives 100 and
            // 0x03840000 gives 900. max is kept at or above min and capped at 950.
            val min = (readInt32(axisRecord + 4, fvarData) / 65536.0).roundToInt()
            val max = (readInt32(axisRecord + 12, fvarData) / 65536.0).roundToInt()
            val minWeight = min.coerceIn(100, 900)
            val maxWeight = max.coerceIn(minWeight, 950)
            return Triple(minWeight, maxWeight, true)
        }
        return Triple(fallback, fallback, false)
    }

    private fun parseCmapSubtable(cmapData: ByteArray): CmapLookup? {
        if (cmapData.size < 4) return null

        // numSubtables follows the version and is followed by 8-byte records of platform, encoding
        // and an offset from the cmap start. Only platform 0, or platform 3 with encoding 1 or 10,
        // is used.
        val numSubtables = readUInt16(2, cmapData)
        var format12Offset = -1
        var format4Offset = -1
        for (i in 0 until numSubtables) {
            val record = 4 + i * 8
            if (record + 8 > cmapData.size) break

            val platformId = readUInt16(record, cmapData)
            val encodingId = readUInt16(record + 2, cmapData)
            val offset = readInt32(record + 4, cmapData)
            if (offset < 0 || offset + 4 > cmapData.size) continue

            val isUnicodePlatform = platformId == 0 ||
                (platformId == 3 && (encodingId == 1 || encodingId == 10))
            if (!isUnicodePlatform) continue
            val format = readUInt16(offset, cmapData)
            when (format) {
                // The first subtable of a format is kept, except that a later platform 3 entry
                // with encoding 10 replaces format 12 and one with encoding 1 replaces format 4.
                12 -> if (format12Offset < 0 || platformId == 3 && encodingId == 10) {
                    format12Offset = offset
                }
                4 -> if (format4Offset < 0 || platformId == 3 && encodingId == 1) {
                    format4Offset = offset
                }
            }
        }

        // Format 12 is tried first because it reaches beyond 0xFFFF. If its header fails
        // validation, format 4 is used.
        if (format12Offset >= 0) {
            val lookup = parseFormat12Cmap(cmapData, format12Offset)
            if (lookup != null) return lookup
        }
        return if (format4Offset >= 0) parseFormat4Cmap(cmapData, format4Offset) else null
    }

    private fun parseFormat12Cmap(cmapData: ByteArray, cmapOffset: Int): CmapLookup? {
        if (cmapOffset + 16 > cmapData.size) return null
        val groups = readInt32(cmapOffset + 12, cmapData)
        // numGroups sits at byte 12, followed by 12-byte groups. Capping the count at 200,000
        // bounds memory and keeps groups * 12 far from overflowing.
        if (groups <= 0 || groups > 200_000 || cmapOffset + 16 + groups * 12 > cmapData.size) return null

        val starts = IntArray(groups)
        val ends = IntArray(groups)
        val offsets = IntArray(groups)
        for (i in 0 until groups) {
            val group = cmapOffset + 16 + i * 12
            starts[i] = readInt32(group, cmapData)
            ends[i] = readInt32(group + 4, cmapData)
            offsets[i] = readInt32(group + 8, cmapData)
        }
        return SegmentCmap(starts, ends, offsets)
    }

    private fun parseFormat4Cmap(cmapData: ByteArray, cmapOffset: Int): CmapLookup? {
        if (cmapOffset + 14 > cmapData.size) return null
        val subtableLength = readUInt16(cmapOffset + 2, cmapData)
        val segCountX2 = readUInt16(cmapOffset + 6, cmapData)
        val segCount = segCountX2 / 2
        // The length must cover the 14-byte header, the 2-byte pad and four arrays of segCount
        // words, which is 16 + 8 * segCount bytes.
        if (segCount <= 0 || subtableLength < 16 + segCount * 8) return null

        val sliceEnd = cmapOffset + subtableLength
        if (sliceEnd > cmapData.size) return null
        // Copying gives IndexedCmap a buffer whose offsets are relative to the subtable start.
        val subtable = cmapData.copyOfRange(cmapOffset, sliceEnd)
        // endCode array starts at 14, followed by a reserved pad word, startCode, idDelta and idRangeOffset
        val start = segCountX2 + 14 + 2
        val delta = start + segCountX2
        val rangeOffset = delta + segCountX2
        if (rangeOffset + segCountX2 > subtable.size) return null

        val endCodes = IntArray(segCount) { readUInt16(14 + it * 2, subtable) }
        val startCodes = IntArray(segCount) { readUInt16(start + it * 2, subtable) }
        // idDelta is signed, so its high byte is sign-extended rather than masked; for example,
        // the bytes FF E3 give -29.
        val idDeltas = IntArray(segCount) { (subtable[delta + it * 2].toInt() shl 8) or (subtable[delta + it * 2 + 1].toInt() and 0xFF) }
        val idRangeOffsets = IntArray(segCount) { readUInt16(rangeOffset + it * 2, subtable) }
        return IndexedCmap(startCodes, endCodes, idDeltas, idRangeOffsets, subtable, rangeOffset)
    }

    /**
     * This reads a big-endian 32-bit value, and a value with the top bit set comes back negative,
     * so callers mask with 0xFFFFFFFFL where they need it unsigned. There is no bounds check.
     */
    fun readInt32(offset: Int, buf: ByteArray): Int {
        return ((buf[offset].toInt() and 0xFF) shl 24) or
            ((buf[offset + 1].toInt() and 0xFF) shl 16) or
            ((buf[offset + 2].toInt() and 0xFF) shl 8) or
            (buf[offset + 3].toInt() and 0xFF)
    }

    /**
     * This reads a big-endian unsigned 16-bit value in the range 0..65535, with no bounds check.
     */
    fun readUInt16(offset: Int, buf: ByteArray): Int {
        return ((buf[offset].toInt() and 0xFF) shl 8) or (buf[offset + 1].toInt() and 0xFF)
    }
}
