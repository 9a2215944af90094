/*
 * Compares OcrPoint objects by x, passing the raw doubles to m, not boxed Double values.
 */
package com.dornenor.feature.float_.translate;

public final class PointXSortComparator<T> implements java.util.Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return com.alipay.security.mobile.module.c.b.m(((com.dornenor.feature.float_.translate.OcrPoint) first).x, ((com.dornenor.feature.float_.translate.OcrPoint) second).x);
    }
}
