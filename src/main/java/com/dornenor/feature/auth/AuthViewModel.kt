/*
 * Runs a caller-supplied login call in a coroutine and publishes its outcome through loginState,
 * rejecting duplicate submissions. executeLogin checks for a pending Empty state, claims
 * loginInFlight with compareAndSet, then sets Empty and awaits block. A success is passed with the
 * phone to onCommitLogin before it is published, and the flag is released in finally. The internal
 * constructor accepts a scope, a commit hook and a clock for injection. remainingCooldownMs treats
 * mutableRemainingMs as an end timestamp on that clock.
 */
package com.dornenor.feature.auth

import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import com.dornenor.core.base.BaseViewModel
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.model.LoginResult
import com.dornenor.domain.repository.AuthRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 认证模块 ViewModel
 *
 * 负责执行登录请求并发布登录状态。
 * 防重复提交使用 [AtomicBoolean] 的 compareAndSet 消除检查-设置的竞态窗口。
 *
 * @property authRepository 认证仓库实例（由 [ServiceLocator] 提供）
 */
class AuthViewModel internal constructor(
    internal val authRepository: AuthRepository,
    internal val scope: CoroutineScope? = null,
    private val onCommitLogin: (LoginResult, String) -> Unit = CommitLoginFunction,
    internal val elapsedRealtimeMs: () -> Long = SystemClock::elapsedRealtime,
    internal val cooldownMs: Long = 60_000L
) : BaseViewModel() {

    /**
     * Public no-argument constructor that takes the repository from ServiceLocator and repeats the
     * internal constructor's defaults.
     */
    constructor() : this(
        authRepository = ServiceLocator.provideAuthRepository(),
        scope = null,
        onCommitLogin = CommitLoginFunction,
        elapsedRealtimeMs = SystemClock::elapsedRealtime,
        cooldownMs = 60_000L
    )


    /** 登录请求防抖 */
    private val loginInFlight = AtomicBoolean(false)

    internal val codeSendInFlight = AtomicBoolean(false)

    /**
     * 登录状态 Flow。登录进行中为 [CallResult.Empty]，结束时为请求结果。
     */
    private val _loginState = MutableStateFlow<CallResult<LoginResult>?>(null)
    val loginState: StateFlow<CallResult<LoginResult>?> = _loginState.asStateFlow()

    /**
     * 验证码发送结果 Flow。发送中为 [CallResult.Empty]，结束时为请求结果。
     */
    internal val mutableToastMessage = MutableStateFlow<CallResult<Boolean>?>(null)
    val loginResult: StateFlow<CallResult<Boolean>?> = mutableToastMessage.asStateFlow()

    /**
     * 冷却结束时刻的 elapsedRealtime 时间戳（毫秒），0 表示无冷却。
     */
    internal val mutableRemainingMs = MutableStateFlow(0L)
    val remainingMs: StateFlow<Long> = mutableRemainingMs.asStateFlow()

    /** 距冷却结束的剩余毫秒数，不小于 0。 */
    private fun remainingCooldownMs(): Long {
        val now = elapsedRealtimeMs()
        // Example: an end of 100_000 with now at 40_000 leaves 60_000. Once now passes the end, or
        // the stored value is 0, the difference is negative and is clamped to 0.
        val remaining = mutableRemainingMs.value - now
        return if (remaining < 0L) 0L else remaining
    }

    /**
     * 执行登录操作。
     * 防重复提交：
     *   - `_loginState` 为 [CallResult.Empty] 表示登录正在进行中，直接返回
     *   - `loginInFlight` CAS 防止并发穿透
     * 通过 `block` 回调执行实际请求，将 `CallResult` 写入 `loginState`。
     *
     * @param phone 登录手机号，登录成功时与结果一并交给 onCommitLogin
     * @param block 登录执行回调，返回 CallResult<LoginResult>
     */
    fun executeLogin(phone: String, block: suspend () -> CallResult<LoginResult>) {
        // 正在登录时跳过重复提交
        if (_loginState.value is CallResult.Empty) return
        // The Empty check alone can let two quick calls through, because Empty is only written
        // inside the launched coroutine. The compareAndSet lets exactly one caller flip the flag
        // from false to true.
        if (!loginInFlight.compareAndSet(false, true)) return

        ((scope ?: viewModelScope)).launch {
            @Suppress("TooGenericExceptionCaught")
            try {
                // Publishing Empty makes later calls leave at the first check until a final state
                // replaces it.
                _loginState.value = CallResult.Empty
                val callResult = block()
                // 登录成功：交由 onCommitLogin 处理
                if (callResult is CallResult.Success) {
                    // This runs before the state is published, so observers only see Success after
                    // onCommitLogin returns. If it throws, the generic catch publishes a Failure
                    // instead.
                    onCommitLogin(callResult.value, phone)
                }
                _loginState.value = callResult
            } catch (e: CancellationException) {
                // Clearing to null keeps a cancelled login from leaving Empty in place, which
                // would block every later attempt. The rethrow keeps cancellation propagating.
                _loginState.value = null
                throw e
            } catch (e: Exception) {
                // Any other exception becomes a Failure with code -1, using a fallback message
                // when the exception has none.
                val msg = e.message ?: "登录失败，请稍后重试"
                _loginState.value = CallResult.Failure(code = -1, message = msg, cause = e)
            } finally {
                // Runs on success, failure and cancellation alike, so the flag never stays
                // claimed.
                loginInFlight.set(false)
            }
        }
    }


    /** 发送短信验证码：冷却中或已有请求在途时忽略。 */
    fun sendSms(phone: String) {
        if (remainingCooldownMs() > 0L || !codeSendInFlight.compareAndSet(false, true)) return
        (scope ?: viewModelScope).launch { sendSmsCodeContinuation(this@AuthViewModel, phone) }
    }

    /** 手机号 + 验证码登录。 */
    fun login(phone: String, code: String, version: String) =
        executeLogin(phone) { loginByPhoneContinuation(this, phone, code, version) }

    /** 账号 + 密码登录。 */
    fun loginByAccount(account: String, password: String, version: String) =
        executeLogin(account) { authRepository.login("2", account, password, version) }

    /** 一键登录：闪验 token 换取会话。 */
    fun oneKeyLogin(token: String, clientIp: String) =
        executeLogin("phone") { authRepository.flashLogin(token, clientIp) }
}
