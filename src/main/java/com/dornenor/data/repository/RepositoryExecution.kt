/*
 * Runs repository work on a chosen dispatcher and turns any ordinary exception into a logged
 * Failure, while letting coroutine cancellation through untouched.
 */
package com.dornenor.data.repository

import android.util.Log
import com.alipay.a.b.a
import com.dornenor.core.result.CallResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal suspend fun <T> runRepositoryWork(context: CoroutineDispatcher, block: suspend () -> CallResult<T>): CallResult<T> {
    return try {
        a.Q(context) { block() }
    } catch (error: CancellationException) {
        // Rethrown so cancellation reaches the caller rather than being reported as a network
        // failure.
        throw error
    } catch (error: Exception) {
        // Prefers the first frame from com.dornenor code; with an empty stack trace origin is null
        // and the log prints null parts.
        val origin = error.stackTrace.firstOrNull { frame ->
            frame.className.startsWith("com.dornenor")
        } ?: error.stackTrace.firstOrNull()
        // Guarded so a failing Log call can never replace the Failure result.
        runCatching {
            Log.e(
                "RepositoryExecution",
                "repository failure type=${error::class.java.name} origin=${origin?.className}.${origin?.methodName}:${origin?.lineNumber}"
            )
        }
        CallResult.Failure(-1, "请求失败，请检查网络后重试", error)
    }
}

internal suspend fun <T> runRepositoryWorkOnDefault(block: suspend () -> CallResult<T>): CallResult<T> {
    return runRepositoryWork(Dispatchers.Default, block)
}
