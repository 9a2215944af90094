/*
 * Compares OcrRect objects by top plus bottom, which is twice the vertical center, so no division
 * is needed. For example, top 10 and bottom 30 give 40, against 44 for top 20 and bottom 24.
 */
package com.dornenor.feature.float_.translate;

public final class SumComparator<T> implements java.util.Comparator {
    @Override
    public final int compare(Object first, Object second) {
        java.lang.Comparable firstSum;
        java.lang.Comparable secondSum;
        com.dornenor.feature.float_.translate.OcrRect firstRect = (com.dornenor.feature.float_.translate.OcrRect) first;
        firstSum = java.lang.Integer.valueOf(firstRect.bottom + firstRect.top);
        com.dornenor.feature.float_.translate.OcrRect secondRect = (com.dornenor.feature.float_.translate.OcrRect) second;
        secondSum = java.lang.Integer.valueOf(secondRect.bottom + secondRect.top);
        return com.alipay.security.mobile.module.c.b.m(firstSum, secondSum);
    }
}
