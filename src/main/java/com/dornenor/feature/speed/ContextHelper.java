/*
 * Walks a Context's ContextWrapper chain through getBaseContext to find the first Activity or, in
 * the second method, the first LifecycleOwner. Both methods return null on a null Context or on a
 * Context seen before. They also return null on a Context that is neither the wanted type nor a
 * wrapper.
 */
package com.dornenor.feature.speed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.lifecycle.LifecycleOwner;

import java.util.HashSet;

public final class ContextHelper {
   public static final Activity findActivity(Context context) {
      // Guards against wrapper chains that loop back on themselves
      HashSet<Context> visited = new HashSet<>();

      while (true) {
         if (context == null || !visited.add(context)) {
            return null;
         }

         if (context instanceof Activity) {
            return (Activity)context;
         }

         // A Context that is not a wrapper and not the wanted type sets context to null, so the
         // next pass returns null.
         ContextWrapper wrapper = context instanceof ContextWrapper ? (ContextWrapper)context : null;
         context = wrapper != null ? wrapper.getBaseContext() : null;
      }
   }

   public static final LifecycleOwner findLifecycleOwner(Context context) {
      HashSet<Context> visited = new HashSet<>();

      while (true) {
         if (context == null || !visited.add(context)) {
            return null;
         }

         if (context instanceof LifecycleOwner) {
            return (LifecycleOwner)context;
         }

         ContextWrapper wrapper = context instanceof ContextWrapper ? (ContextWrapper)context : null;
         context = wrapper != null ? wrapper.getBaseContext() : null;
      }
   }
}
