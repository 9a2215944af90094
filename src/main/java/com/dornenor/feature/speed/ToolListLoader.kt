/*
 * Supplies the tools stored in StateCache, and returns null when the read throws.
 */
package com.dornenor.feature.speed

object ToolListLoader : () -> List<ToolItem>? {
    override fun invoke(): List<ToolItem>? {
        return runCatching { SpeedToolsCache.cache.loadTools() }.getOrNull()
    }
}
