/*
 * Compares LumaSample objects by their luma field, passing both values to m.
 */
package com.dornenor.feature.float_.translate;

public final class ValueComparator<T> implements java.util.Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return com.alipay.security.mobile.module.c.b.m(((com.dornenor.feature.float_.translate.LumaSample) first).luma, ((com.dornenor.feature.float_.translate.LumaSample) second).luma);
    }
}
