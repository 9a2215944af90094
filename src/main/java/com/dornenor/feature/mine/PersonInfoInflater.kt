/*
 * Singleton function object that turns a LayoutInflater into the person info screen's generated
 * view binding, inflated without a parent.
 */
package com.dornenor.feature.mine

import android.view.LayoutInflater
import com.dornenor.feature.mine.databinding.ActivityPersonInfoBinding

internal object PersonInfoInflater : (LayoutInflater) -> ActivityPersonInfoBinding {
    override fun invoke(p1: LayoutInflater) = ActivityPersonInfoBinding.inflate(p1)
}
