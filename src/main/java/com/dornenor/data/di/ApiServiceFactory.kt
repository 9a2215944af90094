package com.dornenor.data.di

import com.dornenor.data.api.DorneNorApi

internal class ApiServiceFactory : () -> DorneNorApi {
    /**
     * Makes a new DorneNorApi on each call; AppModule's lazy calls it once.
     */
    override fun invoke(): DorneNorApi = DorneNorApi()
}
