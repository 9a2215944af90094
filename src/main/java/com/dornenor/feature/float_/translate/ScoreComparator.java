/*
 * Compares OcrDetBox objects by the y of their first point, passing both values to m; each box
 * needs at least one point.
 */
package com.dornenor.feature.float_.translate;

public final class ScoreComparator<T> implements java.util.Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return com.alipay.security.mobile.module.c.b.m(((com.dornenor.feature.float_.translate.OcrDetBox) first).points.get(0).y, ((com.dornenor.feature.float_.translate.OcrDetBox) second).points.get(0).y);
    }
}
