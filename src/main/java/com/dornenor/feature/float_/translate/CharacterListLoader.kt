/*
 * Builds the recognition model's character list from the session's embedded metadata and fails if
 * that entry is absent.
 */
package com.dornenor.feature.float_.translate

import ai.onnxruntime.OrtSession
import java.io.File

class CharacterListLoader(
    private val session: OrtSession,
    private val modelFile: File,
) : () -> List<String> {

    override fun invoke(): List<String> {
        val text = session.metadata.customMetadata["character"]
            ?: throw IllegalStateException("ONNX 识别模型缺少内嵌 character 元数据: ${modelFile.name}")
        var lines = text.replace("\r\n", "\n").split('\n')
        // A trailing newline leaves one empty entry at the end.
        if (lines.isNotEmpty() && lines.last().isEmpty()) {
            lines = lines.dropLast(1)
        }
        // Index 0 holds an empty entry and a space is appended last; for text "a\nb\n" the result
        // is "", a, b, " ".
        return buildList {
            add("")
            addAll(lines)
            add(" ")
        }
    }
}
