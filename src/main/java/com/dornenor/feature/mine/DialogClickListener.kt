/*
 * Handles clicks inside a dialog by type: type 0 dismisses it with animation, using payload and
 * extra as the root and panel views, and any other type stores the chosen AccountMethod's id on an
 * AccelerationOptionsDialog and rebuilds its method list for the given Game.
 */
package com.dornenor.feature.mine

import android.app.Dialog
import android.view.View
import com.dornenor.domain.model.AccountMethod
import com.dornenor.domain.model.Game
import com.dornenor.feature.speed.AccelerationOptionsDialog

class DialogClickListener(private val dialog: Dialog, private val payload: Any, private val extra: Any, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val root = payload as View
                val panel = extra as View
                DialogHelper.dismissWithAnimation(dialog, root, panel)
            }
            else -> {
                val dlg = dialog as AccelerationOptionsDialog
                val method = payload as AccountMethod
                val game = extra as Game
                dlg.selectedMethodId = method.id
                dlg.populateMethods(game)
            }
        }
    }
}
