/*
 * Glide target that passes a loaded bitmap to a waiting coroutine continuation. b resumes it with
 * a separate copy of the bitmap, g resumes it with null, and e does nothing.
 */
package com.dornenor.feature.speed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public final class BitmapResourceTarget extends com.bumptech.glide.request.target.c<Bitmap> {
   public final kotlinx.coroutines.h<Bitmap> continuation;

   public BitmapResourceTarget(kotlinx.coroutines.i continuation) {
      this.continuation = continuation;
   }

   @Override
   public final void e(Drawable placeholder) {
   }

   @Override
   public final void g(Drawable placeholder) {
      kotlinx.coroutines.h<Bitmap> continuation = this.continuation;
      // Resuming happens only while the continuation is still active.
      if (continuation.isActive()) {
         continuation.resumeWith(null);
      }

   }

   @Override
   public final void b(Object o) {
      Bitmap resource = (Bitmap)o;
      Object copy;
      try {
         Bitmap.Config config = resource.getConfig();
         // Keeps the source config and falls back to ARGB_8888 when getConfig() returns null;
         // false makes the copy immutable.
         copy = resource.copy(config == null ? Bitmap.Config.ARGB_8888 : config, false);
      } catch (Throwable e) {
         copy = com.alipay.security.mobile.module.c.b.q(e);
      }

      // A Throwable from copying is routed through q, and a kotlin.h.a result becomes null, so the
      // continuation may be resumed with null.
      Bitmap bitmap = (Bitmap)(copy instanceof kotlin.h.a ? null : copy);
      kotlinx.coroutines.h<Bitmap> continuation = this.continuation;
      if (continuation.isActive()) {
         continuation.resumeWith(bitmap);
      } else if (bitmap != null && !bitmap.isRecycled()) {
         // Nobody is waiting for the copy any more, so free it right away
         bitmap.recycle();
      }

   }
}
