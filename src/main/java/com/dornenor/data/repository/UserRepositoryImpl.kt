/*
 * Each method sends one named backend call through ApiService.invokeApi, wrapped in
 * runRepositoryWorkOnDefault, and turns the raw response into a CallResult with ResponseParser.
 * The write calls use parseSimple to get a Boolean result, while getUserInfo parses the response
 * into a UserInfoDto and converts it to the domain User. The class holds no state of its own, so
 * calls are independent and can be made in any order.
 */
package com.dornenor.data.repository

import com.dornenor.core.result.CallResult
import com.dornenor.data.api.ApiService
import com.dornenor.data.api.ModifyUserInfoCall
import com.dornenor.data.api.SaveFeedbackCall
import com.dornenor.data.api.SetWatchRecordTask
import com.dornenor.data.api.UserInfoCall
import com.dornenor.data.model.UserInfoDto
import com.dornenor.data.model.mapper.toDomain
import com.dornenor.data.parser.ResponseParser
import com.dornenor.domain.model.User
import com.dornenor.domain.repository.UserRepository

/** 用户仓库：获取用户信息、修改资料、提交反馈与设置观看记录 */
class UserRepositoryImpl(
    private val api: ApiService
) : UserRepository {

    override suspend fun modifyUserInfo(
        sessionId: String,
        phone: String,
        code: String,
        username: String
    ): CallResult<Boolean> = runRepositoryWorkOnDefault {
        // 头像不在此处修改，固定传空
        val headPng = ""
        // The same five values, including the empty headPng, go into both the parameter map and
        // ModifyUserInfoCall, so any added or renamed field must be changed in both places.
        val resp = api.invokeApi(
            "modifyUserInfo",
            mapOf(
                "sessionId" to sessionId,
                "phone" to phone,
                "code" to code,
                "username" to username,
                "headPng" to headPng
            ),
            ModifyUserInfoCall(sessionId, phone, code, username, headPng)
        )
        ResponseParser.parseSimple(resp)
    }

    override suspend fun getUserInfo(sessionId: String): CallResult<User> = runRepositoryWorkOnDefault {
        val resp = api.invokeApi("getUserInfo", mapOf("sessionId" to sessionId), UserInfoCall(sessionId))
        ResponseParser.parse(resp, UserInfoDto::class.java).map { it.toDomain() }
    }

    override suspend fun saveFeedback(
        sessionId: String,
        typeId: String,
        content: String,
        contact: String
    ): CallResult<Boolean> = runRepositoryWorkOnDefault {
        // As with modifyUserInfo, the map and SaveFeedbackCall must carry the same four values.
        val resp = api.invokeApi(
            "saveFeedback",
            mapOf("sessionId" to sessionId, "typeId" to typeId, "content" to content, "contact" to contact),
            SaveFeedbackCall(sessionId, typeId, content, contact)
        )
        ResponseParser.parseSimple(resp)
    }

    override suspend fun setWatchRecord(sessionId: String): CallResult<Boolean> = runRepositoryWorkOnDefault {
        // Only the session id is sent, so the server decides which record is set.
        val resp = api.invokeApi("setWatchRecord", mapOf("sessionId" to sessionId), SetWatchRecordTask(sessionId))
        ResponseParser.parseSimple(resp)
    }

}
