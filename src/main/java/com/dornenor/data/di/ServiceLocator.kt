/*
 * The registry the screens ask for repositories. Every member hands out AppModule's one shared
 * instance of its repository; the several names of each (a function, a property, a get- or
 * provide- form) are the names the screens call it by, and they all point at the same object.
 */
package com.dornenor.data.di

import com.dornenor.domain.repository.AuthRepository
import com.dornenor.domain.repository.ConfigRepository
import com.dornenor.domain.repository.GameRepository
import com.dornenor.domain.repository.PaymentRepository
import com.dornenor.domain.repository.UserRepository
import com.dornenor.domain.repository.VpnRepository

object ServiceLocator {
    fun authRepository(): AuthRepository = AppModule.getAliPayRepository()

    fun provideAuthRepository(): AuthRepository = authRepository()

    fun gameRepository(): GameRepository = AppModule.getOrderRepository()

    fun getGameRepository(): GameRepository = gameRepository()

    @get:JvmName("gameRepositoryProperty")
    val gameRepository: GameRepository get() = gameRepository()

    fun configRepository(): ConfigRepository = AppModule.getAdRepository()

    fun getConfigRepository(): ConfigRepository = configRepository()

    /** The config repository also serves the tools list. */
    fun toolsRepository(): ConfigRepository = configRepository()

    @get:JvmName("configRepositoryProperty")
    val configRepository: ConfigRepository get() = configRepository()

    fun userRepository(): UserRepository = AppModule.userRepository

    val paymentRepository: PaymentRepository get() = AppModule.nodeRepository

    val vpnRepository: VpnRepository get() = AppModule.getSettingsRepository()
}
