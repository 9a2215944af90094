/*
 * Timeout exception whose message names the request and how many milliseconds it waited.
 */
package com.dornenor.data.api

import java.util.concurrent.TimeoutException

class NativeRequestTimeoutException(name: String, waitedMillis: Long) :
    TimeoutException("Native request $name waited ${waitedMillis}ms for a worker")
