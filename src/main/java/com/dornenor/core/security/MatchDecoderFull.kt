/*
 * Rebuilds a regex match, keeping groups 1 and 3 and masking group 2 with LogRedactor.maskDefault.
 */
package com.dornenor.core.security

/**
 * 保留第 1、3 组，对第 2 组做掩码。
 */
internal object MatchDecoderFull : (MatchResult) -> String {
    override fun invoke(match: MatchResult): String =
        "${match.groupValues[1]}${LogRedactor.maskDefault(LogRedactor.INSTANCE, match.groupValues[2])}${match.groupValues[3]}"
}
