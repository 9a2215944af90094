package com.dornenor.data.model.mapper

import com.alipay.security.mobile.module.c.b
import com.alipay.security.mobile.module.util.d
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.dornenor.data.model.AdListItemDto
import com.dornenor.data.model.AdListResponseDto
import com.dornenor.data.model.AliPayDto
import com.dornenor.data.model.AppConfigDto
import com.dornenor.data.model.AreaListDto
import com.dornenor.data.model.BannerDto
import com.dornenor.data.model.BannerResponseDto
import com.dornenor.data.model.CouponBeanDto
import com.dornenor.data.model.DescribeLabelDto
import com.dornenor.data.model.DownloadGuideDto
import com.dornenor.data.model.GameCategoryDto
import com.dornenor.data.model.GameDto
import com.dornenor.data.model.GameInfoResponseDto
import com.dornenor.data.model.GameListConfigDto
import com.dornenor.data.model.GameNewsArticleDto
import com.dornenor.data.model.GameTypeDto
import com.dornenor.data.model.GameTypeMetaDto
import com.dornenor.data.model.LoginDto
import com.dornenor.data.model.NewsDto
import com.dornenor.data.model.PackagePlanDto
import com.dornenor.data.model.RankResponseDto
import com.dornenor.data.model.SearchGameListResponseDto
import com.dornenor.data.model.ServerListResponseDto
import com.dornenor.data.model.ServerTypeDto
import com.dornenor.data.model.SwitchAllGameResponseDto
import com.dornenor.data.model.UserInfoDto
import com.dornenor.data.model.WeChatAppResponseDto
import com.dornenor.data.model.WeChatPayDto
import com.dornenor.domain.model.AccMethod
import com.dornenor.domain.model.AppConfig
import com.dornenor.domain.model.Banner
import com.dornenor.domain.model.ChargePackage
import com.dornenor.domain.model.Coupon
import com.dornenor.domain.model.FeedbackType
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameArea
import com.dornenor.domain.model.GameAssistTool
import com.dornenor.domain.model.GameCategory
import com.dornenor.domain.model.GameCorePolicy
import com.dornenor.domain.model.GameDescribeLabel
import com.dornenor.domain.model.GameDownloadGuide
import com.dornenor.domain.model.GameGeoArea
import com.dornenor.domain.model.GameHookDomain
import com.dornenor.domain.model.GameLineDomain
import com.dornenor.domain.model.GameLinkLabel
import com.dornenor.domain.model.GameListConfig
import com.dornenor.domain.model.GameNewsArticle
import com.dornenor.domain.model.GameServerNode
import com.dornenor.domain.model.GameTunnelSpec
import com.dornenor.domain.model.GameType
import com.dornenor.domain.model.LoginResult
import com.dornenor.domain.model.News
import com.dornenor.domain.model.PaymentOrder
import com.dornenor.domain.model.RankItem
import com.dornenor.domain.model.RankType
import com.dornenor.domain.model.User
import com.dornenor.domain.model.WechatPayInfo
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Numeric timestamps at or above this value are treated as milliseconds and values below it as
 * seconds. For example, 1_700_000_000_000 is milliseconds and becomes 1_700_000_000 seconds, while
 * 1_700_000_000 is kept as seconds.
 */
private const val MILLIS_TIMESTAMP_THRESHOLD = 100_000_000_000L

private val DURATION_UNIT_VALUE_REGEX = Regex("")

/**
 * 服务端常见会变体形态数字字段（number/string），同时兼容秒与毫秒时间戳。
 */
fun parseFlexibleEpochSeconds(el: JsonElement?): Long {
    // Objects, arrays and JSON null all return 0, so a caller can't tell "absent" from
    // "malformed".
    if (el == null || el.isJsonNull || !el.isJsonPrimitive) return 0L
    val t = runCatching { el.asString.trim() }.getOrDefault("")
    // The literal text "null", in any case, is treated the same as a missing value.
    if (t.isEmpty() || t.equals("null", ignoreCase = true)) return 0L
    // BigDecimal accepts decimals and exponents, and toLong drops the fraction, so "1700000000.9"
    // becomes 1700000000. A numeric value returns here and never reaches the date-string fallback.
    runCatching { BigDecimal(t).toLong() }.getOrNull()?.let { n ->
        if (n <= 0L) return 0L
        // A millisecond value is cut down to whole seconds. For example, 1_700_000_123_456 becomes
        // 1_700_000_123.
        return if (n >= MILLIS_TIMESTAMP_THRESHOLD) n / 1_000L else n
    }
    // 绝对日期时间字符串兜底
    parseExpireDateTimeMillis(t)?.let { ms ->
        val sec = ms / 1_000L
        // A parsed date before the epoch gives negative seconds, which fall through to 0.
        if (sec >= 0L) return sec
    }
    return 0L
}

/**
 * 解析端口等整数字段：支持标量或数组，取**第一个合法端口**；全部无效时返回 null。
 */
fun parseFlexibleFirstPort(el: JsonElement?): Int? {
    // An absent or null field yields null, not a default port. Default ports are applied later by
    // resolveNodePortTriple.
    if (el == null || el.isJsonNull) return null
    fun parseToken(s: String): Int? {
        // intValueExact throws on a non-zero fraction or an Int overflow, so "443.5" and
        // "99999999999" both give null, while "443.0" gives 443. A number that parses must also
        // pass b.A to be returned.
        val n = runCatching { BigDecimal(s.trim()).intValueExact() }.getOrNull()
        return if (n != null && b.A(n)) n else null
    }
    return when {
        // A scalar is parsed through its string form, so a boolean primitive fails BigDecimal and
        // yields null.
        el is JsonPrimitive -> parseToken(el.asString)
        el is JsonArray ->
            el.firstNotNullOfOrNull { item ->
                when {
                    item.isJsonNull -> null
                    // 弱类型兜底：数组中的数字/字符串交给 parseToken 做范围校验和解析。
                    item is JsonPrimitive && item.isNumber -> parseToken(item.asString)
                    item is JsonPrimitive && item.isString -> parseToken(item.asString)
                    item is JsonPrimitive -> parseToken(item.asString)
                    else -> parseToken(item.toString().trim(*charArrayOf()))
                }
            }
        else -> null
    }
}

