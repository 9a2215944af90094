/*
 * Stand-in for Bugly Pro's group of named metric values (the project's copied GpuMetricsAdapter
 * reads getValues).
 */
package com.tencent.bugly.proguard;

import java.util.Map;

public class MetricGroup {

    private final Map<String, Integer> values;

    public MetricGroup(Map<String, Integer> values) {
        this.values = values;
    }

    public Map<String, Integer> getValues() {
        return values;
    }
}
