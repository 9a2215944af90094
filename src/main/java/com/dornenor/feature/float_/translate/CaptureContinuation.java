/*
 * Turns capture callbacks into a single continuation resume. A captured bitmap resumes with that
 * bitmap; a failure resumes with null and drops the error text.
 */
package com.dornenor.feature.float_.translate;

import android.graphics.Bitmap;

/**
 * 适配 CaptureService 的 CaptureListener 到 coroutine continuation。
 */
public final class CaptureContinuation implements CaptureService.CaptureListener {
    public final kotlinx.coroutines.h<Bitmap> continuation;

    public CaptureContinuation(kotlinx.coroutines.i continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onCaptured(Bitmap bitmap) {
        // Resuming is skipped when the continuation reports it is no longer active.
        if (continuation.isActive()) {
            continuation.resumeWith(bitmap);
        }
    }

    @Override
    public void onFailed(String error) {
        if (continuation.isActive()) {
            continuation.resumeWith(null);
        }
    }
}
