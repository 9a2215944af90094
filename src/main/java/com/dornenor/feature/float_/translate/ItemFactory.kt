/*
 * Factory returning a new IndexTranslateApi built with 0 each call.
 */
package com.dornenor.feature.float_.translate

object ItemFactory : () -> IndexTranslateApi {
    override fun invoke(): IndexTranslateApi = IndexTranslateApi(0)
}
