/*
 * This is the third stage and wraps CandidateXComparator. On a tie it uses the other edge,
 * rect.top for vertical lines and rect.left for horizontal ones, which is the position along the
 * line's own direction.
 */
package com.dornenor.feature.float_.translate;

public final class CandidateYComparator<T> implements java.util.Comparator {
    public final java.util.Comparator baseComparator;

    public CandidateYComparator(CandidateXComparator candidateXComparator) {
        this.baseComparator = candidateXComparator;
    }

    @Override
    public final int compare(Object first, Object second) {
        java.lang.Comparable firstKey;
        java.lang.Comparable secondKey;
        int compare = this.baseComparator.compare(first, second);
        // For example, two horizontal lines that both have top 40, with lefts 300 and 10, fall
        // through to m(300, 10).
        if (compare == 0) {
            com.dornenor.feature.float_.translate.TextLayoutAnalyzer.LayoutLine firstLine = (com.dornenor.feature.float_.translate.TextLayoutAnalyzer.LayoutLine) first;
            if (firstLine.vertical) {
                firstKey = java.lang.Integer.valueOf(firstLine.rect.top);
            } else {
                firstKey = java.lang.Integer.valueOf(firstLine.rect.left);
            }
            com.dornenor.feature.float_.translate.TextLayoutAnalyzer.LayoutLine secondLine = (com.dornenor.feature.float_.translate.TextLayoutAnalyzer.LayoutLine) second;
            if (secondLine.vertical) {
                secondKey = java.lang.Integer.valueOf(secondLine.rect.top);
            } else {
                secondKey = java.lang.Integer.valueOf(secondLine.rect.left);
            }
            return com.alipay.security.mobile.module.c.b.m(firstKey, secondKey);
        }
        return compare;
    }
}