/**
 * Returns the trimmed scalar, or the first array element that is non-blank after trimming. For
 * example, [null, "  ", " a "] gives "a". Objects and null give "".
 */
fun parseFlexibleFirstString(el: JsonElement?): String {
    if (el == null || el.isJsonNull) return ""
    return when {
        // A scalar is returned even when it trims to blank; only array elements are checked with
        // isNotBlank.
        el is JsonPrimitive -> el.asString.trim()
        el is JsonArray ->
            el.firstNotNullOfOrNull { item ->
                when {
                    item.isJsonNull -> null
                    // Nested arrays or objects are used as their JSON text, so they count as
                    // non-blank strings.
                    item is JsonPrimitive -> item.asString.trim()
                    else -> item.toString().trim().trim(*charArrayOf())
                }?.takeIf { it.isNotBlank() }
            }.orEmpty()
        else -> ""
    }
}

fun parseFlexibleLineDomains(el: JsonElement?): List<GameLineDomain> {
    // Only a JSON array is accepted. A single string or an object yields an empty list, not a
    // one-element list.
    if (el == null || el.isJsonNull || el is JsonPrimitive) return emptyList()
    if (el !is JsonArray) return emptyList()
    return el.mapNotNull { item ->
        when {
            item.isJsonNull -> null
            // A bare string element becomes a domain with an empty lineId.
            item is JsonPrimitive -> item.asString.trim().takeIf { it.isNotBlank() }
                ?.let { GameLineDomain(domain = it, lineId = "") }
            item.isJsonObject -> item.asJsonObject.let { obj ->
                val domain = obj.firstLineValue("domain", "domain_name", "host") ?: return@mapNotNull null
                // lineId comes from line_id, else server_id, and is empty when neither holds a
                // non-blank value.
                val lineId = obj.firstLineValue("line_id", "server_id", "").orEmpty()
                GameLineDomain(domain = domain, lineId = lineId)
            }
            else -> null
        }
    }
}

/**
 * The keys are checked lazily in the order given, and the first non-blank trimmed primitive wins.
 * Keys that hold objects or arrays are skipped, not turned into text.
 */
private fun JsonObject.firstLineValue(vararg keys: String): String? =
    keys.asSequence()
        .mapNotNull { key ->
            val value = get(key) ?: return@mapNotNull null
            if (value.isJsonNull || value !is JsonPrimitive) null
            else value.asString.trim().takeIf { it.isNotBlank() }
        }
        .firstOrNull()

/** 将服务端 `server_list` 各组中的节点转为域模型。 */
fun mapServerTypeGroupsToNodes(groups: List<ServerTypeDto>?): List<GameServerNode> {
    // Groups are flattened in their given order, so node order follows the group order and then
    // the order within each group.
    if (groups.isNullOrEmpty()) return emptyList()
    return groups.flatMap { group ->
        (group.list ?: emptyList()).mapNotNull { node ->
            val nid = node.id?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            // domain is preferred over ip. A node with neither value non-empty after trimming is
            // dropped.
            val host = listOf(node.domain, node.ip).asSequence()
                .mapNotNull { it?.trim()?.takeIf { h -> h.isNotEmpty() } }
                .firstOrNull() ?: return@mapNotNull null
            // The socks_* fields are consulted only when the primary port field is absent or
            // yields no port.
            val udp = parseFlexibleFirstPort(node.udp_port)
                ?: parseFlexibleFirstPort(node.socks_udp_port)
            val tcp = parseFlexibleFirstPort(node.tcp_port)
                ?: parseFlexibleFirstPort(node.socks_tcp_port)
            // tcp_speed_port is preferred over speed_port.
            val speed = listOf(node.tcp_speed_port, node.speed_port).asSequence()
                .mapNotNull { parseFlexibleFirstPort(it) }.firstOrNull()
            // 端口字段缺失/无效时交给 resolveNodePortTriple 的默认逻辑兜底。
            val (csockPort, tcpPort, speedPort) = resolveNodePortTriple(udp, tcp, speed)
            // special_delay takes priority over special_delay_ms, and the value is 0 when both are
            // null.
            val delay = listOf(node.special_delay, node.special_delay_ms).asSequence()
                .mapNotNull { it }.firstOrNull() ?: 0
            // The first element of the port triple fills both port and udpPort. areaId and
            // cryptoSecret prefer identification and crypto_secret, and fall back to area_id and
            // key when those are null or blank.
            GameServerNode(
                serverId = nid,
                host = host,
                port = csockPort,
                udpPort = csockPort,
                tcpPort = tcpPort,
                tcpSpeedPort = speedPort,
                areaId = node.identification?.takeIf { it.isNotBlank() } ?: node.area_id.orEmpty(),
                functionType = node.function_type.orEmpty(),
                operator = node.operator.orEmpty(),
                cryptoSecret = node.crypto_secret?.takeIf { it.isNotBlank() } ?: node.key.orEmpty(),
                specialDelayMs = delay,
                lineName = node.name.orEmpty(),
            )
        }
    }
}

/**
 * The selectBest, hot and newest lists are concatenated in that order. The flat list is used only
 * when all three are empty or missing.
 */
private fun GameCategoryDto.mergedGames(): List<GameDto> {
    val merged = buildList {
        addAll(gameList?.selectBest ?: emptyList())
        addAll(gameList?.hot ?: emptyList())
        addAll(gameList?.newest ?: emptyList())
    }
    val flat = merged.ifEmpty { list ?: emptyList() }
    // Only the first occurrence of each id is kept. Games with a null id all share the key "", so
    // only the first id-less game survives.
    return flat.distinctBy { it.id.orEmpty() }
}

/**
 * Each entry is read as "package|title|sort". For example, "com.x|Tool|3" gives key com.x, title
 * Tool and sort 3.
 */
