/*
 * Stand-in for RMonitor's queue of sampled looper stacks (StackQueueProvider hands them back).
 */
package com.tencent.rmonitor.looper.meta;

public class StackQueue {
}
