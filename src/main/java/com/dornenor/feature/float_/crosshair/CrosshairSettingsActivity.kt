/*
 * The crosshair settings screen: a live preview, the style, the size (8 dp and up), the opacity
 * (20..100 %), an HSV colour picker, a position reset and a size reset. Every change goes into
 * `config`; applyConfig() saves it for the "global" bucket and places a crosshair that is on
 * screen again, so it shows the change at once. The seek bar and button listeners live in their
 * own files and call back into this activity.
 */
package com.dornenor.feature.float_.crosshair

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import com.dornenor.R
import com.dornenor.feature.float_.FloatWindowManager

class CrosshairSettingsActivity : AppCompatActivity() {
    /** The config being edited; listeners replace it with copies and then apply or preview it. */
    var config: CrosshairConfig = CrosshairConfig()
    lateinit var binding: CrosshairSettingsBinding
    private lateinit var configStore: CrosshairConfigStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CrosshairSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configStore = CrosshairConfigStore(this)
        config = configStore.loadConfig(BUCKET)
        binding.ivBack.setOnClickListener { finish() }
        binding.seekSize.progress = config.sizeDp - 8
        binding.tvSizeValue.text = "${config.sizeDp}dp"
        binding.seekAlpha.progress = config.alphaPercent - 20
        binding.tvAlphaValue.text = "${config.alphaPercent}%"
        binding.seekSize.setOnSeekBarChangeListener(SizeSeekListener(this))
        binding.seekAlpha.setOnSeekBarChangeListener(AlphaSeekListener(this))
        val styleIds = styleButtonIds()
        binding.rgStyle.check(styleIds[(config.style ?: CrosshairStyle.CROSS).ordinal])
        binding.rgStyle.setOnCheckedChangeListener { _, checkedId ->
            val index = styleIds.indexOf(checkedId)
            if (index >= 0) {
                config = config.copy(style = CrosshairStyle.values()[index])
                applyConfig()
            }
        }
        binding.btnResetPosition.setOnClickListener(CrosshairClickListener(this, 0))
        binding.btnColor.setOnClickListener(CrosshairClickListener(this, 1))
        binding.btnResetSize.setOnClickListener(CrosshairClickListener(this, 2))
        updatePreview()
    }

    /** Saves the config for the bucket, redraws the preview and re-places a shown crosshair. */
    fun applyConfig() {
        configStore.saveConfig(BUCKET, config)
        updatePreview()
        FloatWindowManager.crosshairController.overlay.takeIf { it.crosshairView != null }?.show()
    }

    /** Shows the current config in the preview and the size label; saving is left to applyConfig. */
    fun updatePreview() {
        binding.crosshairPreview.config = config
        binding.tvSizeValue.text = "${config.sizeDp}dp"
        val size = (config.sizeDp * resources.displayMetrics.density).toInt()
        val params = binding.crosshairPreview.layoutParams
        params.width = size
        params.height = size
        binding.crosshairPreview.layoutParams = params
    }

    fun setCrosshairSize(sizeDp: Int) {
        config = config.copy(sizeDp = sizeDp)
        binding.seekSize.progress = sizeDp - 8
        applyConfig()
    }

    private fun styleButtonIds(): List<Int> = listOf(
        R.id.rb_style_cross,
        R.id.rb_style_circle_dot,
        R.id.rb_style_dot,
        R.id.rb_style_four_dir,
        R.id.rb_style_thin_cross,
    )

    companion object {
        private const val BUCKET = "global"

        /** Paints [preview] with the colour of the hue (0..360), saturation and value (0..100) bars. */
        @JvmStatic
        fun updateColorPreview(hueBar: SeekBar, saturationBar: SeekBar, valueBar: SeekBar, preview: View) {
            preview.setBackgroundColor(
                Color.HSVToColor(floatArrayOf(hueBar.progress.toFloat(), saturationBar.progress / 100f, valueBar.progress / 100f)),
            )
        }
    }
}
