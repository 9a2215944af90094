/*
 * Does nothing when invoked; it serves as the purchase dialog's confirm callback.
 */
package com.dornenor.feature.speed

object NoOpAction2 : () -> Unit {
    override operator fun invoke() {
    }
}
