/*
 * Raised when a PriorityGate waiter runs out of time; waitedMillis reports the clamped timeout,
 * not a measured duration.
 */
package com.dornenor.data.api

import java.util.concurrent.TimeoutException

internal class PriorityGateTimeoutException(waitedMillis: Long, lane: Int, name: String) :
    TimeoutException(
        "Native request $name (${ai.onnxruntime.n.n(lane)}) waited ${waitedMillis}ms for priority gate permit",
    )
