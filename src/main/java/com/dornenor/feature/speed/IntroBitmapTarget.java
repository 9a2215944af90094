/*
 * Glide target for a GameIntroActivity. When onResourceReady receives a bitmap, it copies it and
 * starts a SynthesizedPosterApplyJob with the copy and the image URL on the activity's lifecycle
 * scope.
 */
package com.dornenor.feature.speed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.LifecycleOwnerKt;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class IntroBitmapTarget extends CustomTarget<Bitmap> {
   public final GameIntroActivity activity;
   public final String imageUrl;

   public IntroBitmapTarget(GameIntroActivity activity, String imageUrl) {
      this.activity = activity;
      this.imageUrl = imageUrl;
   }

   @Override
   public final void onLoadCleared(Drawable placeholder) {
   }

   @Override
   public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
      GameIntroActivity activity = this.activity;
      // All work is skipped once the activity is finishing or destroyed, so no copy is made for a
      // screen that is closing.
      if (!activity.isFinishing() && !activity.isDestroyed()) {
         Bitmap copy = resource.copy(Bitmap.Config.ARGB_8888, false);
         if (copy != null) {
            // The lifecycle scope is cancelled when the activity is destroyed, which limits the
            // job to the activity's lifetime.
            com.alipay.a.b.a.C(LifecycleOwnerKt.getLifecycleScope(activity), null, 0, new SynthesizedPosterApplyJob(activity, this.imageUrl, copy), 3);
         }
      }
   }
}
