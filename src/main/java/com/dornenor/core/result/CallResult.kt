/*
 * The outcome of every repository call: Success with the value, Failure with the code and message
 * that ResponseParser (or the repository's own guard) decided, Empty when there is nothing to give,
 * and Loading for screens that hold the state of a call still under way. Callers read a success as
 * `value` or `data` and a failure's message as `message` or `msg`; both names read the same field.
 */
package com.dornenor.core.result

sealed class CallResult<out T> {
    data class Success<T>(val value: T) : CallResult<T>() {
        /** The same value, under the name the screens read. */
        val data: T get() = value
    }

    /**
     * @property code the parser's code (-2 decrypt error, -3 curl error, -9 logout, -10 kick,
     * -11 error, -12 close, -1 anything else)
     */
    data class Failure(val code: Int, val message: String, val cause: Throwable? = null) : CallResult<Nothing>() {
        /** The same message, under the short name some callers read. */
        val msg: String get() = message
    }

    object Empty : CallResult<Nothing>()

    object Loading : CallResult<Nothing>()

    /** The value of a success, else null. */
    val successOrNull: T? get() = (this as? Success<T>)?.value

    /** Only a success runs [transform]; the other states pass through untouched. */
    fun <R> map(transform: (T) -> R): CallResult<R> = when (this) {
        is Success -> Success(transform(value))
        is Failure -> this
        Empty -> Empty
        Loading -> Loading
    }
}