private fun parseAssistTools(raw: List<String>?): List<GameAssistTool> {
    if (raw.isNullOrEmpty()) return emptyList()
    return raw.mapNotNull { line ->
        val parts = line.split("|")
        // An entry with no "|" is dropped. "com.x|" is kept, with the title falling back to the
        // package name.
        if (parts.size < 2) return@mapNotNull null
        val packageName = parts[0].trim()
        if (packageName.isEmpty()) return@mapNotNull null
        val displayName = parts[1].trim().ifEmpty { packageName }
        // A missing or non-integer sort becomes Int.MAX_VALUE, which places the tool last.
        // sortedBy is stable, so entries with equal sort values keep their input order.
        val sort = parts.getOrNull(2)?.trim()?.toIntOrNull() ?: Int.MAX_VALUE
        GameAssistTool(
            key = packageName,
            title = displayName,
            sort = sort,
        )
    }.sortedBy { it.sort }
}

/**
 * 会员/到期时间解析（毫秒时间戳）。时间按设备本地时区解释，且兼容「仅日期」（取当天最后一毫秒）。
 */
private fun parseExpireDateTimeMillis(raw: String): Long? {
    val t = raw.trim()
    val normalized = t.replace(Regex(""), " ")
    listOf(
        "yyyy-MM-dd HH:mm:ss" to 0L,
        "yyyy-MM-dd HH:mm" to 0L,
        "yyyy/MM/dd HH:mm:ss" to 0L,
        "yyyy/MM/dd HH:mm" to 0L,
        "yyyy-MM-dd" to 86_399_999L,
        "yyyy/MM/dd" to 86_399_999L,
    ).forEach { (pattern, endOfDayExtraMs) ->
        if (normalized.length != pattern.length) return@forEach
        val time = runCatching {
            // Non-lenient parsing rejects out-of-range fields such as month 13, instead of rolling
            // them over. SimpleDateFormat uses the device's default time zone. A new formatter is
            // created on each attempt.
            SimpleDateFormat(pattern, Locale.CHINA).apply { isLenient = false }.parse(normalized)?.time
        }.getOrNull()
        // Date-only patterns add 86_399_999 ms, which moves the result to 23:59:59.999 of that
        // day.
        if (time != null) return time + endOfDayExtraMs
    }
    return null
}

/**
 * Zero or negative input gives "". Any other value is rendered as minutes-precision local time, in
 * the device's default time zone.
 */
private fun formatEpochSeconds(epochSeconds: Long): String =
    if (epochSeconds <= 0L) "" else SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(epochSeconds * 1_000L))

/**
 * Answers whether a remaining-time text still has time left.
 */
private fun hasPositiveRemainingTime(raw: String?): Boolean {
    val value = raw.orEmpty().trim()
    // An empty or null value means no remaining time.
    if (value.isEmpty()) return false
    if (value.contains("") || value.contains("") || value.contains("")) return false
    // A plain number counts as remaining time only when its whole part is positive. "0.5"
    // truncates to 0 and gives false.
    runCatching { BigDecimal(value).toLong() }.getOrNull()?.let { return it > 0L }
    // For other text, the value is true if any regex match has a capture-group-1 number above
    // zero.
    val match = DURATION_UNIT_VALUE_REGEX.findAll(value).any { match ->
        (match.groupValues[1].toDoubleOrNull() ?: 0.0) > 0.0
    }
    return match
}

/**
 * rawEnd is either an epoch number or a date string, compared with nowEpochMillis.
 */
private fun isUnexpiredDateOrEpoch(rawEnd: String, nowEpochMillis: Long): Boolean {
    val endNumber = runCatching { BigDecimal(rawEnd).toLong() }.getOrNull()
    if (endNumber != null) {
        if (endNumber <= 0L) return false
        // A number below the threshold is read as seconds and scaled up. For example,
        // 1_700_000_000 becomes 1_700_000_000_000 ms before the comparison.
        val endMillis = if (endNumber < MILLIS_TIMESTAMP_THRESHOLD) endNumber * 1000L else endNumber
        return endMillis > nowEpochMillis
    }
    // A date string that can't be parsed counts as expired.
    return parseExpireDateTimeMillis(rawEnd)?.let { it > nowEpochMillis } ?: false
}

/**
 * Package types "1" and "3" depend only on the end time, and "2" depends only on remaining_time.
 * Any other type is VIP if the end time is in the future, or if the package-name check and the
 * remaining-time check both pass.
 */
private fun LoginDto.resolveLoginIsVip(endTimeSeconds: Long, nowEpochSeconds: Long): Boolean {
    when (package_type?.trim()) {
        "1", "3" -> return endTimeSeconds > nowEpochSeconds
        "2" -> return hasPositiveRemainingTime(remaining_time)
    }
    val markedVip = endTimeSeconds > nowEpochSeconds ||
        ((package_name.orEmpty().trim().contains("") || package_name.orEmpty().trim().contains("")) &&
            hasPositiveRemainingTime(remaining_time))
    return markedVip
}

/** 过滤非法端口后返回 (UDP, TCP, 测速) 端口三元组。 */
fun resolveNodePortTriple(
    rawUdp: Int?,
    rawTcp: Int?,
    rawSpeed: Int?,
    defaultPort: Int = 2443,
): Triple<Int, Int, Int> {
    val udp = rawUdp?.takeIf { b.A(it) }
    val tcp = rawTcp?.takeIf { b.A(it) }
    val speed = rawSpeed?.takeIf { b.A(it) }
    val fallback = defaultPort.takeIf { b.A(it) } ?: 0
    return Triple(
        udp ?: 0,
        b.t(tcp ?: 0, udp ?: 0, speed ?: 0, fallback),
        b.t(speed ?: 0, tcp ?: 0, udp ?: 0, fallback),
    )
}

/**
 * Uses package_end_time for both date types and remaining-time types; there is no separate
 * remaining field here.
 */
private fun UserInfoDto.resolveUserIsVip(nowEpochMillis: Long): Boolean {
    val rawEnd = package_end_time.orEmpty().trim()
    // A blank end value means the user is never VIP.
    if (rawEnd.isEmpty()) return false
    if (rawEnd.contains("") || rawEnd.contains("") || rawEnd.contains("")) return false
    // Type "1" or "3" compares a date or epoch value with now. Type "2" reads the field as
    // remaining time. Any other type chooses between the two by package name.
    return when (package_type?.trim()) {
        "1", "3" -> isUnexpiredDateOrEpoch(rawEnd, nowEpochMillis)
        "2" -> hasPositiveRemainingTime(rawEnd)
        else -> if (package_name.orEmpty().trim().contains("") || package_name.orEmpty().trim().contains("")) {
            hasPositiveRemainingTime(rawEnd)
        } else {
            isUnexpiredDateOrEpoch(rawEnd, nowEpochMillis)
        }
    }
}

