/*
 * Returns the list produced by passing an empty string and the given games to C.
 */
package com.dornenor.feature.speed

object ToolsLocalsJoiner : (List<SpeedGame>) -> List<SpeedGame> {
    override fun invoke(locals: List<SpeedGame>): List<SpeedGame> {
        return com.alipay.security.mobile.module.c.b.C("", locals)
    }
}
