/*
 * Wraps an inflated layout whose root is a LinearLayout with an icon image and a name text inside.
 * The inflate methods build the view, attach it when asked, then pass it to bind, which checks
 * that both children exist before wrapping the root.
 */
package com.dornenor.feature.mine.databinding;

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

public final class ItemMineToolBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public ItemMineToolBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMineToolBinding bind(@NonNull View view) {
        // Both child views must exist; otherwise report the first missing id.
        int id;
        // Each break leaves id set to the child whose lookup failed, so the exception below names
        // that child.
        missingId: {
            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(view, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(view, id);
            if (tvName == null) {
                break missingId;
            }

            // Both children are only checked, not kept as fields. A root that is not a
            // LinearLayout fails this cast.
            return new ItemMineToolBinding(((LinearLayout) view));
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemMineToolBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMineToolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The view is inflated unattached so that the root, not the parent, is returned. Attaching
        // happens afterwards.
        View root = inflater.inflate(2131427431, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
