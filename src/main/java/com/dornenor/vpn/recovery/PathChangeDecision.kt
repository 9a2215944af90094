package com.dornenor.vpn.recovery

/**
 * 路径变更政策评估输出。
 */
data class PathChangeDecision(
    val intent: PathChangeIntent,
    val reason: String,
    val soleAliveFreeze: Boolean,
) {
    /**
     * 是否阻止满血恢复阶段。
     */
    val blocksFullRecover: Boolean
        get() = intent != PathChangeIntent.ALLOW_FULL_RECOVER
}
