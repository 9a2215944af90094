/*
 * Turns raw response strings into CallResult values. Every public parser first maps the two fixed
 * sentinel strings to failures, then reads a JSON object and sends any non-ok status to
 * resolveNonOkError. Next it checks the data element and then the root for a "type" marker through
 * businessError. Only after that does it convert the payload with the shared Gson instance. Any
 * exception during parsing or conversion becomes a Failure with code -1 that carries the
 * exception. The parsers differ in whether a missing status counts as failure and in what shape
 * they return.
 */
package com.dornenor.data.parser

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dornenor.core.result.CallResult

/**
 * 响应解析器 - 解析 JSON 响应为 CallResult<T>
 *
 * 核心机制：
 * - 解析 {"status":"ok","data":{...},"msg":"..."} 格式
 * - 失败时返回 CallResult.Failure
 * - 成功时自动提取 data 字段
 */
object ResponseParser {

    /**
     * A single Gson instance, shared by every parse call because ResponseParser is an object.
     */
    private val gson = Gson()

    /**
     * Returns a Failure only when the element is a JSON object whose "type" is logout, kick, close
     * or error. Otherwise it returns null so callers can fall through to the next check. The
     * message comes from the element's own msg, then fallbackMessage, then built-in text. Example:
     * {"type":"kick"} with an empty fallback gives code -10 with the default kick text.
     */
    private fun businessError(
        dataElement: JsonElement?,
        fallbackMessage: String = ""
    ): CallResult.Failure? {
        if (dataElement == null || !dataElement.isJsonObject) return null
        val type = dataElement.asJsonObject.nullableString("type")
        val message = dataElement.asJsonObject.nullableString("msg").orEmpty().ifBlank {
            fallbackMessage
        }
        return when (type) {
            "logout" -> CallResult.Failure(-9, message.ifBlank { "登录已过期，请重新登录" }, null)
            "kick" -> CallResult.Failure(-10, message.ifBlank { "您的账号在其他设备登录" }, null)
            "close" -> CallResult.Failure(-12, message.ifBlank { "当前加速连接已失效" }, null)
            "error" -> CallResult.Failure(-11, message.ifBlank { "操作失败" }, null)
            else -> null
        }
    }

    /**
     * The data element is checked first, with the root msg as fallback, and then the root itself.
     * A "type" marker therefore outranks the status value, and the status below decides the code
     * only when neither object carries a marker.
     */
    private fun resolveNonOkError(root: JsonObject, defaultMessage: String): CallResult.Failure {
        val topMessage = root.nullableString("msg").orEmpty()
        val dataElement = root.get("data")
        businessError(dataElement, topMessage)?.let { return it }
        businessError(root)?.let { return it }

        // Trimmed, so " logout " still maps to -9. A status of "error" is not listed here and
        // falls to the else branch.
        val status = root.nullableString("status").orEmpty().trim()
        val dataMessage = dataElement
            ?.takeIf { it.isJsonObject }
            ?.asJsonObject
            ?.nullableString("msg")
            .orEmpty()
        // The root msg wins; the msg inside data is used only when the root msg is blank.
        val message = topMessage.ifBlank { dataMessage }

        return when (status) {
            "logout" -> CallResult.Failure(-9, message.ifBlank { "登录已过期，请重新登录" }, null)
            "kick" -> CallResult.Failure(-10, message.ifBlank { "您的账号在其他设备登录" }, null)
            "close" -> CallResult.Failure(-12, message.ifBlank { "当前加速连接已失效" }, null)
            else -> {
                // Code -1 only when both status and message are blank. For example, {"data":1}
                // gives -1 with defaultMessage, while {"status":"fail"} gives -11 with
                // defaultMessage.
                val code = if (status.isEmpty() && message.isEmpty()) -1 else -11
                CallResult.Failure(code, message.ifBlank { defaultMessage }, null)
            }
        }
    }

    /**
     * True exactly when logoutMessage finds a logout marker.
     */
    fun isLogout(jsonString: String): Boolean {
        return logoutMessage(jsonString) != null
    }

