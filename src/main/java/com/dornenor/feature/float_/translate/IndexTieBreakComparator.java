/*
 * Compares two box indices with the given IndexComparator first. When that comparator reports them
 * equal, the tie is broken by the x of the first point of each box in boxes.
 */
package com.dornenor.feature.float_.translate;

public final class IndexTieBreakComparator<T> implements java.util.Comparator {
    public final java.util.Comparator baseComparator;
    public final java.util.List boxes;

    public IndexTieBreakComparator(IndexComparator indexComparator, java.util.List list) {
        this.baseComparator = indexComparator;
        this.boxes = list;
    }

    @Override
    public final int compare(Object first, Object second) {
        int compare = this.baseComparator.compare(first, second);
        // The index values must be valid positions in boxes, and each box there needs at least one
        // point.
        if (compare == 0) {
            int intValue = ((Number) first).intValue();
            java.util.List list = this.boxes;
            compare = com.alipay.security.mobile.module.c.b.m(((com.dornenor.feature.float_.translate.OcrDetBox) list.get(intValue)).points.get(0).x, ((com.dornenor.feature.float_.translate.OcrDetBox) list.get(((Number) second).intValue())).points.get(0).x);
        }
        return compare;
    }
}
