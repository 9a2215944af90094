/*
 * Declares suspending game calls: game list, per-package config, server nodes for a user, game
 * details, starting and stopping acceleration on a line, and speed log submission.
 */
package com.dornenor.domain.repository

interface GameRepository {
    suspend fun fetchGameList(): Any

    suspend fun fetchGameConfig(packageName: String, clientId: String): com.dornenor.core.result.CallResult<com.dornenor.domain.model.GameListConfig>

    suspend fun fetchServerNodes(userId: String): com.dornenor.core.result.CallResult<List<com.dornenor.domain.model.GameServerNode>>

    suspend fun fetchGameDetail(gameId: String): Any

    suspend fun startAcceleration(gameId: String, line: String): Any

    suspend fun stopAcceleration(gameId: String): Any

    suspend fun submitSpeedLog(gameId: String, loadFunds: String, mode: String): Any
}
