/*
 * Immutable state of the game detail screen, read through uiStateFlow.value and replaced by
 * copies. The defaults describe an idle page with no game loaded.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.Game
import com.dornenor.domain.model.VpnState

data class GameDetailUiState(
    val game: Game? = null,
    val vpnState: VpnState = VpnState.NOT_INIT,
    val selectedAreaId: String = "",
    val selectedAccMethodId: String = "",
    val statusHint: String = "选择区服后即可开始加速",
    val isLoading: Boolean = false,
    val isRefreshingDetail: Boolean = false,
    val loadError: String? = null
)
