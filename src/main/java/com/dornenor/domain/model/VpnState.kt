/*
 * Maps numeric codes to acceleration and download states with display labels; every code is
 * distinct, so a code lookup has one match.
 */
package com.dornenor.domain.model

enum class VpnState(val code: Int, val displayName: String) {
    NOT_INIT(0, "未初始化"),
    WAITING(-2, "待加速"),
    ACC_ING(1, "开始加速"),
    SUCCESS(4, "加速中"),
    FAIL(-1, "加速失败"),
    STOP_SUCCESS(2, "停止加速成功"),
    STOP_WAIT(3, "等待停止加速"),
    NETWORK_RETRY(5, "等待重连"),
    WAIT_DOWNLOAD(-3, "待下载"),
    DOWNLOADING(-4, "下载中"),
    INSTALL(-5, "待安装"),
    DOWNLOAD_CANCEL(-6, "下载暂停");

    companion object {
        /**
         * Unknown codes fall back to NOT_INIT, e.g. fromCode(99) returns NOT_INIT.
         */
        fun fromCode(code: Int): VpnState =
            entries.find { it.code == code } ?: NOT_INIT

        // 已有状态的别名
        val CONNECTED: VpnState get() = SUCCESS
        /**
         * Each alias is a getter returning an existing entry, so CONNECTING == ACC_ING.
         */
        val CONNECTING: VpnState get() = ACC_ING
        val IDLE: VpnState get() = NOT_INIT
        val FAILED: VpnState get() = FAIL
        val STOP_WAITING: VpnState get() = STOP_WAIT
    }
}
