/*
 * Renders a cover poster from a bitmap on Dispatchers.Default. It fades the poster into the hero
 * image only if the activity is still alive and still shows the icon the poster was made for.
 */
package com.dornenor.feature.speed

import android.graphics.Bitmap
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SynthesizedPosterApplyJob(
    private val activity: GameIntroActivity,
    private val expectedKey: String,
    private val bitmap: Bitmap
) : suspend (CoroutineScope) -> Unit {
    /** The coroutine body: IntroBitmapTarget launches this job as its block. */
    override suspend fun invoke(scope: CoroutineScope) = applyPoster()

    suspend fun applyPoster(): Unit {
        // The source bitmap is recycled once the poster has been rendered from it.
        val poster = withContext(Dispatchers.Default) {
            try {
                CoverImageRenderer.renderCover(bitmap)
            } finally {
                // Placed in finally so the source is freed even when rendering throws.
                bitmap.recycle()
            }
        }
        // Comparing lastIconUrl with expectedKey drops a poster whose icon was replaced while
        // rendering ran.
        if (!activity.isFinishing && !activity.isDestroyed && activity.lastIconUrl == expectedKey) {
            val binding = activity.binding
            if (binding != null) {
                val iv = binding.ivHeroBanner
                iv.setImageBitmap(poster)
                iv.setAlpha(0.0f)
                iv.setVisibility(View.VISIBLE)
                // The image starts at alpha 0 and fades to fully opaque over 220 ms.
                iv.animate().alpha(1.0f).setDuration(220L).start()
            } else {
                poster.recycle()
            }
        } else {
            // Every path that does not show the poster recycles it, since nothing else holds it.
            poster.recycle()
        }
    }
}
