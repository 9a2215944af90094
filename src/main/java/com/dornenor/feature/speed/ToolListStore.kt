/*
 * Reads the persisted tool list under a lock as a JSON array of objects with title, icon and url.
 * A blank payload returns null. A non-array root, or any error such as an element that is not an
 * object, reports corruption and stores an empty string, so the next load returns null early.
 */
package com.dornenor.feature.speed

import com.google.gson.JsonObject
import com.google.gson.JsonParser

class ToolListStore(
        private val readPersisted: () -> String?,
        private val writePersisted: (String) -> Unit,
        private val onCorruptPayload: () -> Unit,
) {
    private val lock = Any()

    fun loadTools(): ArrayList<ToolItem>? = synchronized(lock) {
        val json = readPersisted()
        if (json.isNullOrBlank()) return null
        try {
            val root = JsonParser.parseString(json)
            if (!root.isJsonArray) {
                onCorruptPayload()
                writePersisted("")
                return null
            }
            ArrayList(root.asJsonArray.map { item ->
                val obj = item.asJsonObject
                ToolItem(
                        getStringField(obj, "title"),
                        getStringField(obj, "icon"),
                        getStringField(obj, "url"),
                )
            })
        } catch (e: Exception) {
            onCorruptPayload()
            writePersisted("")
            null
        }
    }

    /**
     * Missing, JSON null, object or array values become an empty string; numbers and booleans come
     * back as text via asString.
     */
    private fun getStringField(obj: JsonObject, key: String): String {
        val element = obj.get(key) ?: return ""
        return if (element.isJsonNull || !element.isJsonPrimitive) "" else element.asString
    }
}
