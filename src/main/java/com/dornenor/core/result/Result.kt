/*
 * Holds an operation's outcome as success with data, an error with code, message and optional
 * cause, or empty; map transforms only success data.
 */
package com.dornenor.core.result

sealed class Result<out T> {
    data class Success<T>(val data: T) : Result<T>()
    data class Error(val code: Int, val message: String, val exception: Throwable?) : Result<Nothing>()
    object Empty : Result<Nothing>()

    fun <R> map(transform: (T) -> R): Result<R> = when (this) {
        is Success -> Success(transform(data))
        is Error -> this
        is Empty -> Empty
    }
}
