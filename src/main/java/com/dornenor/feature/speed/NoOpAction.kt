/*
 * Shared callback that does nothing, for dialog buttons that need no action.
 */
package com.dornenor.feature.speed

/**
 * 空操作回调
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
