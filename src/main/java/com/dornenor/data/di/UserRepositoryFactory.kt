package com.dornenor.data.di

import com.dornenor.data.repository.UserRepositoryImpl

/**
 * Returns UserRepositoryImpl; AppModule exposes it only as AccountRepository.
 */
internal class UserRepositoryFactory : () -> UserRepositoryImpl {
    override fun invoke(): UserRepositoryImpl = UserRepositoryImpl(AppModule.getApiService())
}
