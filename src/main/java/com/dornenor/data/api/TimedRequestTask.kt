/*
 * Packages a request as a () -> String that ApiService.connectServer hands to runInterruptible.
 * invoke sends it through sendRequest with a fixed overall wait, runs the same logout check and
 * handles errors the same way invokeApi does.
 */
package com.dornenor.data.api

import android.util.Log
import java.util.concurrent.CancellationException

class TimedRequestTask(
    private val api: ApiService,
    private val method: String,
    private val params: Map<String, Any?>,
    private val action: () -> String
) : () -> String {
    /**
     * Passed to sendRequest as maxWaitTime; the permit and worker limits set by priority still
     * apply on their own.
     */
    private val timeoutMillis: Long = 8000L

    override fun invoke(): String {
        return try {
            val response = api.sendRequest(method, timeoutMillis, action)
            if (method != "logout") api.recordLogout(params, response)
            response
        } catch (error: InterruptedException) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: LinkageError) {
            Log.e("DorneNorApi", "request unavailable", error)
            throw IllegalStateException("本地网络组件不可用", error)
        } catch (error: Throwable) {
            Log.e("DorneNorApi", "request $method failed: ${error.message}", error)
            throw error
        }
    }
}
