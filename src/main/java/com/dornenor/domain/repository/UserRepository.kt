package com.dornenor.domain.repository

import com.dornenor.core.result.Result
import com.dornenor.domain.model.AppConfig
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.User

/**
 * Every call returns a Result; logout and submitSpeedRequest report only success or failure.
 */
interface UserRepository {
    suspend fun fetchUserInfo(): Result<User>
    suspend fun fetchAccelerationInfo(): Result<AppConfig>
    suspend fun fetchGameDetail(gid: String): Result<Game>
    suspend fun logout(): Result<Unit>
    suspend fun submitSpeedRequest(): Result<Unit>
}
