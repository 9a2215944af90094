/*
 * Sends the order request for a game and package straight to accelRepository.createOrder.
 */
package com.dornenor.feature.speed

internal suspend fun GameDetailViewModel.requestAccelerationOrder(
    odid: String,
    gameId: String,
    packageName: String
) = accelRepository.createOrder(odid, gameId, packageName)
