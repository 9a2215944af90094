/*
 * Creates a BatchTextTranslateApi that reads the app version through VersionNameResolver, passing
 * a fixed 2 as its second argument.
 */
package com.dornenor.feature.float_.translate

class VersionResolverFactory(private val coordinator: TranslateCoordinator) {
    operator fun invoke(): BatchTextTranslateApi = BatchTextTranslateApi(VersionNameResolver(coordinator), 2)
}
