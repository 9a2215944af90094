/*
 * Stand-in for Bugly Pro's monitor limits (the project's copied CustomEventManager reads them).
 */
package com.tencent.bugly.proguard;

public class MonitorConfig {

    private final int maxDimensionCount;
    private final int maxMetricCount;

    public MonitorConfig(int maxDimensionCount, int maxMetricCount) {
        this.maxDimensionCount = maxDimensionCount;
        this.maxMetricCount = maxMetricCount;
    }

    public int getMaxDimensionCount() {
        return maxDimensionCount;
    }

    public int getMaxMetricCount() {
        return maxMetricCount;
    }
}
