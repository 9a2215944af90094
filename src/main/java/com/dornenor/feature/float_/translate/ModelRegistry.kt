/*
 * Describes the OCR model files with their sizes and SHA-256 digests, and builds an ordered list
 * of download sources for each model. The detection, recognition and orientation-classification
 * models form the default bundle. The five-argument constructor ties each of them to the shared
 * component ID and an empty script. The Korean and Cyrillic recognition models carry their own
 * component ID and a script tag. scriptForLang maps a language code onto those script tags, so
 * callers can pick the matching model group.
 */
package com.dornenor.feature.float_.translate

/**
 * Registry of OCR model files and the sources they can be downloaded from.
 */
object ModelRegistry {

    /**
     * The domestic flag is true for every source that downloadSources builds except the
     * HuggingFace one.
     */
    data class DownloadSource(
        val name: String,
        val url: String,
        val domestic: Boolean,
    )

    /**
     * @param id           Model ID
     * @param componentId  Component ID; models of the default bundle belong to ocr-ppocrv6-small
     * @param fileName     Model file name
     * @param relativePath Path of the model inside the RapidOCR model repository
     * @param size         File size in bytes
     * @param sha256       SHA-256 for integrity check
     * @param script       Recognition script, empty for the default bundle
     */
    data class ModelSpec(
        val id: String,
        val componentId: String,
        val fileName: String,
        val relativePath: String,
        val size: Long,
        val sha256: String,
        val script: String,
    ) {
        /**
         * Used by the default bundle specs, so they only pass file details; componentId becomes
         * ocr-ppocrv6-small and script stays empty.
         */
        constructor(
            id: String,
            fileName: String,
            relativePath: String,
            size: Long,
            sha256: String,
        ) : this(
            id = id,
            componentId = "ocr-ppocrv6-small",
            fileName = fileName,
            relativePath = relativePath,
            size = size,
            sha256 = sha256,
            script = "",
        )

        /**
         * Sources come in a fixed order: ModelScope first, then the optional custom base, then the
         * two component CDN entries, then HuggingFace last. ModelScope and HuggingFace URLs use
         * relativePath, while the custom and CDN URLs use only fileName.
         */
        fun downloadSources(customPath: String?): List<DownloadSource> {
            val sources = mutableListOf<DownloadSource>(
                DownloadSource(
                    name = "ModelScope",
                    url = "https://www.modelscope.cn/models/RapidAI/RapidOCR/resolve/v3.10.0/$relativePath",
                    domestic = true,
                ),
            )
            // Whitespace is trimmed first and then slashes at both ends, so " /models/ " becomes
            // "models" and the URL gets exactly one slash before fileName. A null or blank
            // customPath adds no custom source.
            val customBase = customPath?.trim()?.trim('/').orEmpty()
            if (customBase.isNotEmpty()) {
                sources += DownloadSource(
                    name = "AppCDN-Custom",
                    url = "$customBase/$fileName",
                    domestic = true,
                )
            }
            // Specs built with the secondary constructor always have a non-blank componentId, so
            // they always get both CDN entries.
            if (componentId.isNotBlank()) {
                sources += DownloadSource(
                    name = "AppCDN",
                    url = "https://dl.cdn.example/ocr/components/$componentId/rapidocr-3.10.0/$fileName",
                    domestic = true,
                )
                sources += DownloadSource(
                    name = "AppCDN-Backup",
                    url = "https://udl.cdn.example/ocr/components/$componentId/rapidocr-3.10.0/$fileName",
                    domestic = true,
                )
            }
            // Always appended, so every spec has at least the ModelScope and HuggingFace sources.
            sources += DownloadSource(
                name = "HuggingFace",
                url = "https://huggingface.co/ml-resources/RapidOCR/resolve/9e3e86b140e395f7cc8fd546e809def4c7a45ff4/$relativePath",
                domestic = false,
            )
            return sources
        }
    }

