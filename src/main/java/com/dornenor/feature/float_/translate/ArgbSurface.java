/*
 * Implements PixelSurface over a row-major int array in which pixel (x, y) sits at index y*width +
 * x. For example, in a 4x3 surface, pixel (2, 1) is at index 6.
 */
package com.dornenor.feature.float_.translate;

/**
 * 以 int 数组按行保存 ARGB 像素的表面：读取时坐标被夹到边界内，
 * 越界写入被忽略，写入的像素总是满不透明。
 */
public final class ArgbSurface implements PixelSurface {
    public final int width;
    public final int height;
    public final int[] pixels;

    public ArgbSurface(int width, int height) {
        // A negative product gives an empty array instead of a NegativeArraySizeException.
        int size = width * height;
        if (size < 0) {
            size = 0;
        }
        this.width = width;
        this.height = height;
        this.pixels = new int[size];
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getPixel(int x, int y) {
        // x and y pass through p with the ranges 0 to width-1 and 0 to height-1 before the array
        // is indexed.
        int clampedX = com.alipay.security.mobile.module.d.d.p(x, 0, this.width - 1);
        int clampedY = com.alipay.security.mobile.module.d.d.p(y, 0, this.height - 1);
        return this.pixels[(clampedY * this.width) + clampedX];
    }

    @Override
    public void setPixel(int x, int y, int color) {
        if (x < 0 || x >= this.width || y < 0 || y >= this.height) {
            return;
        }
        // OR with 0xFF000000 sets the top byte; for example, 0x00123456 is stored as 0xFF123456.
        this.pixels[(y * this.width) + x] = color | (-16777216); // 强制 alpha = 0xFF
    }
}
