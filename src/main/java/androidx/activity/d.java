/*
 * Turns a context-available callback into a call to one of two static handlers, picked by the int
 * stored when the listener is built.
 */
package androidx.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.fragment.app.FragmentActivity;

public final class d implements OnContextAvailableListener {

    public final int a;
    public final ComponentActivity b;

    public d(ComponentActivity activity, int callbackType) {
        this.a = callbackType;
        this.b = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        int type = a;
        ComponentActivity ca = b;
        switch (type) {
            case 0:
                ComponentActivity.f(ca, context);
                break;
            default:
                // Every type other than 0 casts the activity to FragmentActivity, so a plain
                // ComponentActivity here throws ClassCastException.
                FragmentActivity.j((FragmentActivity) ca, context);
                break;
        }
    }
}
