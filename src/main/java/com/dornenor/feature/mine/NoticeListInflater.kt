/*
 * Singleton function object that turns a LayoutInflater into the notice list screen's generated
 * view binding, inflated without a parent.
 */
package com.dornenor.feature.mine

import android.view.LayoutInflater
import com.dornenor.feature.mine.databinding.ActivityNoticeListBinding

internal object NoticeListInflater : (LayoutInflater) -> ActivityNoticeListBinding {
    override fun invoke(p1: LayoutInflater) = ActivityNoticeListBinding.inflate(p1)
}
