/*
 * Shows a bottom-sheet dialog where the user picks an area and then a method for a game, and hands
 * the chosen pair to onSelected on confirm. The current area and method ids are mutable fields
 * shared by both chip rows. Tapping an area chip rebuilds the area row and then the method row,
 * because the method list depends on the area. Cancel dismisses without calling onSelected.
 */
package com.dornenor.feature.speed

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dornenor.core.extensions.loadRoundedImage
import com.dornenor.domain.model.Game
import com.dornenor.feature.speed.databinding.DialogAccelerationOptionsBinding

class AccelerationOptionsDialog(
    context: Context,
    game: Game,
    initialAreaId: String,
    initialMethodId: String,
    internal val onSelected: (AccelerationSelection) -> Unit
) : BottomSheetDialog(context) {

    private val binding = DialogAccelerationOptionsBinding.inflate(layoutInflater)
    private val areas = getAreasOrDefault(game)
    /**
     * A blank initial id falls back to the first area's id, or to an empty string when there are
     * no areas; a non-blank id is kept even if no area matches it.
     */
    internal var selectedAreaId: String = initialAreaId.ifBlank { areas.firstOrNull()?.id.orEmpty() }
    /**
     * Taken as given here; populateMethods in init may replace it.
     */
    internal var selectedMethodId: String = initialMethodId

    init {
        setContentView(binding.root)
        window?.navigationBarColor = ContextCompat.getColor(context, R.color.brand_bg_primary)
        setOnShowListener(BottomSheetShowListener(this, context))

        binding.tvGameName.text = game.name
        binding.ivGameIcon.loadRoundedImage(game.icon, 12)

        populateAreas(game)
        // Runs after selectedAreaId is settled, so the method row and any fallback of
        // selectedMethodId match the chosen area.
        populateMethods(game)

        binding.btnCancel.setOnClickListener {
            dismiss()
        }
        binding.btnConfirm.setOnClickListener {
            // Sends the ids as they stand; selectedMethodId is empty when the area offers no
            // methods.
            onSelected(AccelerationSelection(selectedAreaId, selectedMethodId))
            dismiss()
        }
    }

    /**
     * Clears and rebuilds every area chip so the selected styling follows selectedAreaId; game is
     * only passed on to the click handlers.
     */
    internal fun populateAreas(game: Game) {
        val container = binding.flexboxFirst
        container.removeAllViews()
        areas.forEach { area ->
            val chip = createOptionView(
                text = area.name.ifBlank { "默认区服" },
                selected = area.id == selectedAreaId
            )
            // A tap updates the id and redraws both rows; for example, switching to an area that
            // lacks the current method makes populateMethods pick that area's first method.
            chip.setOnClickListener {
                selectedAreaId = area.id
                populateAreas(game)
                populateMethods(game)
            }
            container.addView(chip)
        }
    }

    internal fun populateMethods(game: Game) {
        val methods = getMethodsForArea(game, selectedAreaId)
        // Fall back to the first method when the current one is not offered for this area
        if (methods.none { it.id == selectedMethodId }) {
            // With an empty method list the id becomes an empty string.
            selectedMethodId = methods.firstOrNull()?.id.orEmpty()
        }
        val container = binding.flexboxSecond
        container.removeAllViews()
        methods.forEach { method ->
            val chip = createOptionView(method.name, method.id == selectedMethodId)
            chip.setOnClickListener {
                selectedMethodId = method.id
                // Only the method row is redrawn because the area choice is unchanged.
                populateMethods(game)
            }
            container.addView(chip)
        }
    }

    /**
     * Builds one chip; selected gives white text on the filled background, otherwise the outlined
     * one. Single-line text is cut with an end ellipsis once it passes the maximum width.
     */
    private fun createOptionView(text: String, selected: Boolean): AppCompatTextView {
        return AppCompatTextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_13sp))
            setTextColor(context.getColor(if (selected) R.color.white else R.color.brand_primary_text))
            setBackgroundResource(if (selected) R.drawable.bg_dialog_button_filled else R.drawable.bg_dialog_button_outlined)
            maxWidth = resources.getDimensionPixelSize(R.dimen.dp_232)
            minWidth = resources.getDimensionPixelSize(R.dimen.dp_100)
            ellipsize = TextUtils.TruncateAt.END
            isSingleLine = true
            includeFontPadding = false
            setPadding(
                resources.getDimensionPixelSize(R.dimen.dp_16),
                resources.getDimensionPixelSize(R.dimen.dp_6),
                resources.getDimensionPixelSize(R.dimen.dp_16),
                resources.getDimensionPixelSize(R.dimen.dp_6)
            )
            // Right and top margins space the chips as the flexbox wraps them onto new lines.
            layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                rightMargin = resources.getDimensionPixelSize(R.dimen.dp_10)
                topMargin = resources.getDimensionPixelSize(R.dimen.dp_5)
            }
        }
    }

}
