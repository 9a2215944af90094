/*
 * Stores a point with double coordinates. Equality uses Double.compare, so NaN equals NaN and 0.0
 * differs from -0.0; this matches hashCode, which is built from doubleToLongBits.
 */
package com.dornenor.feature.float_.translate;

/**
 * OCR 结果中的坐标点。
 */
public final class OcrPoint {
    public final double x;
    public final double y;

    public OcrPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof com.dornenor.feature.float_.translate.OcrPoint)) {
            return false;
        }
        com.dornenor.feature.float_.translate.OcrPoint ocrPoint = (com.dornenor.feature.float_.translate.OcrPoint) obj;
        if (Double.compare(this.x, ocrPoint.x) == 0 && Double.compare(this.y, ocrPoint.y) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long xBits = Double.doubleToLongBits(this.x);
        long yBits = Double.doubleToLongBits(this.y);
        // Each coordinate's 64 bits are folded by XOR of the high and low halves, as
        // Double.hashCode does, and the two results are combined with 31.
        return (((int) (xBits ^ (xBits >>> 32))) * 31) + ((int) ((yBits >>> 32) ^ yBits));
    }

    @Override
    public final java.lang.String toString() {
        return "OcrPoint(x=" + this.x + ", y=" + this.y + ")";
    }
}
