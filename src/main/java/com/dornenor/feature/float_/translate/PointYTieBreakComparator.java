/*
 * Orders OcrPoint objects by x through the wrapped comparator and falls back to y on a tie; for
 * example, (3, 7) and (3, 2) fall through to m(7.0, 2.0).
 */
package com.dornenor.feature.float_.translate;

public final class PointYTieBreakComparator<T> implements java.util.Comparator {
    public final java.util.Comparator baseComparator;

    public PointYTieBreakComparator(PointXComparator pointXComparator) {
        this.baseComparator = pointXComparator;
    }

    @Override
    public final int compare(Object first, Object second) {
        int compare = this.baseComparator.compare(first, second);
        if (compare == 0) {
            return com.alipay.security.mobile.module.c.b.m(java.lang.Double.valueOf(((com.dornenor.feature.float_.translate.OcrPoint) first).y), java.lang.Double.valueOf(((com.dornenor.feature.float_.translate.OcrPoint) second).y));
        }
        return compare;
    }
}
