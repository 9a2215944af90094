/*
 * Hands FloatWindowManager.scope and a new RegionTranslateStarter to a helper call.
 */
package com.dornenor.feature.float_

internal object MonitorStartLambda : Function0<Unit> {
    override fun invoke() {
        com.alipay.a.b.a.C(FloatWindowManager.scope, null, 0, { RegionTranslateStarter().start() }, 3)
    }
}
