/*
 * Compares Item objects by rect.left boxed as Integer, passing both values to m.
 */
package com.dornenor.feature.float_.translate;

public final class InnerValueComparator<T> implements java.util.Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return com.alipay.security.mobile.module.c.b.m(java.lang.Integer.valueOf(((com.dornenor.feature.float_.translate.Item) first).rect.left), java.lang.Integer.valueOf(((com.dornenor.feature.float_.translate.Item) second).rect.left));
    }
}
