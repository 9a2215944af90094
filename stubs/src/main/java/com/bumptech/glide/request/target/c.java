/*
 * Stand-in for Glide's CustomTarget under the obfuscated name com.bumptech.glide.request.target.c
 * (the project's BitmapResourceTarget, out of the build, extends it and overrides b and e): b
 * receives the loaded resource (onResourceReady), e the placeholder when the load is cleared
 * (onLoadCleared); hands on to the served Glide's CustomTarget.
 */
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

public abstract class c<T> extends CustomTarget<T> {

    /** onResourceReady: the loaded resource. */
    public abstract void b(Object resource);

    /** onLoadCleared: the placeholder shown once the resource is released. */
    public abstract void e(Drawable placeholder);

    @Override
    public void onResourceReady(T resource, Transition<? super T> transition) {
        b(resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        e(placeholder);
    }
}
