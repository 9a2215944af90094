/*
 * Returns a regex match's group 1 followed by group 2 masked with LogRedactor.maskDefault.
 */
package com.dornenor.core.security

/**
 * 保留第 1 组，对第 2 组做掩码。
 */
internal object MatchDecoderPartial : (MatchResult) -> String {
    override fun invoke(match: MatchResult): String =
        "${match.groupValues[1]}${LogRedactor.maskDefault(LogRedactor.INSTANCE, match.groupValues[2])}"
}
