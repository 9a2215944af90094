/*
 * Stand-in for Bugly Pro's screenshot-copied callback of ScreenshotRecorder.capture, under the
 * name the project's copied ScreenshotCopyListener calls; with no replay, the copy is dropped.
 */
package com.tencent.bugly.common.replay;

import android.view.View;

public final class ScreenshotRecorder$capture$1 {

    private ScreenshotRecorder$capture$1() {
    }

    public static void onPixelCopyFinished(ScreenshotRecorder recorder, View view, int copyResult) {
    }
}