/**
 * Only type "2" passes the trimmed value through d.t. Every other type returns package_end_time
 * untrimmed.
 */
private fun UserInfoDto.resolveUserVipExpireTime(): String =
    if (package_type?.trim() == "2") d.t(package_end_time.orEmpty().trim()) else package_end_time.orEmpty()

/**
 * Type "2" shows remaining_time through d.t. Every other type formats the parsed end time, so an
 * end time of 0 gives "".
 */
private fun LoginDto.resolveVipExpireTime(endTimeSeconds: Long): String =
    when (package_type?.trim()) {
        "1", "3" -> formatEpochSeconds(endTimeSeconds)
        "2" -> d.t(remaining_time.orEmpty().trim())
        else -> formatEpochSeconds(endTimeSeconds)
    }

/**
 * `dns` 字段既可能是字符串（整段 shell 脚本），也可能是 JSON 数组；
 * 字符串作为第一项返回，数组元素作为第二项返回。
 */
private fun splitDnsShellAndStrategy(dns: JsonElement?): Pair<String, List<String>> {
    if (dns == null || dns.isJsonNull) return "" to emptyList()
    return when {
        dns is JsonArray -> "" to dns.mapNotNull { el ->
            when {
                el is JsonPrimitive && el.isString -> el.asString.trim().takeIf { it.isNotBlank() }
                // Numbers are kept as their text without trimming. Any other non-string element is
                // kept as its JSON text.
                el is JsonPrimitive && el.isNumber -> el.asString.takeIf { it.isNotBlank() }
                else -> el.toString().trim(*charArrayOf()).takeIf { it.isNotBlank() }
            }
        }
        dns is JsonPrimitive && dns.isString -> dns.asString.trim() to emptyList()
        else -> "" to emptyList()
    }
}

fun LoginDto.toDomain(): LoginResult = toDomainAt(System.currentTimeMillis() / 1_000L)

fun LoginDto.toDomainAt(nowEpochSeconds: Long): LoginResult {
    // end_time may arrive as seconds, milliseconds or a date string; all three are normalised to
    // seconds.
    val endSec = parseFlexibleEpochSeconds(end_time)
    val userId = user_id.orEmpty()
    val userName = account.orEmpty()
    val sid = session_id.orEmpty()
    // A null or blank nickName falls back to username.
    val profileName = nickName?.takeIf { it.isNotBlank() } ?: username.orEmpty()
    val avatar = head_url.orEmpty().trim()
    val vipNow = resolveLoginIsVip(endSec, nowEpochSeconds)
    val veStr = resolveVipExpireTime(endSec)
    return LoginResult(
        sessionId = sid,
        userId = userId,
        phone = userName,
        nickname = profileName,
        avatar = avatar,
        isVip = vipNow,
        vipExpireTime = veStr,
        listToken = list_token.orEmpty(),
        packageName = package_name.orEmpty(),
        packageType = package_type.orEmpty(),
        endTime = endSec,
        isBind = (is_bind ?: 0) > 0,
        closeVideo = (close_video ?: 0) > 0,
    )
}

/**
 * `types` 可能是对象数组（含 `name`、`classifications`），
 * 也可能是 `{ types:[], classifications:[] }`，这里兼容两种形态。
 *
 * 其它形态返回空列表。
 */
fun JsonElement?.toDomainGameTypes(): List<GameType> {
    // Any value that is neither an object nor an array gives an empty list.
    if (this == null || isJsonNull) return emptyList()
    return when {
        isJsonObject -> {
            // In the object form every type is given its index as id, and all of them share the
            // same classifications list.
            val o = asJsonObject
            val typesArr = o.get("types")?.takeIf { it.isJsonArray }?.asJsonArray
            // Non-primitive entries are skipped. Numbers and booleans are kept as their text.
            val parsedTypes = typesArr?.mapNotNull { if (it.isJsonPrimitive) it.asString else null }
            // 允许裸类型列表，classifications 可选。
            val classificationsArr = o.get("classifications")?.takeIf { it.isJsonArray }?.asJsonArray
            val parsedClassifications = classificationsArr?.mapNotNull { if (it.isJsonPrimitive) it.asString else null }
            GameTypeMetaDto(
                types = parsedTypes,
                classifications = parsedClassifications,
            ).toDomain()
        }
        // The index is the position in the original array, so skipped elements leave gaps in the
        // ids. For example, [{"name":""},{"name":"RPG"}] gives RPG the id "1".
        isJsonArray -> asJsonArray.mapIndexedNotNull { index, el ->
            val obj = if (el.isJsonObject) el.asJsonObject else null
            if (obj != null) {
                val name = obj.get("name")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
                // An object without a non-blank primitive name is dropped.
                if (name.isBlank()) return@mapIndexedNotNull null
                val typeId = obj.get("")?.takeIf { it.isJsonPrimitive }?.asString
                    ?: index.toString()
                GameType(
                    id = typeId,
                    name = name,
                    classifications = buildList {
                        // Only primitive classification entries are kept. Nested arrays and
                        // objects are ignored.
                        obj.get("classifications")?.takeIf { it.isJsonArray }?.asJsonArray
                            ?.forEach { c ->
                                if (c.isJsonPrimitive) add(c.asString)
                            }
                    },
                )
            } else {
                null
            }
        }
        else -> emptyList()
    }
}

fun ServerListResponseDto.toServerNodes(): List<GameServerNode> {
    return mapServerTypeGroupsToNodes(server_list)
}

/**
 * The clock is read in milliseconds, which resolveUserIsVip compares with end values after scaling
 * them.
 */
fun UserInfoDto.toDomain(): User = toDomainAt(System.currentTimeMillis())

