package com.dornenor.feature.speed

import com.dornenor.data.di.ServiceLocator

/**
 * Sends a password change through the user repository and discards the result, swallowing any
 * failure.
 */
private suspend fun completePositiveEvaluation(gameId: String, email: String, accountId: String, safeCode: String) {
    runCatching {
        val userRepository = ServiceLocator.userRepository()
        userRepository.saveFeedback(gameId, email, accountId, safeCode)
    }
}
