/*
 * Inflates the game detail screen's view binding from the supplied layout inflater.
 */
package com.dornenor.feature.speed

import android.view.LayoutInflater
import com.dornenor.feature.speed.databinding.ActivityGameDetailBinding

internal object InflateBindingFunction : (LayoutInflater) -> ActivityGameDetailBinding {
    override fun invoke(p1: LayoutInflater): ActivityGameDetailBinding = ActivityGameDetailBinding.inflate(p1)
}
