/*
 * Opens the intro screen for a tapped game, passing the area and method ids from
 * resolveSelectionFor. It returns silently when the fragment has no context or is not added,
 * because a detached fragment cannot start an activity.
 */
package com.dornenor.feature.speed

class OpenGameIntoLambda(
    val sfPanel: SpeedListFragment
) : (com.dornenor.feature.speed.SpeedGame) -> Unit {
    override fun invoke(g: com.dornenor.feature.speed.SpeedGame) {
        val ctx = sfPanel.context ?: return
        if (!sfPanel.isAdded) return
        val sel = resolveSelectionFor(g)
        sfPanel.startActivity(
            com.dornenor.feature.speed.GameIntroActivity.createIntent(
                ctx, com.alipay.security.mobile.module.d.d.G(g), sel.areaId, sel.methodId
            )
        )
    }
}