fun GameDto.toDomain(): Game {
    // Only the first non-blank string in dns is kept.
    val dnsText = parseFlexibleFirstString(dns)
    val describeLabel = resolveDescribeLabel()
    // Only "1" counts as free. accMethod defaults to 0 and is wrapped in a single AccMethod.
    // notInstallStart defaults to "1". The link labels are resolved twice, once for linkLabels and
    // once for the plain titles in labels.
    return Game(
        id = id.orEmpty(),
        name = name.orEmpty(),
        icon = icon.orEmpty(),
        description = typeName?.takeIf { it.isNotBlank() }.orEmpty(),
        downloadUrl = downUrl.orEmpty(),
        processList = processList ?: emptyList(),
        isFree = isFree == "1",
        areas = areaList?.map { it.toDomain() } ?: emptyList(),
        accMethods = listOf(
            AccMethod(
                id = (accMethod ?: 0).toString(),
                name = accMethodName(accMethod ?: 0),
                type = accMethod ?: 0,
            ),
        ),
        accMethod = accMethod ?: 0,
        dns = dnsText,
        notInstallStart = notInstallStart ?: "1",
        describeLabel = describeLabel,
        linkLabels = resolveLinkLabels(),
        typeId = typeId.orEmpty(),
        typeName = typeName.orEmpty(),
        labels = resolveLinkLabels().map { it.title },
        assistTools = parseAssistTools(assistInfoList),
        heroBannerUrl = heroBannerUrl.orEmpty().trim(),
        introSummary = introSummary.orEmpty().trim(),
        downloadGuide = resolveDownloadGuide(downloadGuide, guideUrl),
        newsMoreUrl = newsMoreUrl.orEmpty().trim(),
        newsList = parseNewsArticles(newsList),
    )
}

/**
 * closeVideo is passed through as it is. Only isVip depends on the supplied time.
 */
fun UserInfoDto.toDomainAt(nowEpochMillis: Long): User {
    return User(
        id = user_id.orEmpty(),
        phone = tel.orEmpty(),
        nickname = nickname.orEmpty(),
        avatar = head_url.orEmpty(),
        isVip = resolveUserIsVip(nowEpochMillis),
        vipExpireTime = resolveUserVipExpireTime(),
        accountName = username.orEmpty(),
        packageName = package_name.orEmpty(),
        packageType = package_type.orEmpty(),
        closeVideo = close_video,
    )
}

fun DescribeLabelDto.toDomain(): GameDescribeLabel = GameDescribeLabel(
    name = name.orEmpty(),
    url = url.orEmpty(),
)

/**
 * A missing tunnel or acc_method becomes 0.
 */
fun AreaListDto.toDomain(): GameArea {
    return GameArea(
        id = area_id.orEmpty(),
        name = area_name.orEmpty(),
        gameId = game_id.orEmpty(),
        tunnel = tunnel ?: 0,
        accMethod = acc_method ?: 0,
    )
}

/**
 * typeName is used whenever it is non-null, even when blank.
 */
fun GameCategoryDto.toDomain(): GameCategory {
    return GameCategory(
        name = typeName ?: name.orEmpty(),
        games = mergedGames().map { g ->
            // 游戏自身缺少分类 id/名称时沿用所在分区的值。
            val tid = g.typeId ?: typeId ?: id.orEmpty()
            val tnm = g.typeName ?: typeName ?: name.orEmpty()
            g.toDomain().copy(
                typeId = tid,
                typeName = tnm,
            )
        },
    )
}

/**
 * games holds each id once across all categories, while gameTypes keeps every category with its
 * own games. A game listed in two categories therefore appears once in games and in both entries
 * of gameTypes.
 */
fun GameListConfigDto.toDomain(): GameListConfig {
    return GameListConfig(
        games = (gameList?.flatMap { it.mergedGames() }?.distinctBy { it.id.orEmpty() } ?: emptyList()).map { it.toDomain() },
        listToken = list_token.orEmpty(),
        types = types.toDomainGameTypes(),
        gameTypes = gameList?.map { it.toDomain() } ?: emptyList(),
    )
}

fun GameTypeDto.toDomain(): GameType = GameType(
    id = id.orEmpty(),
    name = name.orEmpty(),
    classifications = classifications ?: emptyList(),
)

fun SearchGameListResponseDto.toDomain(): List<Game> = list?.map { it.toDomain() } ?: emptyList()

fun SwitchAllGameResponseDto.toDomain(): List<Game> = gameList?.map { it.toDomain() } ?: emptyList()

/**
 * 将 `game_info` 中的游戏主字段与 DNS/服务器/隧道等策略字段映射为 [Game]；
 * 部分字段在 `game_info` 中缺失时回退到响应顶层的同名字段。
 */
