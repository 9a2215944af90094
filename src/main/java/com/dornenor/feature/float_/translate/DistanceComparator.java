/*
 * Compares arrays of three doubles by their squared Euclidean distance from reference; the square
 * root is skipped because it does not change the order.
 */
package com.dornenor.feature.float_.translate;

/**
 * 按与参考点的平方距离从大到小排序。
 */
public final class DistanceComparator<T> implements java.util.Comparator {
    public final double[] reference;

    public DistanceComparator(double[] reference) {
        this.reference = reference;
    }

    @Override
    public final int compare(Object first, Object second) {
        // The second point's distance is computed first and passed as m's first argument, the
        // reverse of compare's parameter order. With reference {0,0,0}, first {1,0,0} and second
        // {2,0,0}, this gives m(4.0, 1.0).
        double[] secondPoint = (double[]) second;
        double secondComponent = secondPoint[0];
        double[] reference = this.reference;
        double secondDx = secondComponent - reference[0];
        double secondDy = secondPoint[1] - reference[1];
        double secondDz = secondPoint[2] - reference[2];
        double secondDistance = (secondDz * secondDz) + ((secondDy * secondDy) + (secondDx * secondDx));
        double[] firstPoint = (double[]) first;
        double firstDx = firstPoint[0] - reference[0];
        double firstDy = firstPoint[1] - reference[1];
        double firstDz = firstPoint[2] - reference[2];
        return com.alipay.security.mobile.module.c.b.m(java.lang.Double.valueOf(secondDistance), java.lang.Double.valueOf((firstDz * firstDz) + ((firstDy * firstDy) + (firstDx * firstDx))));
    }
}
