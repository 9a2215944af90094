package com.dornenor.data.di

import com.dornenor.data.repository.UserRepositoryImpl

/**
 * Returns UserRepositoryImpl; AppModule exposes it as UserRepository.
 */
internal class UserRepositoryFactory : () -> UserRepositoryImpl {
    override fun invoke(): UserRepositoryImpl = UserRepositoryImpl(AppModule.getApiService())
}