    /**
     * Looks for "type" equal to logout inside a data object first, then for "type" or "status"
     * equal to logout on the root. The text comes from the matched object's msg, then the root
     * msg, then the default. Non-object JSON or unparseable input makes asJsonObject or the parser
     * throw, which yields null.
     */
    fun logoutMessage(jsonString: String): String? {
        return try {
            val jsonObject = JsonParser.parseString(jsonString).asJsonObject
            val target = jsonObject.get("data")
                ?.takeIf { it.isJsonObject }
                ?.asJsonObject
                ?.takeIf { it.nullableString("type") == "logout" }
                ?: jsonObject.takeIf {
                    it.nullableString("type") == "logout" ||
                        it.nullableString("status") == "logout"
                }
            target?.let {
                val message = it.nullableString("msg").orEmpty()
                    .ifBlank { jsonObject.nullableString("msg").orEmpty() }
                message.ifBlank { "登录已过期，请重新登录" }
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 解析 JSON 响应为 CallResult<T>
     * @param jsonString 完整的 JSON 响应字符串
     * @param dataClass data 字段对应的数据类
     * @return CallResult<T>
     */
    fun <T> parse(jsonString: String, dataClass: Class<T>): CallResult<T> {
        // 处理特殊错误标识
        if (jsonString == "decrypt_error") {
            // The sentinel strings are compared before any JSON parsing because they are not valid
            // JSON.
            return CallResult.Failure(-2, "响应数据异常，请稍后重试", null)
        }
        if (jsonString == "curl_error") {
            return CallResult.Failure(-3, "网络请求失败，请检查网络后重试", null)
        }
        return try {
            val jsonObject = JsonParser.parseString(jsonString).asJsonObject
            val status = jsonObject.nullableString("status")
            val msg = jsonObject.nullableString("msg").orEmpty()

            // Here a missing status also counts as failure, because only the exact value "ok"
            // passes.
            if (status != "ok") {
                return resolveNonOkError(jsonObject, "请求失败")
            }

            // 提取 data 字段
            val dataElement = jsonObject.get("data")
            // With data absent or JSON null, a root "type" marker still fails the call. Unit or
            // Any targets succeed with Unit. Any other target fails with -1 and the root msg.
            if (dataElement == null || dataElement.isJsonNull) {
                businessError(jsonObject)?.let { return it }
                if (dataClass == Unit::class.java || dataClass == Any::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return CallResult.Success(Unit as T)
                }
                return CallResult.Failure(-1, jsonObject.nullableString("msg") ?: "响应数据为空", null)
            }

            // 业务错误：data 内可能包含 type 字段表示各类错误
            businessError(dataElement, msg)?.let { return it }
            // The root is checked only after data, so a marker inside data decides the code when
            // both carry one.
            businessError(jsonObject)?.let { return it }

            // 将 data 转换为目标类型
            val data = gson.fromJson(dataElement, dataClass)
            // Gson can return null without throwing. That case is turned into a -1 failure with no
            // cause attached.
            if (data == null) {
                return CallResult.Failure(-1, "响应数据异常，请稍后重试", null)
            }
            CallResult.Success(data)

        } catch (e: Exception) {
            CallResult.Failure(-1, "响应数据异常，请稍后重试", e)
        }
    }

    /**
     * 解析 JSON 响应为 CallResult<T> - 宽松模式版
     * 兼容无 status 字段的响应（如 {data:{}, msg}），整个响应体直接转换为目标类型
     */
    fun <T> parseDirect(jsonString: String, dataClass: Class<T>): CallResult<T> {
        if (jsonString == "decrypt_error") {
            return CallResult.Failure(-2, "响应数据异常，请稍后重试", null)
        }
        if (jsonString == "curl_error") {
            return CallResult.Failure(-3, "网络请求失败，请检查网络后重试", null)
        }
        return try {
            val jsonObject = JsonParser.parseString(jsonString).asJsonObject
            val status = jsonObject.nullableString("status")

            // 显式业务失败：status 存在但不是 "ok"
            if (status != null && status != "ok") {
                // Unlike parse, a response without any status passes this check and is treated as
                // success.
                return resolveNonOkError(jsonObject, "请求失败")
            }

            val msg = jsonObject.nullableString("msg").orEmpty()
            val dataElement = jsonObject.get("data")
            businessError(dataElement, msg)?.let { return it }
            businessError(jsonObject)?.let { return it }

            // The whole body is converted, not just data, so dataClass must model the root fields.
            val data = gson.fromJson(jsonString, dataClass)
            if (data == null) {
                return CallResult.Failure(-1, "响应数据异常，请稍后重试", null)
            }
            CallResult.Success(data)
        } catch (e: Exception) {
            CallResult.Failure(-1, "响应数据异常，请稍后重试", e)
        }
    }

    /**
     * 解析列表类型响应
     */
    fun <T> parseList(jsonString: String, itemClass: Class<T>): CallResult<List<T>> {
        if (jsonString == "decrypt_error") {
            return CallResult.Failure(-2, "响应数据异常，请稍后重试", null)
        }
        if (jsonString == "curl_error") {
            return CallResult.Failure(-3, "网络请求失败，请检查网络后重试", null)
        }
        return try {
            val jsonObject = JsonParser.parseString(jsonString).asJsonObject
            val status = jsonObject.nullableString("status")
            val msg = jsonObject.nullableString("msg").orEmpty()

            if (status != "ok") {
                return resolveNonOkError(jsonObject, "请求失败")
            }

            val dataElement = jsonObject.get("data")
            businessError(dataElement, msg)?.let { return it }
            businessError(jsonObject)?.let { return it }
            // Missing, JSON null, object or primitive data gives an empty success rather than a
            // failure.
            if (dataElement == null || !dataElement.isJsonArray) {
                return CallResult.Success(emptyList())
            }

            val list = mutableListOf<T>()
            // Elements that Gson converts to null are skipped, so the list can be shorter than the
            // array.
            dataElement.asJsonArray.forEach { element ->
                gson.fromJson(element, itemClass)?.let { list.add(it) }
            }
            CallResult.Success(list)
        } catch (e: Exception) {
            CallResult.Failure(-1, "响应数据异常，请稍后重试", e)
        }
    }

    /**
     * 解析原始JSONElement类型响应
     */
    fun parseRaw(jsonString: String): CallResult<String> {
        if (jsonString == "decrypt_error") {
            return CallResult.Failure(-2, "响应数据异常，请稍后重试", null)
        }
        if (jsonString == "curl_error") {
            return CallResult.Failure(-3, "网络请求失败，请检查网络后重试", null)
        }
        return try {
            val jsonObject = JsonParser.parseString(jsonString).asJsonObject
            val status = jsonObject.nullableString("status")
            val msg = jsonObject.nullableString("msg").orEmpty()

            if (status != "ok") {
                // With no status, markers are still checked; otherwise the original string is
                // returned unchanged. An explicit non-ok status goes to resolveNonOkError.
                return if (status == null) {
                    val dataElement = jsonObject.get("data")
                    businessError(dataElement, msg) ?: businessError(jsonObject) ?: CallResult.Success(jsonString)
                } else {
                    resolveNonOkError(jsonObject, "请求失败")
                }
            }

            val dataElement = jsonObject.get("data")
            businessError(dataElement, msg)?.let { return it }
            businessError(jsonObject)?.let { return it }
            // A string primitive is returned unquoted, and other values are re-serialized. For
            // example, data "abc" gives abc, data 5 gives "5", and missing data gives the full
            // response.
            val jsonData = when {
                dataElement == null || dataElement.isJsonNull -> jsonString
                dataElement.isJsonPrimitive && dataElement.asJsonPrimitive.isString -> dataElement.asString
                else -> dataElement.toString()
            }

            CallResult.Success(jsonData)
        } catch (e: Exception) {
            CallResult.Failure(-1, "响应数据异常，请稍后重试", e)
        }
    }

    /**
     * 简化响应解析（只判断是否成功）
     */
    fun parseSimple(jsonString: String): CallResult<Boolean> {
        if (jsonString == "decrypt_error") {
            return CallResult.Failure(-2, "响应数据异常，请稍后重试", null)
        }
        if (jsonString == "curl_error") {
            return CallResult.Failure(-3, "网络请求失败，请检查网络后重试", null)
        }
        return try {
            val jsonObject = JsonParser.parseString(jsonString).asJsonObject
            val status = jsonObject.nullableString("status")
            val msg = jsonObject.nullableString("msg").orEmpty()
            val dataElement = jsonObject.get("data")

            // As in parseDirect, a missing status is accepted, but the default failure text here
            // is "操作失败".
            if (status != null && status != "ok") {
                return resolveNonOkError(jsonObject, "操作失败")
            }

            businessError(dataElement, msg)?.let { return it }
            businessError(jsonObject)?.let { return it }
            // Success always carries true; failures are reported only through Failure.
            CallResult.Success(true)
        } catch (e: Exception) {
            CallResult.Failure(-1, "响应数据异常，请稍后重试", e)
        }
    }

    /**
     * Only primitives produce a value, and numbers and booleans are returned as text, so 5 gives
     * "5". Objects, arrays, JSON null and missing keys all give null.
     */
    private fun JsonObject.nullableString(key: String): String? {
        return get(key)?.takeIf { it.isJsonPrimitive }?.asString
    }
}
