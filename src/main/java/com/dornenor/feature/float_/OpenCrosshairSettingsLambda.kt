/*
 * Asks AssistToolPrefs to launch the crosshair settings activity by class name, using the app
 * context.
 */
package com.dornenor.feature.float_

import com.dornenor.core.ui.AssistToolPrefs

internal object OpenCrosshairSettingsLambda : Function0<Unit> {
    override fun invoke() {
        AssistToolPrefs.launchEntryActivity(
            FloatWindowManager.appContext,
            "com.dornenor.feature.float_.crosshair.CrosshairSettingsActivity"
        )
    }
}
