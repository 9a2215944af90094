/*
 * Asks the speed repository to accelerate a game in an area with a method.
 */
package com.dornenor.feature.speed

suspend fun GameDetailViewModel.fetchSpeedResult(
    gameId: String,
    areaId: String,
    methodId: String
): Any? = speedRepository.requestAcceleration(gameId, areaId, methodId)
