/*
 * Both checks compare a token with the stored one under a single lock. runIfCurrent runs its block
 * only on a match and keeps holding the lock while it runs.
 */
package com.dornenor.feature.speed

internal class TokenGuard {
    internal val lock = Any()
    var token: Long = 0L

    fun isCurrent(token: Long): Boolean = synchronized(lock) { 
        token == this.token 
    }

    fun runIfCurrent(token: Long, block: () -> Unit): Boolean = synchronized(lock) {
        if (token != this.token) return false
        block()
        true
    }
}
