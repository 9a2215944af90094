/*
 * Finds Chinese-capable system fonts for overlay text. SystemFontScanner goes through three font
 * directories in order, looks for a fixed list of candidate files in each, and parses each face's
 * character map with FontCoverageParser. Parsed tables are kept in the parser's shared cache,
 * keyed by path and face index. Each face that covers the probe code point becomes a SystemFont
 * that carries its family, file, face index, sans/serif class and coverage table.
 */
package com.dornenor.feature.float_.translate

import java.io.File
import java.io.RandomAccessFile

class OverlayTextRenderer {

    /**
     * One usable face: faceIndex picks the face inside a collection file, and coverage is the
     * parsed table used for code-point checks.
     */
    private class SystemFont(
        val family: String,
        val file: File,
        val faceIndex: Int,
        val category: FontClass,
        val coverage: FontCoverageParser.FaceCoverageTable,
    )

    enum class FontClass { SANS, SERIF }

    // 扫描系统字体目录，收集覆盖常用汉字的 CJK 字体 face
    private object SystemFontScanner {
        /**
         * Results come in directory order and then candidate order, and the list is empty when no
         * candidate file exists.
         */
        fun scan(): List<SystemFont> {
            val dirs = listOf("/system/fonts", "/product/fonts", "/system_ext/fonts")
            // 候补字族：文件名 → family 分类
            val candidates = listOf(
                // 中文字体
                Triple("MiSans", "MiSansVF.ttf", FontClass.SANS),
                Triple("MiLanPro", "MiLanProVF.ttf", FontClass.SANS),
                Triple("HarmonyOSSans", "HarmonyOS_Sans_SC_Regular.ttf", FontClass.SANS),
                Triple("HarmonyOSSans", "HarmonyOS_Sans_SC_Medium.ttf", FontClass.SANS),
                Triple("HarmonyOSSans", "HarmonyOS_Sans_SC_Bold.ttf", FontClass.SANS),
                Triple("HarmonyOSSans", "HarmonyOS_Sans_SC_Light.ttf", FontClass.SANS),
                Triple("NotoSansCJK-VF", "NotoSansCJK-VF.otf.ttc", FontClass.SANS),
                Triple("NotoSansCJK", "NotoSansCJK-Regular.ttc", FontClass.SANS),
                Triple("NotoSansSC", "NotoSansSC-Regular.otf", FontClass.SANS),
                Triple("DroidSansFallback", "DroidSansFallback.ttf", FontClass.SANS),
                Triple("NotoSerifCJK", "NotoSerifCJK-Regular.ttc", FontClass.SERIF),
                Triple("NotoSerifSC", "NotoSerifSC-Regular.otf", FontClass.SERIF),
            )

            val result = mutableListOf<SystemFont>()
            // Absolute paths that have already been handled, so a file that is reached twice is
            // scanned only once.
            val seen = mutableSetOf<String>()

            for (dir in dirs) {
                for ((family, filename, cls) in candidates) {
                    val file = File(dir, filename)
                    // The isFile check short-circuits first, so missing files are never recorded
                    // in seen; seen.add returns false for a repeated path, which skips it.
                    if (!file.isFile || !seen.add(file.absolutePath)) continue
                    // Files ending in .ttc, matched without regard to case, are probed for up to
                    // five faces, and all other files for face 0 only.
                    val maxFaces = if (filename.endsWith(".ttc", true)) 5 else 1

                    // 逐 face 解析 cmap，只保留覆盖常用汉字的
                    for (faceIdx in 0 until maxFaces) {
                        val coverage = if (file.isFile) {
                            val key = "${file.absolutePath}#$faceIdx"
                            val cache = FontCoverageParser.fontCoverageCache
                            // A cached table is reused without opening the file. A failed parse
                            // yields null and is never cached, so it is tried again on the next
                            // scan.
                            cache[key] ?: runCatching {
                                RandomAccessFile(file, "r").use { raf ->
                                    FontCoverageParser.parseCmap(raf, faceIdx)
                                }
                            }.getOrNull()?.also { cache[key] = it }
                        } else null
                        if (coverage == null) break // 超出 face 数量，或文件不存在 → 跳过同文件剩余 face
                        // A face without this probe code point is not kept, but scanning moves on
                        // to the next face of the same file.
                        if (coverage.supportsCodePoint(0x4E2D)) {
                            result += SystemFont(family, file, faceIdx, cls, coverage)
                            // 该 face 同时覆盖“国”“体”时不再扫描同文件剩余 face
                            if (coverage.supportsCodePoint(0x56FD) && coverage.supportsCodePoint(0x4F53)) break
                        }
                    }
                }
            }
            // Nothing is cached here beyond the coverage tables, so every call rescans the
            // directories.
            return result
        }
    }

}
