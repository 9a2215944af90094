/*
 * Forwards every received broadcast to the VPN service's class-level alarm handler, passing only
 * the context and ignoring the intent's contents.
 */
package com.dornenor.vpn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 防假死定时闹钟的接收端。收到广播后直接交给 DorneNorVpnService.onAntiFreezeAlarm 处理。
 */
class AntiFreezeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        DorneNorVpnService.onAntiFreezeAlarm(context)
    }
}