fun GameInfoResponseDto.toDomain(): Game {
    val info = game_info
    // A string dns is the shell script. An array dns supplies the fallback IP lines instead.
    val (dnsShell, dnsStrategyLines) = splitDnsShellAndStrategy(info?.dns)
    // The top-level dns_custom is used only when game_info gave no non-blank script.
    val dnsShellResolved = dnsShell.ifBlank {
        dns_custom.orEmpty()
    }
    // Server ids from all tunnel groups are concatenated in order, without removing duplicates.
    val nodeIdsFromGroups = info?.tunnel?.flatMap { it.server_id_list ?: emptyList() }
        ?.filter { it.isNotBlank() } ?: emptyList()

    // A blank value inside game_info falls back to the top-level field of the same name, and so do
    // server_dns, doh_dns and force_dns_fallback below.
    val model = info?.dns_server_model?.takeIf { it.isNotBlank() }
        ?: dns_server_model.orEmpty()
    val serverModeResolved = info?.server_dns?.takeIf { it.isNotBlank() } ?: server_dns.orEmpty()

    val dohResolved = info?.doh_dns?.takeIf { it.isNotBlank() } ?: doh_dns.orEmpty()
    val forceFallbackResolved = info?.force_dns_fallback?.takeIf { it.isNotBlank() }
        ?: force_dns_fallback.orEmpty()
    val fallbackIpsFromDns = dnsStrategyLines

    // The nested host fields come before the top-level ones, and the first value that is non-empty
    // after trimming wins.
    val entryIp = listOf(
        info?.server_host,
        info?.entry_host,
        info?.host,
        server_host,
        entry_host,
    ).asSequence().mapNotNull { it?.trim()?.takeIf { h -> h.isNotEmpty() } }.firstOrNull().orEmpty()
    // The first port that passes b.A wins, and 0 when none does.
    val entryPort = listOf(
        info?.server_port,
        info?.entry_port,
        info?.port,
        server_port,
        entry_port,
    ).asSequence().mapNotNull { it?.takeIf { p -> b.A(p) } }.firstOrNull() ?: 0

    val accType = listOf(
        info?.yl_proxy_acc_type, info?.acc_type, info?.naccfunction,
    ).asSequence().mapNotNull { it?.trim()?.takeIf { s -> s.isNotEmpty() } }.firstOrNull().orEmpty()
    val clientMode = listOf(
        info?.accelerate_model, info?.ios_accelerate_model,
    ).asSequence().mapNotNull { it?.trim()?.takeIf { s -> s.isNotEmpty() } }.firstOrNull().orEmpty()
    // When neither split-model field is set, the socket mode falls back to the accelerate-model
    // fields, so it can equal clientMode.
    val clientSocket = listOf(
        info?.accelerate_split_model, info?.ios_accelerate_split_model,
        info?.accelerate_model, info?.ios_accelerate_model,
    ).asSequence().mapNotNull { it?.trim()?.takeIf { s -> s.isNotEmpty() } }.firstOrNull().orEmpty()
    val filterateDomestic = listOf(
        info?.is_filterate_domestic, info?.ios_is_filterate_domestic,
    ).asSequence().mapNotNull { it?.trim()?.takeIf { s -> s.isNotEmpty() } }.firstOrNull().orEmpty()

    // The id comes from tunnel_id, else a numeric id, else the 1-based position. For example, a
    // third group with neither id gets 3.
    val areaTunnelSpecs = info?.tunnel?.mapIndexed { index, group ->
        val tn = group.tunnel_id ?: group.id?.toLongOrNull() ?: (index + 1L)
        val aid = group.area_id?.takeIf { it.isNotBlank() }
            ?: group.identification.orEmpty()
        val sidList = group.server_id_list?.filter { it.isNotBlank() } ?: emptyList()
        GameTunnelSpec(
            tunnelId = tn,
            areaId = aid,
            serverIds = sidList,
        )
    } ?: emptyList()

    // A hook entry needs both a host name and an address; otherwise it is dropped.
    val hookDomainsModel = info?.hook_domain_list?.mapNotNull { hook ->
        val hn = listOf(hook.domain_name, hook.domain, hook.host)
            .asSequence()
            .mapNotNull { it?.trim()?.takeIf { s -> s.isNotEmpty() } }
            .firstOrNull()
        val ip = listOf(hook.domain_ip, hook.ip, hook.addr)
            .asSequence()
            .mapNotNull { it?.trim()?.takeIf { s -> s.isNotEmpty() } }
            .firstOrNull()
        if (hn != null && ip != null) GameHookDomain(hn, ip) else null
    } ?: emptyList()

    // The iOS entries come first and duplicates are removed keeping the first occurrence. For
    // example, ios ["a"] with base ["b","a"] gives ["a","b"].
    val globalAccIpList = (info?.global_acceleration_ip_list ?: emptyList())
        .let { baseList ->
            // iOS 列表在前、通用列表在后，按次序去重。
            val iosList = info?.ios_global_acceleration_ip_list ?: emptyList()
            (iosList + baseList).filter { s -> s.isNotBlank() }.distinct()
        }

    // The iOS blacklist also comes first; blanks and duplicates are removed.
    val ipBlack = (info?.ios_ip_black_list_format ?: emptyList()) + (info?.ip_black_list ?: emptyList())
    val ipBlackClean = ipBlack.filter { it.isNotBlank() }.distinct()

    val nodeRows = mapServerTypeGroupsToNodes(info?.server_list)

    // Areas with neither a non-blank identification nor an id are dropped. Country codes are
    // trimmed and upper-cased, and blanks are removed.
    val multiAreaGeo = (area ?: emptyList()).mapNotNull { a ->
        val aid = listOf(a.identification, a.id).asSequence()
            .mapNotNull { it?.trim()?.takeIf { s -> s.isNotEmpty() } }.firstOrNull()
            ?: return@mapNotNull null
        GameGeoArea(
            areaId = aid,
            countries = a.multi_area?.map { it.trim().uppercase() }?.filter { it.isNotBlank() }
                ?: emptyList(),
        )
    }

    val appTypeResolved = listOf(
        info?.yl_proxy_app_type, info?.app_type, info?.napptype,
    ).asSequence().mapNotNull { it?.trim()?.takeIf { s -> s.isNotEmpty() } }.firstOrNull().orEmpty()

    // 参数按 GameCorePolicy 构造函数的声明顺序传入。
    val policy = GameCorePolicy(
        dohResolved,
        forceFallbackResolved,
        fallbackIpsFromDns,
        hookDomainsModel,
        info?.dns_domain_black?.filter { it.isNotBlank() } ?: emptyList(),
        info?.dns_domain_white?.filter { it.isNotBlank() } ?: emptyList(),
        info?.domain_black_list?.filter { it.isNotBlank() } ?: emptyList(),
        ipBlackClean,
        info?.accelerate_domain_list?.filter { it.isNotBlank() } ?: emptyList(),
        info?.domain_tunnel_list?.filter { it.isNotBlank() } ?: emptyList(),
        info?.ip_tunnel_list?.takeIf { it.isJsonArray && it.asJsonArray.size() > 0 }?.toString().orEmpty(),
        globalAccIpList,
        info?.port_forward?.filter { it.isNotBlank() } ?: emptyList(),
        filterateDomestic,
        accType,
        clientMode,
        clientSocket,
        info?.update_up_limit.orEmpty(),
        info?.update_down_limit.orEmpty(),
        info?.down_limit.orEmpty(),
        info?.up_limit.orEmpty(),
        parseFlexibleFirstString(info?.update_priority_server_id),
        info?.update_priority_server_id
            ?.takeIf { it.isJsonArray }?.toString().orEmpty(),
        info?.update_whether_local.orEmpty(),
        info?.update_process_list
            ?.takeIf { it.isJsonArray }?.asJsonArray
            ?.mapNotNull { e -> e.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString }
            ?.filter { it.isNotBlank() } ?: emptyList(),
        info?.update_process_list
            ?.takeIf { it.isJsonArray && it.asJsonArray.size() > 0 }
            ?.toString().orEmpty(),
        parseSniCdnForward(info?.sni_cdn_forward),
        parseFlexibleLineDomains(info?.update_line_domain_list),
        parseFlexibleLineDomains(info?.sni_domain_list),
        info?.operator.orEmpty(),
        info?.operator_id.orEmpty(),
        appTypeResolved,
        areaTunnelSpecs,
        nodeRows,
        multiAreaGeo,
    )

    // id from game_info is used whenever it is non-null, even when blank. The description joins
    // region, type_name and acc_time, leaving out blank parts.
    return Game(
        id = info?.id ?: id.orEmpty(),
        name = info?.name.orEmpty(),
        icon = info?.icon.orEmpty(),
        description = listOfNotNull(
            info?.region,
            info?.type_name,
            info?.acc_time?.takeIf { it.isNotBlank() }?.let { it + "" },
        ).filter { it.isNotBlank() }.joinToString(""),
        downloadUrl = info?.down_url.orEmpty(),
        processList = info?.process_list ?: emptyList(),
        isFree = info?.is_free == "1",
        areas = info?.area_list?.map { it.toDomain() } ?: emptyList(),
        accMethods = listOf(
            AccMethod(
                id = (info?.acc_method ?: 0).toString(),
                name = accMethodName(info?.acc_method ?: 0),
                type = info?.acc_method ?: 0,
            ),
        ),
        accMethod = info?.acc_method ?: 0,
        dns = dnsShellResolved,
        dnsServerModel = model,
        serverDns = serverModeResolved,
        serverHost = entryIp,
        serverPort = entryPort,
        notInstallStart = info?.not_install_start ?: "1",
        ipList = info?.ip_list ?: emptyList(),
        useServerIds = info?.use_server_id ?: emptyList(),
        tunnelServerIds = nodeIdsFromGroups,
        corePolicy = policy,
        assistTools = parseAssistTools(info?.assistInfoList),
        heroBannerUrl = info?.heroBannerUrl.orEmpty().trim(),
        introSummary = info?.introSummary.orEmpty().trim(),
        downloadGuide = resolveDownloadGuide(info?.downloadGuide, info?.guideUrl),
        newsMoreUrl = info?.newsMoreUrl.orEmpty().trim(),
        newsList = parseNewsArticles(info?.newsList),
    )
}

