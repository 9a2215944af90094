/*
 * Delivers one boolean outcome exactly once: complete hands pending callbacks back for the caller
 * to invoke outside the lock, while later subscribers get the value back instead of being
 * registered.
 */
package com.dornenor.vpn

/**
 * 一次性布尔终态广播器。
 *
 * 终态前的订阅被登记，完成时以快照形式交还给调用方；完成后的订阅直接得到终态值。
 */
class BooleanTerminalCallbackHub {

    private val lock = Any()
    private val callbacks = mutableListOf<(Boolean) -> Unit>()
    private var completed = false
    private var terminalValue = false

    /** 标记终态并返回首次终态需要投递的回调快照；重复终态返回 null。 */
    fun complete(value: Boolean): List<(Boolean) -> Unit>? {
        synchronized(lock) {
            // Only the first complete wins; later calls return null and their values are ignored,
            // so callbacks are never delivered twice.
            if (completed) return null
            completed = true
            terminalValue = value
            val snapshot = callbacks.toList()
            callbacks.clear()
            return snapshot
        }
    }

    fun subscribe(callback: (Boolean) -> Unit): Subscription {
        synchronized(lock) {
            return if (completed) {
                Subscription.Completed(terminalValue)
            } else {
                callbacks.add(callback)
                Subscription.Registered
            }
        }
    }

    sealed class Subscription {
        data class Completed(val value: Boolean) : Subscription()
        object Registered : Subscription()
    }
}
