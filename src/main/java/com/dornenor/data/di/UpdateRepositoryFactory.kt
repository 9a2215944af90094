package com.dornenor.data.di

import com.dornenor.data.repository.PaymentRepositoryImpl

/**
 * Returns PaymentRepositoryImpl, kept in AppModule's updateRepository as PaymentRepository.
 */
internal class UpdateRepositoryFactory : () -> PaymentRepositoryImpl {
    override fun invoke(): PaymentRepositoryImpl = PaymentRepositoryImpl(AppModule.getApiService())
}
