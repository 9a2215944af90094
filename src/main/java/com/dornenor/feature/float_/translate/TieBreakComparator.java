/*
 * Orders OcrItem objects by rect.left through the wrapped comparator, then by rect.top when the
 * lefts are equal. For example, items at left 10, top 50 and left 10, top 20 compare by m(50, 20).
 */
package com.dornenor.feature.float_.translate;

public final class TieBreakComparator<T> implements java.util.Comparator {
    public final java.util.Comparator baseComparator;

    public TieBreakComparator(NestedValueComparator nestedValueComparator) {
        this.baseComparator = nestedValueComparator;
    }

    @Override
    public final int compare(Object first, Object second) {
        int compare = this.baseComparator.compare(first, second);
        if (compare == 0) {
            return com.alipay.security.mobile.module.c.b.m(java.lang.Integer.valueOf(((com.dornenor.feature.float_.translate.OcrItem) first).rect.top), java.lang.Integer.valueOf(((com.dornenor.feature.float_.translate.OcrItem) second).rect.top));
        }
        return compare;
    }
}
