/*
 * The two dialogs DialogClickListener serves, on their real screens: accepting the login
 * agreement records the consent on the login screen, closes the dialog and runs the waiting
 * action once (a second tap finds the buttons disabled); the crosshair colour picker's confirm
 * turns its three HSV bars into the crosshair's colour and closes the picker.
 */
package com.dornenor.feature.auth

import android.app.Dialog
import android.graphics.Color
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dornenor.core.preference.AppPreferences
import com.dornenor.feature.float_.crosshair.CrosshairSettingsActivity
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class DialogClickListenerTest {
    @Test
    fun acceptingTheAgreementRecordsTheConsentAndRunsTheWaitingActionOnce() {
        val activity = buildScreen(LoginActivity::class.java).setup().get()
        val accept = TextView(activity)
        val decline = TextView(activity)
        val dialog = AlertDialog.Builder(activity).setView(TextView(activity)).create()
        dialog.show()
        activity.agreementDialog = dialog
        var runs = 0
        val listener = DialogClickListener(accept, decline, activity, dialog, { runs++ }, 0)

        listener.onClick(accept)
        listener.onClick(accept)
        assertEquals(1, runs)
        assertFalse(dialog.isShowing)
        assertFalse(accept.isEnabled || decline.isEnabled)
        assertTrue(AppPreferences.isPrivacyConsentGranted())
        assertTrue(activity.isAgreementShown)
        assertNull(activity.agreementDialog)
    }

    @Test
    fun theColourPickerConfirmSetsTheCrosshairColourFromTheBars() {
        val activity = buildScreen(CrosshairSettingsActivity::class.java).setup().get()
        val hue = SeekBar(activity).apply { max = 360; progress = 120 }
        val saturation = SeekBar(activity).apply { max = 100; progress = 100 }
        val value = SeekBar(activity).apply { max = 100; progress = 100 }
        val picker = Dialog(activity)
        picker.show()

        DialogClickListener(hue, saturation, value, activity, picker, 1).onClick(hue)
        assertEquals(Color.GREEN, activity.config.colorArgb)
        assertFalse(picker.isShowing)
    }
}
