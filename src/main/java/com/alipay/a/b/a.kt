/*
 * The project's own helpers (under a library package name, as the build left them), in
 * the call forms the data layer uses: Q runs a block on another dispatcher and returns its result,
 * C starts a block in a scope and hands back its Job, u collects a flow into a block, D wraps one
 * value in a list; k applies the user's portrait lock to a screen as it is created and resumed;
 * B tells whether a created order carries what its payment app needs; v gives the few tags a
 * game card or the home hero line shows; f and g hold the accelerator's SOCKS port and its game
 * for in-app requests.
 */
package com.alipay.a.b

import android.app.Activity
import android.content.pm.ActivityInfo
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.PaymentOrder
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object a {
    /** The local SOCKS port apps can reach the accelerated game through (0 = none); VpnConnection sets it. */
    @JvmField @Volatile var f: Int = 0

    /** The game id that SOCKS port belongs to ("" = none). */
    @JvmField @Volatile var g: String = ""

    /** Runs [block] in [context] and returns its result. */
    @JvmStatic
    suspend fun <T> Q(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        withContext(context, block)

    /**
     * Starts [block] in [scope]: [context] (null = none) is added to the scope's, [start] is the
     * CoroutineStart ordinal (0 = DEFAULT); [mask] tells which of those two the caller left out.
     */
    @JvmStatic
    fun C(scope: CoroutineScope, context: CoroutineContext?, start: Int, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        scope.launch(
            if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context,
            if (mask and 2 != 0) CoroutineStart.DEFAULT else CoroutineStart.entries[start],
            block,
        )

    /** A list holding just [item]. */
    @JvmStatic
    fun <T> D(item: T): List<T> = listOf(item)

    /** Locks [activity] to portrait while the setting portrait_locked (default on) is set. */
    @JvmStatic
    fun k(activity: Activity) {
        activity.requestedOrientation = if (AppPreferences.prefs.getBoolean("portrait_locked", true)) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    /**
     * An order can be paid when it has a code and either the complete WeChat request (all seven
     * fields) or the Alipay order string.
     */
    @JvmStatic
    fun B(order: PaymentOrder): Boolean {
        val wechat = order.wechatPayInfo
        val wechatReady = wechat != null && listOf(
            wechat.appId, wechat.partnerId, wechat.prepayId, wechat.packageValue,
            wechat.nonceStr, wechat.timeStamp, wechat.sign,
        ).all { it.isNotBlank() }
        return order.orderCode.isNotBlank() && (wechatReady || !order.aliPayInfo.isNullOrBlank())
    }

    /** Collects [flow], handing each value to [block]; returns when the flow completes. */
    @JvmStatic
    suspend fun u(flow: Flow<*>, block: suspend (Any?) -> Unit) {
        flow.collect { block(it) }
    }

    /**
     * The first [count] tags of [game] for the home cards and hero line: its type name, its labels,
     * then its area names, blanks and repeats left out.
     */
    @JvmStatic
    fun v(game: Game, count: Int): List<String> =
        (listOf(game.typeName) + game.labels + game.areas.map { it.name })
            .filter { it.isNotBlank() }
            .distinct()
            .take(count)
}
