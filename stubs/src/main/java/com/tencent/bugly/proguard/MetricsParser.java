/*
 * Stand-in for Bugly Pro's metrics parser base (the project's copied GpuMetricsAdapter extends it):
 * extract picks named values out of raw data of type T; getTypeKey names the metric type.
 */
package com.tencent.bugly.proguard;

import java.util.Map;

public abstract class MetricsParser<T> {

    public abstract Map<String, Integer> extract(T data);

    public abstract String getTypeKey();
}
