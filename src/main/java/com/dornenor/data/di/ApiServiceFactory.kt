package com.dornenor.data.di

import com.dornenor.data.api.ApiService

internal class ApiServiceFactory : () -> ApiService {
    /**
     * Makes a new ApiService on each call; AppModule's lazy calls it once.
     */
    override fun invoke(): ApiService = ApiService()
}
