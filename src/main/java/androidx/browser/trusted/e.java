/*
 * Sets the raw allocator value 1 on the caller's ImageDecoder.
 */
package androidx.browser.trusted;

import android.graphics.ImageDecoder;

public final class e {

    public static void l(ImageDecoder decoder) {
        decoder.setAllocator(1);
    }
}
