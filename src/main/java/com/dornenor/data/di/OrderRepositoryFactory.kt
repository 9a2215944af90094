package com.dornenor.data.di

import com.dornenor.data.repository.GameRepositoryImpl

/**
 * Returns GameRepositoryImpl; AppModule exposes it as GameRepository.
 */
internal class OrderRepositoryFactory : () -> GameRepositoryImpl {
    override fun invoke(): GameRepositoryImpl = GameRepositoryImpl(AppModule.getApiService())
}
