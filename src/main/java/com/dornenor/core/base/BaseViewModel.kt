/*
 * Gives view models a loading flag and an error text as state flows, plus a coroutine exception
 * handler that logs an uncaught failure and then sets both to a failed state.
 */
package com.dornenor.core.base

import android.util.Log
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

abstract class BaseViewModel : ViewModel() {

    val loading = MutableStateFlow(false)
    val loadingState: StateFlow<Boolean> = loading.asStateFlow()
    val errorMessage = MutableStateFlow<String?>(null)
    val errorMessageState: StateFlow<String?> = errorMessage.asStateFlow()

    // 未捕获协程异常的兜底处理：记录日志，重置加载状态并给出错误提示
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        val location = throwable.stackTrace.firstOrNull()
        // runCatching stops a throwing Log call from escaping the handler, so the state reset
        // below still runs.
        runCatching {
            Log.e(
                "BaseViewModel",
                "uncaught coroutine failure viewModel=${javaClass.simpleName} " +
                    "type=${throwable.javaClass.name} origin=${location?.className}." +
                    "${location?.methodName}:${location?.lineNumber}"
            )
        }
        loading.value = false
        errorMessage.value = "操作失败，请稍后重试"
    }
}