    /**
     * The match ignores case, so "KO" gives "ko" and "UK" gives "cyrillic". Any other code,
     * including an empty one, gives "", which is the script value of the default bundle models.
     */
    fun scriptForLang(lang: String): String {
        return when (lang.lowercase()) {
            "ko" -> "ko"
            "ru", "uk" -> "cyrillic"
            else -> ""
        }
    }

// Language code pattern, case-insensitive
// jp/japan/kr/korea/ru/russia only match as standalone tokens, bounded by the string ends
// or by characters that are neither letters nor digits
val langCodePattern = Regex("""(?i)(?:^|[^a-z0-9])(jp|japan|kr|korea|ru|russia)(?:$|[^a-z0-9])""")

    // ── Default bundle models ──

    val detSmallSpec = ModelSpec(
        id = "ppocrv6-det-small",
        fileName = "PP-OCRv6_det_small.onnx",
        relativePath = "onnx/PP-OCRv6/det/PP-OCRv6_det_small.onnx",
        size = 9_929_594L,
        sha256 = "090f04abcd9d9a7498bc4ebf677e4cb9bdce1fe4197ddb7e529f1ef44e1ff94f",
    )

    val recSmallSpec = ModelSpec(
        id = "ppocrv6-rec-small",
        fileName = "PP-OCRv6_rec_small.onnx",
        relativePath = "onnx/PP-OCRv6/rec/PP-OCRv6_rec_small.onnx",
        size = 21_234_383L,
        sha256 = "6f327246b50388f3c176ae304bd95767ea6dc0c9ae92153ef8cbe210b3c14884",
    )

    /**
     * Taken from the PP-OCRv5 directory, while detection and recognition are PP-OCRv6, yet it
     * still belongs to the default bundle component.
     */
    val clsMobileSpec = ModelSpec(
        id = "ppocrv5-cls-mobile",
        fileName = "ch_PP-LCNet_x0_25_textline_ori_cls_mobile.onnx",
        relativePath = "onnx/PP-OCRv5/cls/ch_PP-LCNet_x0_25_textline_ori_cls_mobile.onnx",
        size = 1_018_508L,
        sha256 = "54379ae5174d026780215fc748a7f31910dee36818e63d49e17dc598ecc82df7",
    )

    // ── Script-specific recognition models ──

    private val koreanRecSpec = ModelSpec(
        id = "ppocrv5-rec-korean",
        componentId = "ocr-korean",
        fileName = "korean_PP-OCRv5_rec_mobile.onnx",
        relativePath = "onnx/PP-OCRv5/rec/korean_PP-OCRv5_rec_mobile.onnx",
        size = 13_488_748L,
        sha256 = "cd6e2ea50f6943ca7271eb8c56a877a5a90720b7047fe9c41a2e541a25773c9b",
        script = "ko",
    )

    /**
     * Unlike the Korean spec, this one is public, and it appears only in koreanCyrillicModels.
     */
    val cyrillicRecSpec = ModelSpec(
        id = "ppocrv5-rec-cyrillic",
        componentId = "ocr-cyrillic",
        fileName = "cyrillic_PP-OCRv5_rec_mobile.onnx",
        relativePath = "onnx/PP-OCRv5/rec/cyrillic_PP-OCRv5_rec_mobile.onnx",
        size = 8_074_092L,
        sha256 = "90f761b4bfcce0c8c561c0cb5c887b0971d3ec01c32164bdf7374a35b0982711",
        script = "cyrillic",
    )

    // ── Group specifications ──

    /** Default pack */
    val defaultModels = listOf(detSmallSpec, recSmallSpec, clsMobileSpec)

    /**
     * Holds only the Korean model; the Cyrillic model is offered only together with it in
     * koreanCyrillicModels.
     */
    val koreanModels = listOf(koreanRecSpec)

    /** Korean and Cyrillic recognition models */
    val koreanCyrillicModels = listOf(koreanRecSpec, cyrillicRecSpec)

}
