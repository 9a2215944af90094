/*
 * A suspending call that cancels the pending order on the given server and returns its Result
 * unchanged.
 */
package com.dornenor.feature.speed

import com.dornenor.core.result.Result

internal class ConfirmDisconnectCall(private val model: GameDetailViewModel, private val pendingOrderId: String, private val serverId: String) : suspend () -> Result<*> { override suspend operator fun invoke(): Result<*> = model.acceleration.cancelOrder(pendingOrderId, serverId) }
