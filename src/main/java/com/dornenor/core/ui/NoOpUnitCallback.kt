/*
 * An empty callback, so invoking it has no effect and returns Unit.
 */
package com.dornenor.core.ui

class NoOpUnitCallback : () -> Unit {
    override fun invoke() {
        Unit
    }
}
