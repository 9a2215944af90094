/*
 * Lets code read and write a pixel grid by integer coordinates, with colors as packed ints,
 * without knowing how the grid is stored.
 */
package com.dornenor.feature.float_.translate;

/**
 * 可按坐标读写像素的表面。
 */
public interface PixelSurface {
    int getWidth();

    int getHeight();

    int getPixel(int x, int y);

    void setPixel(int x, int y, int color);
}
