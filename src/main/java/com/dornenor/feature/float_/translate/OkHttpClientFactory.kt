/*
 * Builds a new HTTP client on every call, with 15-second connect and read timeouts and sockets
 * created through ProtectedSocketFactory.
 */
package com.dornenor.feature.float_.translate

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object OkHttpClientFactory {
    operator fun invoke(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .socketFactory(ProtectedSocketFactory())
        .build()
}
