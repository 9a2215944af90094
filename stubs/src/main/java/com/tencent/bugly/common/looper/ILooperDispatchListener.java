/*
 * Stand-in for Bugly Pro's looper message-dispatch listener type (LooperDispatchWatcher takes one).
 */
package com.tencent.bugly.common.looper;

public interface ILooperDispatchListener {
}
