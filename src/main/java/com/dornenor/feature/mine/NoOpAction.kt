/*
 * Shared action that does nothing, used where a dialog button needs no effect.
 */
package com.dornenor.feature.mine

object NoOpAction: () -> Unit {
    override fun invoke() {}
}
