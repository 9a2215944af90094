/*
 * Shared no-op callback, used wherever a cleanup has nothing to undo.
 */
package com.dornenor.core.ui

object UnitAction : () -> Unit {
    override fun invoke() = Unit
}
