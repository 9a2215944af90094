/*
 * Stand-in for a one-line platform call the app's build moved out of its caller under the name
 * androidx.core.app.e (no served androidx artifact holds it). The float window's full-screen
 * overlay params (WindowLayouts.createTouchPassthroughParams) call m on API 30 and later so the
 * window lays out over the system bars instead of fitting inside them.
 */
package androidx.core.app;

import android.view.WindowManager;

public final class e {

    public static void m(WindowManager.LayoutParams params) {
        params.setFitInsetsTypes(0);
    }
}
