/*
 * One click listener serves two dialogs, and type selects which one. The five untyped constructor
 * slots are cast differently in each branch, so the arguments must be passed in the order that
 * branch expects, or a ClassCastException follows. Type 0 accepts the login agreement, records
 * that on LoginActivity and runs the caller's continuation. Any other type builds a colour from
 * three HSV seek bars and stores it in the crosshair config.
 */
package com.dornenor.feature.auth

import android.app.Dialog
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dornenor.core.preference.AppPreferences
import com.dornenor.feature.float_.crosshair.CrosshairSettingsActivity

class DialogClickListener : android.view.View.OnClickListener {
    private val type: Int
    private val view1: View
    private val view2: View
    private val callback: KeyEvent.Callback
    private val target: Any
    private val extra: Any

    constructor(view1: View, view2: View, callback: KeyEvent.Callback, target: Any, extra: Any, type: Int) {
        this.type = type
        this.view1 = view1
        this.view2 = view2
        this.callback = callback
        this.target = target
        this.extra = extra
    }

    // type 0: accept button of the login agreement dialog; otherwise: confirm of the crosshair color picker
    override fun onClick(v: View) {
        when (this.type) {
            0 -> {
                val acceptButton = this.view1 as TextView
                val declineButton = this.view2 as TextView
                val activity = this.callback as LoginActivity
                val dialog = this.target as AlertDialog
                // This is an unchecked cast, so a wrongly typed lambda fails only when invoke is
                // called.
                val onAccepted = this.extra as () -> Unit
                // The first click disables both buttons, so a repeated tap finds the button
                // disabled and does nothing.
                if (acceptButton.isEnabled()) {
                    acceptButton.setEnabled(false)
                    declineButton.setEnabled(false)
                    activity.isAgreementShown = true
                    AppPreferences.setPrivacyConsentGranted(true)
                    activity.agreementDialog = null
                    dialog.dismiss()
                    onAccepted.invoke()
                }
            }
            else -> {
                val hueBar = this.view1 as SeekBar
                val saturationBar = this.view2 as SeekBar
                val valueBar = this.callback as SeekBar
                val activity = this.target as CrosshairSettingsActivity
                val dialog = this.extra as Dialog
                // Hue progress is used directly as degrees, and saturation and value are scaled
                // from 0–100 to 0–1. For example, progress 0, 100 and 100 gives HSV (0, 1, 1),
                // which is pure red, 0xFFFF0000.
                val color = Color.HSVToColor(
                    floatArrayOf(
                        hueBar.getProgress().toFloat(),
                        saturationBar.getProgress() / 100.0f,
                        valueBar.getProgress() / 100.0f
                    )
                )
                // copy replaces only the colour and keeps the other config fields. The preview is
                // refreshed before the dialog closes.
                activity.config = activity.config.copy(colorArgb = color)
                activity.updatePreview()
                dialog.dismiss()
            }
        }
    }
}
