/*
 * An action that does nothing when invoked, usable as a default callback.
 */
package com.dornenor.core.ui

class NoOpUnitAction : () -> Unit {
    override fun invoke() {
        Unit
    }
}
