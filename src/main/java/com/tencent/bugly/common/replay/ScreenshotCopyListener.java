/*
 * Adapts the PixelCopy completion callback to a static handler, passing along the recorder and
 * view fixed at construction together with the copy result code.
 */
package com.tencent.bugly.common.replay;

import android.view.PixelCopy;
import android.view.View;

public final class ScreenshotCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final ScreenshotRecorder recorder;

    public final View view;

    public ScreenshotCopyListener(ScreenshotRecorder screenshotRecorder, View view) {
        this.recorder = screenshotRecorder;
        this.view = view;
    }

    @Override // android.view.PixelCopy.OnPixelCopyFinishedListener
    public final void onPixelCopyFinished(int copyResult) {
        ScreenshotRecorder$capture$1.onPixelCopyFinished(this.recorder, this.view, copyResult);
    }
}
