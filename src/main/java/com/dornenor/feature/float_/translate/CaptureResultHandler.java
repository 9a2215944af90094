/*
 * Connects the callback-based CaptureService to a suspended coroutine. Each outcome resumes the
 * continuation with a CaptureResult, but only while the continuation is still active.
 */
package com.dornenor.feature.float_.translate;

import android.graphics.Bitmap;

public final class CaptureResultHandler implements CaptureService.CaptureListener {
    public final kotlinx.coroutines.CancellableContinuation<TranslateCoordinator.CaptureResult> callback;

    public CaptureResultHandler(kotlinx.coroutines.CancellableContinuationImpl continuation) {
        this.callback = continuation;
    }

    @Override
    public final void onCaptured(Bitmap bitmap) {
        kotlinx.coroutines.CancellableContinuation<TranslateCoordinator.CaptureResult> continuation = this.callback;
        if (continuation.isActive()) {
            continuation.resumeWith(new TranslateCoordinator.CaptureResult.Captured(bitmap));
        } else if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public final void onFailed(java.lang.String message) {
        kotlinx.coroutines.CancellableContinuation<TranslateCoordinator.CaptureResult> continuation = this.callback;
        if (continuation.isActive()) {
            // A failure that arrives after cancellation is dropped.
            continuation.resumeWith(new TranslateCoordinator.CaptureResult.Failed(message));
        }
    }
}
