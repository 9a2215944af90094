/*
 * Compares OcrPoint objects by x, boxed as Double; PointYTieBreakComparator wraps it to order
 * points with equal x by y.
 */
package com.dornenor.feature.float_.translate;

public final class PointXComparator<T> implements java.util.Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return com.alipay.security.mobile.module.c.b.m(java.lang.Double.valueOf(((com.dornenor.feature.float_.translate.OcrPoint) first).x), java.lang.Double.valueOf(((com.dornenor.feature.float_.translate.OcrPoint) second).x));
    }
}
