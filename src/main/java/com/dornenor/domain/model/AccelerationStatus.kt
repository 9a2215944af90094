package com.dornenor.domain.model

import androidx.annotation.Keep

/**
 * 加速状态
 */
@Keep
data class AccelerationStatus(
    val state: VpnState,
    val speed: String = "",
    val delay: String = "",
    val gameId: String = "",
    val gameName: String = ""
)
