/*
 * Handles a click on one feedback-type chip: it stores the type's id as the selection, highlights
 * the chip at its position, and hides the type error and form hint.
 */
package com.dornenor.feature.mine

import android.view.View
import com.dornenor.domain.model.FeedbackType

internal class FeedbackTypeClickListener(
    private val activity: FeedbackActivity,
    private val type: FeedbackType,
    private val position: Int
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        activity.selectedTypeId = type.id
        activity.highlightSelectedChip(position)
        activity.binding.tvTypeError.visibility = android.view.View.GONE
        activity.hideFormHint()
    }
}
