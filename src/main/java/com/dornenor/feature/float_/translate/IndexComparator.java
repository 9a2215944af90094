/*
 * Sorts Integer indices by keys[index] and never changes the array; with keys {5, 2}, comparing
 * indices 0 and 1 passes 5 and 2 to m.
 */
package com.dornenor.feature.float_.translate;

/**
 * 按下标在数组中对应的值比较下标。
 */
public final class IndexComparator<T> implements java.util.Comparator {
    public final int[] keys;

    public IndexComparator(int[] keys) {
        this.keys = keys;
    }

    @Override
    public final int compare(Object first, Object second) {
        int intValue = ((Number) first).intValue();
        int[] keys = this.keys;
        return com.alipay.security.mobile.module.c.b.m(keys[intValue], keys[((Number) second).intValue()]);
    }
}
