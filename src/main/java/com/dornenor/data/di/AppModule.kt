package com.dornenor.data.di

import com.dornenor.data.api.ApiService
import com.dornenor.domain.repository.AuthRepository
import com.dornenor.domain.repository.ConfigRepository
import com.dornenor.domain.repository.GameRepository
import com.dornenor.domain.repository.PaymentRepository
import com.dornenor.domain.repository.UserRepository
import com.dornenor.domain.repository.VpnRepository

/**
 * Each dependency is built on first access by lazy, which synchronizes by default, so every
 * instance is created once and then shared. ServiceLocator hands out these same instances.
 */
object AppModule {
    /**
     * The repository factories fetch this through getApiService, so all repositories share this
     * one ApiService.
     */
    private val apiService: ApiService by lazy(ApiServiceFactory())

    private val aliPayRepository: AuthRepository by lazy(AliPayRepositoryFactory())

    private val orderRepository: GameRepository by lazy(OrderRepositoryFactory())

    val userRepository: UserRepository by lazy(UserRepositoryFactory())

    private val settingsRepository: VpnRepository by lazy(SettingsRepositoryFactory())

    private val updateRepository: PaymentRepository by lazy(UpdateRepositoryFactory())

    private val adRepository: ConfigRepository by lazy(AdRepositoryFactory())

    /** The authentication repository, under the name the web page's checkout reads. */
    val loginRepository: AuthRepository get() = aliPayRepository

    /** The payment repository, under the name the web page's checkout reads. */
    val nodeRepository: PaymentRepository get() = updateRepository

    fun getApiService(): ApiService = apiService

    fun getAliPayRepository(): AuthRepository = aliPayRepository

    fun getOrderRepository(): GameRepository = orderRepository

    fun getSettingsRepository(): VpnRepository = settingsRepository

    fun getAdRepository(): ConfigRepository = adRepository
}
