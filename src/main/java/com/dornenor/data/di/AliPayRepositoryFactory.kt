package com.dornenor.data.di

import com.dornenor.data.repository.AuthRepositoryImpl

/**
 * Returns AuthRepositoryImpl; AppModule exposes it only as LoginRepository.
 */
internal class AliPayRepositoryFactory : () -> AuthRepositoryImpl {
    override fun invoke(): AuthRepositoryImpl = AuthRepositoryImpl(AppModule.getApiService())
}
