package com.dornenor.data.di

import com.dornenor.data.api.ApiService
import com.dornenor.domain.repository.AuthRepository
import com.dornenor.domain.repository.ConfigRepository
import com.dornenor.domain.repository.GameRepository
import com.dornenor.domain.repository.PaymentRepository
import com.dornenor.domain.repository.UserRepository
import com.dornenor.domain.repository.VpnRepository

/**
 * Each dependency is built on first access by its Lazy, which synchronizes by default, so every
 * instance is created once and then shared. ServiceLocator hands out these same instances.
 */
object AppModule {
    /**
     * The repository factories fetch this through getApiService, so all repositories share this
     * one ApiService.
     */
    private val apiService: Lazy<ApiService> = lazy(ApiServiceFactory())

    private val aliPayRepository: Lazy<AuthRepository> = lazy(AliPayRepositoryFactory())

    private val orderRepository: Lazy<GameRepository> = lazy(OrderRepositoryFactory())

    val userRepository: UserRepository by lazy(UserRepositoryFactory())

    private val settingsRepository: Lazy<VpnRepository> = lazy(SettingsRepositoryFactory())

    private val updateRepository: Lazy<PaymentRepository> = lazy(UpdateRepositoryFactory())

    private val adRepository: Lazy<ConfigRepository> = lazy(AdRepositoryFactory())

    /** The authentication repository, under the name the web page's checkout reads. */
    val loginRepository: AuthRepository get() = aliPayRepository.value

    /** The payment repository, under the name the web page's checkout reads. */
    val nodeRepository: PaymentRepository get() = updateRepository.value

    fun getApiService(): ApiService = apiService.value

    fun getAliPayRepository(): AuthRepository = aliPayRepository.value

    fun getOrderRepository(): GameRepository = orderRepository.value

    fun getSettingsRepository(): VpnRepository = settingsRepository.value

    fun getAdRepository(): ConfigRepository = adRepository.value
}
