/*
 * Compares LayoutLine objects by their vertical flag through m; this is the first key in the chain
 * that CandidateXComparator and CandidateYComparator build on.
 */
package com.dornenor.feature.float_.translate;

public final class CandidateScoreComparator<T> implements java.util.Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return com.alipay.security.mobile.module.c.b.m(((com.dornenor.feature.float_.translate.TextLayoutAnalyzer.LayoutLine) first).vertical, ((com.dornenor.feature.float_.translate.TextLayoutAnalyzer.LayoutLine) second).vertical);
    }
}
