/*
 * Compares OcrItem objects by rect.left; TieBreakComparator wraps it to order items with equal
 * lefts by top.
 */
package com.dornenor.feature.float_.translate;

public final class NestedValueComparator<T> implements java.util.Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return com.alipay.security.mobile.module.c.b.m(java.lang.Integer.valueOf(((com.dornenor.feature.float_.translate.OcrItem) first).rect.left), java.lang.Integer.valueOf(((com.dornenor.feature.float_.translate.OcrItem) second).rect.left));
    }
}
