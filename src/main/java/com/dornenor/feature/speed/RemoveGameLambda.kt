/*
 * Handles a request to remove a game from the speed list. When VpnManager reports the game as the
 * current session, it shows a toast and refuses. Otherwise it builds a confirmation dialog through
 * SystemTipDialogs and gives it to the fragment.
 */
package com.dornenor.feature.speed

class RemoveGameLambda(
    val sfPanel: SpeedListFragment
) : (com.dornenor.feature.speed.SpeedGame) -> Boolean {
    override fun invoke(g: com.dornenor.feature.speed.SpeedGame): Boolean {
        // Without a context or attachment no toast or dialog can be shown, so the request reports
        // false.
        val ctx = sfPanel.context ?: return false
        if (!sfPanel.isAdded) return false

        if (com.dornenor.vpn.VpnManager.currentSessionGameIdForUi() == g.id) {
            android.widget.Toast.makeText(
                ctx, "\u5F53\u524D\u6E38\u620F\u6B63\u5728\u52A0\u901F\uFF0C\u6682\u65F6\u65E0\u6CD5\u4ECE\u52A0\u901F\u5217\u8868\u79FB\u9664", android.widget.Toast.LENGTH_SHORT
            ).show()
            return false
        }

        // The dismiss callback holds both the fragment and the game, so the follow-up action knows
        // which game the dialog was about.
        val dlg = com.dornenor.core.ui.SystemTipDialogs.show(
            context = ctx,
            title = "\u79FB\u9664\u63D0\u793A",
            message = "\u786E\u8BA4\u5C06\u300A${g.name}\u300B\u4ECE\u52A0\u901F\u5217\u8868\u4E2D\u79FB\u9664\u5417\uFF1F",
            negativeText = "\u5220\u9664",
            positiveText = "\u53D6\u6D88",
            showPositiveRed = true,
            showNegativeRed = true,
            onDismissCallback = com.dornenor.feature.speed.StartAccelerationAction(sfPanel, g)
        )
        sfPanel.showDialog(dlg)
        // True means only that the dialog was shown, not that the game was removed.
        return true
    }
}
