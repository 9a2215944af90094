/*
 * This is the second stage of ordering layout lines. Ties from the vertical-flag comparison are
 * broken by each line's position across its reading direction: rect.left for vertical lines and
 * rect.top for horizontal ones.
 */
package com.dornenor.feature.float_.translate;

public final class CandidateXComparator<T> implements java.util.Comparator {
    public final java.util.Comparator baseComparator;

    public CandidateXComparator(CandidateScoreComparator candidateScoreComparator) {
        this.baseComparator = candidateScoreComparator;
    }

    @Override
    public final int compare(Object first, Object second) {
        java.lang.Comparable firstKey;
        java.lang.Comparable secondKey;
        int compare = this.baseComparator.compare(first, second);
        // A zero from the base comparator means both lines have the same vertical flag, so both
        // keys come from the same rect edge. For example, two horizontal lines with tops 40 and
        // 120 pass 40 and 120 to m.
        if (compare == 0) {
            com.dornenor.feature.float_.translate.TextLayoutAnalyzer.LayoutLine firstLine = (com.dornenor.feature.float_.translate.TextLayoutAnalyzer.LayoutLine) first;
            if (firstLine.vertical) {
                firstKey = java.lang.Integer.valueOf(firstLine.rect.left);
            } else {
                firstKey = java.lang.Integer.valueOf(firstLine.rect.top);
            }
            com.dornenor.feature.float_.translate.TextLayoutAnalyzer.LayoutLine secondLine = (com.dornenor.feature.float_.translate.TextLayoutAnalyzer.LayoutLine) second;
            if (secondLine.vertical) {
                secondKey = java.lang.Integer.valueOf(secondLine.rect.left);
            } else {
                secondKey = java.lang.Integer.valueOf(secondLine.rect.top);
            }
            return com.alipay.security.mobile.module.c.b.m(firstKey, secondKey);
        }
        return compare;
    }
}
