/*
 * Turns a JSON object's items array into ToolItems, one per element, and is handed to
 * SpeedListLoader as its parser.
 */
package com.dornenor.feature.speed

import com.google.gson.JsonParser

class ToolItemParser(private val filter: SpeedListViewModel.Companion) : (String) -> List<ToolItem> {
    override fun invoke(json: String): List<ToolItem> {
        // Malformed JSON throws from parseString, and a root that is not an object throws from
        // asJsonObject.
        val root = JsonParser.parseString(json).asJsonObject
        val itemsElement = root.get("items")
        // A missing or null items field gives an empty list. Any other value that is not an array
        // fails check with IllegalStateException.
        if (itemsElement == null || itemsElement.isJsonNull) return emptyList()
        check(itemsElement.isJsonArray) { "Expected JsonArray for items" }
        val jsonArray = itemsElement.asJsonArray
        return jsonArray.map { element ->
            val obj = element.asJsonObject
            // Each field falls back to "" when it is absent or not primitive. For example,
            // {"title":"A","icon":null} yields title "A", icon "" and url "". An element that is
            // not an object throws.
            ToolItem(
                title = obj.get("title")?.takeIf { it.isJsonPrimitive }?.asString ?: "",
                icon = obj.get("icon")?.takeIf { it.isJsonPrimitive }?.asString ?: "",
                url = obj.get("url")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
            )
        }
    }
}
