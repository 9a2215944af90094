/*
 * Extension helpers for Android UI code: flow collection that runs only while the owner is at
 * least STARTED, dp-to-pixel conversion, Glide loading that skips null or empty URLs, and a click
 * listener that drops rapid repeat clicks.
 */
package com.dornenor.core.extensions

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Uses viewLifecycleOwner, so it must be called while the fragment has a view; collection stops at
 * onStop, restarts at onStart and ends with the view.
 */
fun <T> Fragment.collectFragmentFlow(flow: Flow<T>, block: suspend (T) -> Unit) {
    viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow.collect(block)
        }
    }
}

fun LifecycleOwner.collectLifecycleFlow(flow: Flow<Any?>, block: suspend (Any?) -> Unit) {
    lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow.collect(block)
        }
    }
}

/**
 * collectLatest cancels a still-running block when a newer value arrives, so only the latest
 * value's work runs to completion.
 */
fun <T> Fragment.collectFragmentStateFlow(flow: StateFlow<T>, block: suspend (T) -> Unit) {
    viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow.collectLatest(block)
        }
    }
}

fun LifecycleOwner.collectLifecycleStateFlow(flow: Flow<Any?>, block: suspend (Any?) -> Unit) {
    lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow.collectLatest(block)
        }
    }
}

/**
 * Adding 0.5 before truncation rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
 */
fun Context.dpToPx(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

fun ImageView.loadImage(url: String?) {
    if (!url.isNullOrEmpty()) {
        Glide.with(this).load(url).into(this)
    }
}

fun ImageView.loadCenterCropImage(url: String?) {
    if (url.isNullOrEmpty()) return
    Glide.with(this).load(url).centerCrop().into(this)
}

fun ImageView.loadFitCenterImage(url: String?) {
    if (url.isNullOrEmpty()) return
    Glide.with(this).load(url).fitCenter().into(this)
}

/**
 * The radius arrives in dp and is converted to pixels; center crop runs before rounding, so
 * corners are cut from the filled bounds.
 */
fun ImageView.loadRoundedImage(url: String?, radiusDp: Int) {
    if (url.isNullOrEmpty()) return
    val radiusPx = context.dpToPx(radiusDp.toFloat())
    Glide.with(this).load(url)
        .transform(MultiTransformation(CenterCrop(), RoundedCorners(radiusPx)))
        .into(this)
}

fun View.setOnThrottledClickListener(action: (View) -> Unit) {
    val intervalMs = 600L
    var lastClick = 0L
    // Ignores clicks that arrive within the interval after the last accepted one.
    setOnClickListener { view ->
        val now = System.currentTimeMillis()
        // lastClick starts at 0, so the first click always passes; with 600 ms, clicks at 1000,
        // 1500 and 1600 ms run, skip, run, because a skipped click leaves lastClick unchanged.
        if (now - lastClick >= intervalMs) {
            lastClick = now
            action(view)
        }
    }
}
