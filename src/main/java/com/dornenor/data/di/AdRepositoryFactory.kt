package com.dornenor.data.di

import com.dornenor.data.repository.AdRepositoryImpl

internal class AdRepositoryFactory : () -> AdRepositoryImpl {
    /**
     * getApiService here builds the shared API first if nothing has yet.
     */
    override fun invoke(): AdRepositoryImpl = AdRepositoryImpl(AppModule.getApiService())
}
