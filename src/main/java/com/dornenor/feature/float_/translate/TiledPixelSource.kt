/*
 * Serves pixel reads and writes on a bitmap through a cache of full-width strips, each 64 rows
 * tall, with at most 10 strips held at once. getPixel and setPixel both go through getTile. On a
 * miss, getTile copies a strip out with getPixels. When the cache is full, it first evicts the
 * least recently touched strip, writing it back if edited. Edits live only in the cached arrays
 * until eviction or flush, so flush must run before the bitmap itself is read.
 */
package com.dornenor.feature.float_.translate

import android.graphics.Bitmap
import java.util.LinkedHashMap

/** 超大图只缓存有限数量的行条带，避免把整张图读进堆里。 */
internal class TiledPixelSource(
    private val bitmap: Bitmap,
    private val readOnly: Boolean
) : PixelSurface {
    private val tileSize = 64
    private val maxTiles = 10
    /**
     * Keyed by strip index, which is the row divided by 64; the limit of 10 strips is enforced in
     * getTile, not by the map.
     */
    private val tiles = LinkedHashMap<Int, Tile>(maxTiles + 2)
    /**
     * Shared access counter; each hit or load stamps a strip with the next value, so the smallest
     * stamp marks the least recently used strip.
     */
    private var lastAccess = 0L
    override fun getWidth(): Int = bitmap.width
    override fun getHeight(): Int = bitmap.height

    override fun getPixel(x: Int, y: Int): Int {
        // Out-of-range reads are clamped to the nearest edge pixel, while setPixel silently drops
        // out-of-range writes.
        val px = x.coerceIn(0, width - 1)
        val py = y.coerceIn(0, height - 1)
        val tile = getTile(py)
        return tile.pixels[(py - tile.top) * width + px]
    }

    override fun setPixel(x: Int, y: Int, c: Int) {
        if (readOnly || x < 0 || x >= width || y < 0 || y >= height) return
        val tile = getTile(y)
        // Alpha is forced to fully opaque whatever the caller passes.
        tile.pixels[(y - tile.top) * width + x] = c or 0xFF000000.toInt()
        tile.dirty = true
    }

    fun flush() {
        if (readOnly) return
        for (tile in tiles.values) {
            if (!readOnly && tile.dirty) {
                // Written strips stay cached and usable after flush; only their dirty flag is
                // cleared.
                bitmap.setPixels(tile.pixels, 0, width, 0, tile.top, width, tile.rows)
                tile.dirty = false
            }
        }
    }

    private fun getTile(y: Int): Tile {
        val py = y.coerceIn(0, height - 1)
        val index = py / tileSize
        tiles[index]?.let {
            it.lastAccess = ++lastAccess
            return it
        }
        if (tiles.size >= maxTiles) {
            // 淘汰最久未访问的条带，有改动的先写回位图
            val victim = tiles.values.minByOrNull { it.lastAccess }
            if (victim != null) {
                if (!readOnly && victim.dirty) {
                    bitmap.setPixels(
                        victim.pixels,
                        0,
                        width,
                        0,
                        victim.top,
                        width,
                        victim.rows
                    )
                    victim.dirty = false
                }
                tiles.remove(victim.index)
            }
        }
        val top = index * tileSize
        // Example: y = 130 gives strip 2 starting at row 128; on a 150-row bitmap that last strip
        // holds only 22 rows.
        val rows = minOf(tileSize, height - top)
        val pixels = IntArray(width * rows)
        bitmap.getPixels(pixels, 0, width, 0, top, width, rows)
        val tile = Tile(index, top, rows, pixels, ++lastAccess)
        tiles[index] = tile
        return tile
    }

    private class Tile(
        val index: Int,
        val top: Int,
        val rows: Int,
        val pixels: IntArray,
        var lastAccess: Long
    ) {
        var dirty: Boolean = false
    }
}
