/*
 * Three one-line platform setters: tag a RemoteInput result intent with its source, set a
 * decoder's memory size policy to 0, and set a window's cutout mode to 3.
 */
package androidx.browser.trusted;

import android.app.RemoteInput;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.view.WindowManager;

public final class f {

    public static void f(int source, Intent intent) {
        RemoteInput.setResultsSource(intent, source);
    }

    public static void g(ImageDecoder decoder) {
        decoder.setMemorySizePolicy(0);
    }

    public static void i(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = 3;
    }
}
