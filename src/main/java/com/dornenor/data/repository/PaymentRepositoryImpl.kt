/*
 * Implements the payment repository. Each call sends a named action with its parameters, both as a
 * map and as a typed request object, through ApiService inside runRepositoryWorkOnDefault, and then turns the
 * returned text into a CallResult. Order creation screens out error bodies, tolerates non-JSON
 * text and parses the order per payment platform. The package list picks the plans of one group,
 * and redeeming and order checks reduce to a Boolean.
 */
package com.dornenor.data.repository

import com.google.gson.JsonParser
import com.dornenor.core.result.CallResult
import com.dornenor.data.api.ApiService
import com.dornenor.data.api.CheckOrderCall
import com.dornenor.data.api.CreateOrderRequest
import com.dornenor.data.api.ReceiveCdkeyCall
import com.dornenor.data.api.SavePacketListCall
import com.dornenor.data.model.PackageBeanDto
import com.dornenor.data.model.PackagePlanDto
import com.dornenor.data.model.PackageResponseDto
import com.dornenor.data.model.mapper.toDomain
import com.dornenor.data.parser.ResponseParser
import com.dornenor.domain.model.ChargePackage
import com.dornenor.domain.model.PaymentOrder
import com.dornenor.domain.repository.PaymentRepository
import java.util.concurrent.CancellationException

class PaymentRepositoryImpl(val api: ApiService) : PaymentRepository {
    /** 有 status 才按业务 JSON 解析，否则当原始数据 */
    private fun parseRawResponse(raw: String): CallResult<*> {
        // Any parse failure yields null instead of an error, so plain-text or malformed bodies
        // still reach the caller as raw data.
        val json = try {
            JsonParser.parseString(raw)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            null
        }
        return when {
            json == null -> CallResult.Success(raw)
            // Only a JSON object that carries status goes through ResponseParser.parseRaw. Arrays,
            // primitives and objects without status return Success with the untouched text.
            json.isJsonObject && json.asJsonObject.has("status") -> ResponseParser.parseRaw(raw)
            else -> CallResult.Success(raw)
        }
    }

    override suspend fun createOrder(
        sessionId: String,
        packetId: String,
        packetPlanId: String,
        paymentFee: String,
        totalFee: String,
        paymentPlatform: String
    ): CallResult<PaymentOrder> = runRepositoryWorkOnDefault {
        // Order type is fixed at "1" and sent in both the map and the request object.
        val type = "1"
        val rawBody = api.invokeApi(
            "createOrder",
            mapOf(
                "sessionId" to sessionId,
                "type" to type,
                "packetId" to packetId,
                "packetPlanId" to packetPlanId,
                "paymentFee" to paymentFee,
                "totalFee" to totalFee,
                "paymentPlatform" to paymentPlatform
            ),
            CreateOrderRequest(sessionId, type, packetId, packetPlanId, paymentFee, totalFee, paymentPlatform)
        )
        // A body equal to one of these strings becomes a failure with code -2 or -3 before any
        // parsing. Code -1 is kept for exceptions below.
        when (rawBody) {
            "decrypt_error" -> return@runRepositoryWorkOnDefault CallResult.Failure(-2, "解码错误", null)
            "curl_error" -> return@runRepositoryWorkOnDefault CallResult.Failure(-3, "请求错误", null)
        }
        val orderResult: CallResult<PaymentOrder> = try {
            val rawResult = parseRawResponse(rawBody)
            when (rawResult) {
                is CallResult.Success -> {
                    // If parseRaw succeeded with a non-String value, this cast throws and the
                    // catch below turns it into Failure -1 with the exception message.
                    val raw = rawResult.value as String
                    parsePaymentOrder(raw, paymentPlatform)
                }
                is CallResult.Failure -> rawResult
                is CallResult.Empty -> CallResult.Empty
                is CallResult.Loading -> CallResult.Loading
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            CallResult.Failure(-1, e.message ?: "订单解析失败", e)
        }
        orderResult
    }

    override suspend fun getPacketList(sessionId: String): CallResult<List<ChargePackage>> =
        runRepositoryWorkOnDefault {
        val raw = api.invokeApi(
            "getPacketList",
            mapOf("sessionId" to sessionId),
            SavePacketListCall(sessionId)
        )
        // Plans come from a single package group, and a missing packageList counts as empty and
        // gives an empty result.
        ResponseParser.parse(raw, PackageResponseDto::class.java).map { dto: PackageResponseDto ->
            val packageList: List<PackageBeanDto> = dto.packageList ?: emptyList()
            val plans = if (packageList.isEmpty()) {
                emptyList<PackagePlanDto>()
            } else {
                val mobileGroup = findMobilePackage(packageList)
                when {
                    // A mobile group with plans wins. Otherwise the second group's plans are used,
                    // falling back to the first group's when index 1 is absent or empty; for
                    // example, no mobile group and groups [A with p1, B empty] gives [p1]. The
                    // non-null assertions cannot throw because the check just proved the list
                    // present.
                    !mobileGroup?.plan.isNullOrEmpty() -> mobileGroup!!.plan!!
                    packageList.getOrNull(1)?.plan.isNullOrEmpty() -> packageList.firstOrNull()?.plan ?: emptyList()
                    else -> packageList[1].plan ?: emptyList()
                }
            }
            plans.map(PackagePlanDto::toDomain)
        }
    }

    override suspend fun receiveCdKey(sessionId: String, cdKey: String): CallResult<Boolean> =
        runRepositoryWorkOnDefault {
        val raw = api.invokeApi(
            "receiveCdKey",
            mapOf("sessionId" to sessionId, "cdKey" to cdKey),
            ReceiveCdkeyCall(sessionId, cdKey)
        )
        // Both receiveCdKey and checkOrder reduce the response to a Boolean via parseSimple.
        ResponseParser.parseSimple(raw)
    }

    override suspend fun checkOrder(sessionId: String, orderCode: String): CallResult<Boolean> =
        runRepositoryWorkOnDefault {
        val raw = api.invokeApi(
            "checkOrder",
            mapOf("sessionId" to sessionId, "orderCode" to orderCode),
            CheckOrderCall(sessionId, orderCode)
        )
        ResponseParser.parseSimple(raw)
    }

    /** 取第一个名称含“移动”或含移动端套餐（或 package_type 为 3）的分组 */
    private fun findMobilePackage(packages: List<PackageBeanDto>): PackageBeanDto? {
        // Groups are matched in list order, and a null name or plan list counts as empty. A group
        // matched by name alone may still have no plans, and getPacketList then passes over it.
        return packages.firstOrNull { pkg ->
            (pkg.name ?: "").contains("移动", ignoreCase = true) ||
                    pkg.plan.orEmpty().any { plan ->
                        val packageName = plan.package_name.orEmpty()
                        packageName.contains("移动端套餐") || plan.package_type == "3"
                    }
        }
    }
}
