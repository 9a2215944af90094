/*
 * Sets platform options on objects the caller passes in, writing raw ints: allocator 3 on a
 * decoder and cutout mode 1 on window layout params.
 */
package androidx.browser.trusted;

import android.graphics.ImageDecoder;
import android.view.WindowManager;

public final class c {

    public static void m(ImageDecoder decoder) {
        decoder.setAllocator(3);
    }

    public static void p(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = 1;
    }
}
