/*
 * Does nothing when invoked, for use where a callback with no effect is needed.
 */
package com.dornenor.feature.speed

object NoOpAction3 : () -> Unit {
    override fun invoke(): Unit {
    }
}
