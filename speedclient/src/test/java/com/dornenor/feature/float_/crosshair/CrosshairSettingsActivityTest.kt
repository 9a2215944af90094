/*
 * The crosshair settings screen: a size drag, a colour picked in the HSV dialog and a position
 * reset are saved for the "global" bucket and read back by a new screen; a size drag alone is
 * saved too.
 */
package com.dornenor.feature.float_.crosshair

import android.graphics.Color
import android.os.Looper
import android.widget.SeekBar
import android.widget.TextView
import com.dornenor.R
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class CrosshairSettingsActivityTest {
    @Test
    fun settingsAreSavedAndReadBack() {
        val activity = buildScreen(CrosshairSettingsActivity::class.java).setup().get()
        val binding = activity.binding
        // A user drag of the size bar to progress 20 gives 28 dp.
        shadowOf(binding.seekSize).onSeekBarChangeListener.onProgressChanged(binding.seekSize, 20, true)
        assertEquals("28dp", binding.tvSizeValue.text.toString())

        binding.btnColor.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<SeekBar>(R.id.seekbar_hue).progress = 120
        dialog.findViewById<SeekBar>(R.id.seekbar_saturation).progress = 100
        dialog.findViewById<SeekBar>(R.id.seekbar_value).progress = 100
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()

        binding.btnResetPosition.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("准星位置已重置", ShadowToast.getTextOfLatestToast())

        val saved = CrosshairConfigStore(activity).loadConfig("global")
        assertEquals(CrosshairConfig(colorArgb = Color.GREEN, sizeDp = 28, x = -1, y = -1), saved)
        val reopened = buildScreen(CrosshairSettingsActivity::class.java).setup().get()
        assertEquals(saved, reopened.binding.crosshairPreview.config)
        assertEquals("100%", reopened.binding.tvAlphaValue.text.toString())
    }

    @Test
    fun aSizeDragAloneIsSaved() {
        val activity = buildScreen(CrosshairSettingsActivity::class.java).setup().get()
        val seekSize = activity.binding.seekSize
        shadowOf(seekSize).onSeekBarChangeListener.onProgressChanged(seekSize, 40, true)
        assertEquals(48, CrosshairConfigStore(activity).loadConfig("global").sizeDp)
    }
}
