/*
 * Binds a small layout whose root is a LinearLayout and which must contain an icon ImageView and a
 * TextView. Only the root is kept; the two children are checked in bind and then dropped, so
 * callers must find them again through the root. Inflation always passes false to the inflater and
 * attaches by hand when asked, which needs a non-null parent in that case.
 */
package com.dornenor.feature.speed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bytedance.msdk.adapter.klevin.R;

public final class ItemSpeedToolBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public ItemSpeedToolBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSpeedToolBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSpeedToolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131492984, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSpeedToolBinding bind(@NonNull View rootView) {
        // Both children are required; the first missing one is reported by its resource name.
        int id;
        // A missing child breaks out with id naming it, so the icon is reported before the text
        // view when both are absent.
        missingId: {
            id = R.id.iv_icon;
            if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = 2131298257;
            if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new ItemSpeedToolBinding((LinearLayout) rootView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
