/*
 * Builds AppConfigRepositoryImpl on AppModule's shared ApiService; AppModule's adRepository keeps
 * it as ConfigRepository.
 */
package com.dornenor.data.di

import com.dornenor.data.repository.AppConfigRepositoryImpl

internal class AdRepositoryFactory : () -> AppConfigRepositoryImpl {
    override fun invoke(): AppConfigRepositoryImpl = AppConfigRepositoryImpl(AppModule.getApiService())
}
