package com.dornenor.data.di

import com.dornenor.data.api.DorneNorApi
import com.dornenor.domain.repository.AccountRepository
import com.dornenor.domain.repository.LoginRepository
import com.dornenor.domain.repository.SpeedRepository
import com.dornenor.domain.repository.UserRepository

/**
 * Each dependency is built on first access by lazy, which synchronizes by default, so every
 * instance is created once and then shared.
 */
object AppModule {
    /**
     * The repository factories fetch this through getApiService, so all repositories share this
     * one DorneNorApi.
     */
    private val apiService: DorneNorApi by lazy(ApiServiceFactory())

    private val aliPayRepository: LoginRepository by lazy(AliPayRepositoryFactory())

    private val orderRepository: SpeedRepository by lazy(OrderRepositoryFactory())

    private val userRepository: AccountRepository by lazy(UserRepositoryFactory())

    private val settingsRepository by lazy(SettingsRepositoryFactory())

    private val updateRepository by lazy(UpdateRepositoryFactory())

    private val adRepository: UserRepository by lazy(AdRepositoryFactory())

    fun getApiService(): DorneNorApi = apiService

    fun getAliPayRepository(): LoginRepository = aliPayRepository

    fun getOrderRepository(): SpeedRepository = orderRepository

    fun getUserRepository(): AccountRepository = userRepository

    fun getAdRepository(): UserRepository = adRepository
}
