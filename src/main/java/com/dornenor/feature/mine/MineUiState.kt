/*
 * Immutable Mine screen state; the defaults describe a logged-out idle screen with no user, error
 * or links.
 */
package com.dornenor.feature.mine

import com.dornenor.domain.model.User

data class MineUiState(
    val user: User? = null,
    val isLoggedIn: Boolean = false,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val redeemUrl: String = "",
    val supportUrl: String = ""
)
