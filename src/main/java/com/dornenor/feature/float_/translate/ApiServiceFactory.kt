/*
 * Returns a newly constructed ApiService on every call.
 */
package com.dornenor.feature.float_.translate

import com.dornenor.data.api.ApiService

object ApiServiceFactory {
    operator fun invoke(): ApiService = ApiService()
}
