/*
 * Pulls GPU values from a map of metric groups: extract returns the values of the group under key
 * 7, or null when it is absent, and getTypeKey labels them gpu.
 */
package com.tencent.bugly.proguard;

import java.util.Map;

public class GpuMetricsAdapter extends MetricsParser<Map<Integer, MetricGroup>> {

    @Override
    public Map<String, Integer> extract(Map<Integer, MetricGroup> data) {
        MetricGroup gp = data.get(7);
        Map<String, Integer> out = null;
        if (null != gp) {
            out = gp.getValues();
        }
        return out;
    }

    @Override
    public String getTypeKey() {
        return "gpu";
    }
}
