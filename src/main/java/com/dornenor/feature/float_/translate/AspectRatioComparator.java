/*
 * Compares Integer indices into candidates by the width divided by the height of each candidate's
 * crop. The division is done in double, so a 300x32 crop gives 9.375 instead of 9.
 */
package com.dornenor.feature.float_.translate;

public final class AspectRatioComparator<T> implements java.util.Comparator {
    public final java.util.List candidates;

    public AspectRatioComparator(java.util.ArrayList arrayList) {
        this.candidates = arrayList;
    }

    @Override
    public final int compare(Object first, Object second) {
        java.util.List list = this.candidates;
        // A crop of height zero gives Infinity or NaN here instead of throwing, because the
        // division is done in double.
        return com.alipay.security.mobile.module.c.b.m(java.lang.Double.valueOf(((double) ((com.dornenor.feature.float_.translate.OnnxOcrEngine.Candidate) list.get(((Number) first).intValue())).crop.width) / ((double) ((com.dornenor.feature.float_.translate.OnnxOcrEngine.Candidate) list.get(((Number) first).intValue())).crop.height)), java.lang.Double.valueOf(((double) ((com.dornenor.feature.float_.translate.OnnxOcrEngine.Candidate) list.get(((Number) second).intValue())).crop.width) / ((double) ((com.dornenor.feature.float_.translate.OnnxOcrEngine.Candidate) list.get(((Number) second).intValue())).crop.height)));
    }
}
