/*
 * Account-data calls as suspend functions returning CallResult: the user's profile, a profile edit
 * (phone with its SMS code, user name), feedback, and the reward-video watch record that credits
 * free time.
 */
package com.dornenor.domain.repository

import com.dornenor.core.result.CallResult
import com.dornenor.domain.model.User

interface UserRepository {
    suspend fun getUserInfo(sessionId: String): CallResult<User>
    suspend fun modifyUserInfo(sessionId: String, phone: String, code: String, username: String): CallResult<Boolean>
    suspend fun saveFeedback(sessionId: String, typeId: String, content: String, contact: String): CallResult<Boolean>
    suspend fun setWatchRecord(sessionId: String): CallResult<Boolean>
}
