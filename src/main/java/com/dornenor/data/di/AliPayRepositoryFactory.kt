package com.dornenor.data.di

import com.dornenor.data.repository.AuthRepositoryImpl

/**
 * Returns AuthRepositoryImpl; AppModule exposes it as AuthRepository.
 */
internal class AliPayRepositoryFactory : () -> AuthRepositoryImpl {
    override fun invoke(): AuthRepositoryImpl = AuthRepositoryImpl(AppModule.getApiService())
}
