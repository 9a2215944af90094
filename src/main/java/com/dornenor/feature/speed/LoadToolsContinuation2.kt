/*
 * Saves the tool list to the tools cache as a JSON array of title, icon and url objects, working
 * on the IO dispatcher. The shouldCommit check and the write both happen under the cache's lock,
 * so nothing is written when the check fails. An empty list writes an empty array.
 */
package com.dornenor.feature.speed

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.withContext

suspend fun loadToolsContinuation2(items: List<ToolItem>, shouldCommit: () -> Boolean) {
    withContext(kotlinx.coroutines.Dispatchers.IO) {
        synchronized(SpeedToolsCache.Companion.instance.lock) {
            if (!shouldCommit()) return@withContext
            val jsonArr = JsonArray()
            for (item in items) {
                val obj = JsonObject()
                obj.addProperty("title", item.title)
                obj.addProperty("icon", item.icon)
                obj.addProperty("url", item.url)
                jsonArr.add(obj)
            }
            val json = jsonArr.toString()
            SpeedToolsCache.Companion.instance.writeTools(json)
        }
    }
}
