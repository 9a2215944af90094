/*
 * Immutable value pair compared field by field, so two fingerprints built from the same length and
 * timestamp are equal and hash alike.
 */
package com.dornenor.feature.home;

/**
 * 已下载 APK 的轻量指纹，由文件长度和最后修改时间组成。
 */
public final class DownloadedApkFingerprint {

    public final long length;
    public final long lastModified;

    public DownloadedApkFingerprint(long length, long lastModified) {
        this.length = length;
        this.lastModified = lastModified;
    }

    @Override
    public String toString() {
        return "DownloadedApkFingerprint(length=" + length + ", lastModified=" + lastModified + ')';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadedApkFingerprint)) return false;
        DownloadedApkFingerprint that = (DownloadedApkFingerprint) o;
        return length == that.length && lastModified == that.lastModified;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit length into 32 bits by XORing its high and low halves, as Long.hashCode
        // does; e.g. length 1 gives 1, then lastModified 0 makes the result 31 * 1 + 0 = 31.
        int result = (int) (length ^ (length >>> 32));
        result = 31 * result + (int) (lastModified ^ (lastModified >>> 32));
        return result;
    }
}
