/*
 * Hands FloatWindowManager.scope and a new FullScreenTranslateCoroutine to a helper call.
 */
package com.dornenor.feature.float_

internal object MonitorStopLambda : Function0<Unit> {
    override fun invoke() {
        com.alipay.a.b.a.C(FloatWindowManager.scope, null, 0, { FloatWindowManager.FullScreenTranslateCoroutine() }, 3)
    }
}