/**
 * The nested object is preferred field by field, and the flat describeLabelName and
 * describeLabelUrl fill any blank field. The result is null when both fields end up blank.
 */
private fun GameDto.resolveDescribeLabel(): GameDescribeLabel? {
    val obj = describeLabel?.toDomain()
    val name = obj?.name?.takeIf { it.isNotBlank() } ?: describeLabelName.orEmpty()
    val url = obj?.url?.takeIf { it.isNotBlank() } ?: describeLabelUrl.orEmpty()
    return if (name.isNotBlank() || url.isNotBlank()) GameDescribeLabel(name, url) else null
}

private fun resolveDownloadGuide(
    dto: DownloadGuideDto?,
    fallbackUrl: String?,
): GameDownloadGuide? {
    // The guide's own url wins. fallbackUrl is used only when that url is blank.
    val url = dto?.url.orEmpty().trim().ifBlank { fallbackUrl.orEmpty().trim() }
    // A guide without a URL is dropped, even if it has a title.
    if (url.isBlank()) return null
    return GameDownloadGuide(
        title = dto?.title.orEmpty().trim(),
        subtitle = dto?.subtitle.orEmpty().trim(),
        url = url,
    )
}

private fun GameDto.resolveLinkLabels(): List<GameLinkLabel> {
    // linkList wins whenever it is non-empty; labelInfo is used only otherwise.
    val source = when {
        !linkList.isNullOrEmpty() -> linkList
        !labelInfo.isNullOrEmpty() -> labelInfo
        else -> emptyList()
    }
    // title is preferred over name, and a label with neither is dropped.
    return source.orEmpty().mapNotNull { label ->
        val title = label.title?.takeIf { it.isNotBlank() }
            ?: label.name?.takeIf { it.isNotBlank() }
            ?: return@mapNotNull null
        GameLinkLabel(title = title, link = label.link.orEmpty())
    }
}

private fun parseNewsArticles(raw: List<GameNewsArticleDto>?): List<GameNewsArticle> {
    if (raw.isNullOrEmpty()) return emptyList()
    return raw.mapNotNull { item ->
        val title = item.title?.trim().orEmpty()
        val url = item.webUrl?.trim().orEmpty()
        // An article is kept only if it has both a non-blank title and a non-blank webUrl.
        if (title.isBlank() || url.isBlank()) return@mapNotNull null
        GameNewsArticle(
            id = item.id?.trim().orEmpty(),
            title = title,
            tag = item.tag?.trim().orEmpty(),
            coverUrl = item.coverUrl?.trim().orEmpty(),
            publishTime = item.publishTime?.trim().orEmpty(),
            webUrl = url,
        )
    }
}

/**
 * An array or a single string becomes a list of strings. Array strings are kept untrimmed and
 * other elements as JSON text. Any other value yields an empty list.
 */
private fun parseSniCdnForward(el: JsonElement?): List<String> {
    if (el == null || el.isJsonNull) return emptyList()
    return when {
        el.isJsonArray -> el.asJsonArray.mapNotNull { item ->
            (item.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString
                ?: item.toString().trim(*charArrayOf())).takeIf { it.isNotBlank() }
        }
        el.isJsonPrimitive && el.asJsonPrimitive.isString ->
            el.asString.takeIf { it.isNotBlank() }?.let { listOf(it) } ?: emptyList()
        else -> emptyList()
    }
}

