/*
 * Runnable that hands a BitmapResourceTarget to a Glide call chain built from the stored context.
 */
package com.dornenor.feature.speed;

import android.content.Context;

public final class ImagePrefetchTask implements Runnable {
   public final Context context;
   public final BitmapResourceTarget target;

   public ImagePrefetchTask(Context context, BitmapResourceTarget target) {
      this.context = context;
      this.target = target;
   }

   @Override
   public final void run() {
      Context context = this.context;
      BitmapResourceTarget target = this.target;
      // Any Throwable is caught and passed to q, so run never throws to whatever executes it.
      try {
         com.bumptech.glide.Glide.with(context).clear(target);
      } catch (Throwable e) {
         com.alipay.security.mobile.module.c.b.q(e);
      }
   }
}
