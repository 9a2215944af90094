/*
 * Raised when a queued native task does not start within the dispatcher's start timeout.
 */
package com.dornenor.data.api

import java.util.concurrent.TimeoutException

internal class WorkerTimeoutException(name: String, waitedMillis: Long) :
    TimeoutException("Native request $name waited ${waitedMillis}ms for a worker")