/**
 * Only is_force_mobile_update == "1" forces an update. Null entries in game_list are skipped.
 */
fun AppConfigDto.toDomain(): AppConfig = AppConfig(
    latestVersion = mobile_version_name.orEmpty(),
    latestVersionCode = mobile_version_code.orEmpty(),
    downloadUrl = android_download_url.orEmpty(),
    forceUpdate = is_force_mobile_update == "1",
    updateTitle = mobile_upgrade_title.orEmpty(),
    updateDesc = mobile_upgrade_content.orEmpty(),
    serviceLink = service_link,
    freeTimeUrl = free_time_url,
    virtualVpn = virtual_vpn.orEmpty(),
    switchVideo = (switch_video ?: 0) > 0,
    closeVideo = (close_video ?: 0) > 0,
    feedbackTypes = feedbackType_list?.map { FeedbackType(it?.id.orEmpty(), it?.name.orEmpty()) } ?: emptyList(),
    rankTypes = rankType_list?.map { RankType(it?.id.orEmpty(), it?.name.orEmpty()) } ?: emptyList(),
    gameList = game_list?.mapNotNull { it?.toDomain() } ?: emptyList(),
)

fun BannerDto.toDomain(): Banner = Banner(id = id.orEmpty(), imageUrl = image.orEmpty(), linkUrl = url.orEmpty(), title = title.orEmpty())

fun BannerResponseDto.toDomain(): List<Banner> = items?.map { it.toDomain() } ?: emptyList()

/**
 * imageUrl becomes the id whenever it is non-null, even when empty; jumpUrl is used only when
 * imageUrl is null.
 */
fun AdListItemDto.toDomain(): Banner = Banner(
    id = imageUrl ?: jumpUrl.orEmpty(),
    imageUrl = imageUrl.orEmpty(),
    linkUrl = jumpUrl.orEmpty(),
    title = title.orEmpty(),
)

fun AdListResponseDto.toDomain(): List<Banner> = ad_list?.map { it.toDomain() } ?: emptyList()

fun NewsDto.toDomain(): News = News(
    id = id.orEmpty(),
    title = title.orEmpty(),
    content = content.orEmpty(),
    createTime = add_time.orEmpty(),
)

/**
 * length_format wins over length when non-null. isActivity is true for any non-blank is_activity
 * other than "0", while activityFlag defaults to "0".
 */
fun PackagePlanDto.toDomain(): ChargePackage = ChargePackage(
    id = id.orEmpty(),
    name = name.orEmpty(),
    price = price.orEmpty(),
    originalPrice = old_price.orEmpty(),
    duration = length_format ?: length.orEmpty(),
    description = intro.orEmpty(),
    planId = id.orEmpty(),
    packageId = package_id.orEmpty(),
    packageType = package_type.orEmpty(),
    packageName = package_name.orEmpty(),
    activityFlag = is_activity ?: "0",
    isActivity = !is_activity.isNullOrBlank() && is_activity != "0",
    activityTitle = activity_title.orEmpty(),
)

fun AliPayDto.toDomain(): PaymentOrder = PaymentOrder(
    orderCode = order_code.orEmpty(),
    aliPayInfo = response,
)

/**
 * app_response is used first, then response, then the flat top-level fields. wechatPayInfo is null
 * unless appid and prepayid are both non-blank. The package value defaults to "Sign=WXPay".
 */
fun WeChatPayDto.toDomain(): PaymentOrder = PaymentOrder(
    orderCode = order_code.orEmpty(),
    wechatPayInfo = (
        app_response
            ?: response
            ?: WeChatAppResponseDto(
                packageX = packageX,
                packagestr = packagestr,
                appid = appid,
                sign = sign,
                partnerid = partnerid,
                prepayid = prepayid,
                noncestr = noncestr,
                timestamp = payTimestamp,
            )
        ).let { appResponse ->
        appResponse.appid?.takeIf { it.isNotBlank() }?.let { appId ->
            appResponse.prepayid?.takeIf { it.isNotBlank() }?.let { prepayId ->
                WechatPayInfo(
                    appId = appId,
                    partnerId = appResponse.partnerid.orEmpty(),
                    prepayId = prepayId,
                    packageValue = appResponse.packageX ?: appResponse.packagestr ?: "Sign=WXPay",
                    nonceStr = appResponse.noncestr.orEmpty(),
                    timeStamp = appResponse.timestamp.orEmpty(),
                    sign = appResponse.sign.orEmpty(),
                )
            }
        }
    },
)

/**
 * isUsed is true for every status except "1", including null, so coupons with status "2" or "3"
 * count as both used and expired.
 */
fun CouponBeanDto.toDomain(): Coupon = Coupon(
    id = id.orEmpty(),
    code = cdkey.orEmpty(),
    title = title ?: value_label.orEmpty(),
    name = title ?: "",
    discount = value ?: "0",
    valueLabel = value_label.orEmpty(),
    expireTime = end_time_format ?: end_time.orEmpty(),
    packageType = package_type.orEmpty(),
    isUsed = status != "1",
    isExpired = status == "2" || status == "3",
    isActivityUse = is_activity_use == "1",
)

fun RankResponseDto.toDomain(): List<RankItem> {
    // Ranks are 1-based and follow list order. For example, the third item gets rank 3.
    return list.orEmpty().mapIndexed { index, item ->
        val game = item.toDomain()
        // game.description is the game's typeName, so the fallback applies only when it is blank.
        val description = game.description
            ?.takeIf { it.isNotBlank() }
            ?: if (game.isFree) "" else game.typeName.ifBlank { "" }
        RankItem(
            rank = index + 1,
            gameId = game.id,
            name = game.name,
            icon = game.icon,
            subtitle = description,
        )
    }
}

/**
 * Every type gets its index as id and the same shared classifications list.
 */
private fun GameTypeMetaDto.toDomain(): List<GameType> {
    val t = types.orEmpty()
    val c = classifications.orEmpty()
    return t.mapIndexed { index, n -> GameType(id = index.toString(), name = n, classifications = c) }
}

private fun accMethodName(type: Int): String = when (type) {
    0 -> ""
    1 -> ""
    2 -> ""
    else -> ""
}
