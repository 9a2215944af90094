/*
 * Stand-in for the Pangle ad SDK's load type: LOAD to show now, PRELOAD to fill the cache.
 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD,
    PRELOAD
}
