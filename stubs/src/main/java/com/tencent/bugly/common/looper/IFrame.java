/*
 * Stand-in for Bugly Pro's per-frame callback type (FrameManager registers them).
 */
package com.tencent.bugly.common.looper;

public interface IFrame {
}
