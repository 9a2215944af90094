/*
 * Presents an image tensor's packed three-byte pixels as a read-only pixel surface, returning each
 * pixel as an int whose top byte is always 0xFF.
 */
package com.dornenor.feature.float_.translate

import com.alipay.security.mobile.module.util.d

class PixelSurfaceAdapter(
    private val image: ImageHolder.ImageTensor,
) : PixelSurface {

    override fun getWidth(): Int = image.width

    override fun getHeight(): Int = image.height

    override fun getPixel(x: Int, y: Int): Int {
        val clampedX = d.p(x, 0, image.width - 1)
        val clampedY = d.p(y, 0, image.height - 1)
        // Pixels are stored row by row, three bytes each; for width 4, x=1, y=2 the base is
        // (2*4+1)*3 = 27.
        val base = (clampedY * image.width + clampedX) * 3
        val r = d.p(d.B(image.data[base]), 0, 255)
        val g = d.p(d.B(image.data[base + 1]), 0, 255)
        val b = d.p(d.B(image.data[base + 2]), 0, 255)
        // The first channel goes into the lowest byte, the third into bits 16..23.
        return (0xFF shl 24) or (b shl 16) or (g shl 8) or r
    }

    override fun setPixel(x: Int, y: Int, color: Int) {
        // Every write fails, so callers may only read.
        throw UnsupportedOperationException("Read-only PixelSurface")
    }
}
