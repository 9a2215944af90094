/*
 * Binds the dialog_acceleration_options layout under a LinearLayout root: two text buttons, two
 * FlexboxLayout containers from the Google flexbox library, a game icon and a game name. inflate
 * builds the views without attaching, adds the root to the parent when asked, then calls bind,
 * which checks eight ids in order and builds the binding only when all are present. Two of those
 * ids, tvAreaTitle and tvMethodTitle, are required but not kept, so they decide whether bind
 * succeeds without appearing as fields.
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

import com.google.android.flexbox.FlexboxLayout;
import com.dornenor.speedclient.R;

public final class DialogAccelerationOptionsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView btnCancel;
    @NonNull
    public final TextView btnConfirm;
    @NonNull
    public final FlexboxLayout flexboxFirst;
    @NonNull
    public final FlexboxLayout flexboxSecond;
    @NonNull
    public final ImageView ivGameIcon;
    @NonNull
    public final TextView tvGameName;

    /**
     * Public and positional: the root and six views are stored in declaration order, with no check
     * that they share a layout.
     */
    public DialogAccelerationOptionsBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView,
                                             @NonNull TextView textView2, @NonNull FlexboxLayout flexboxLayout,
                                             @NonNull FlexboxLayout flexboxLayout2, @NonNull ImageView ivGameIcon,
                                             @NonNull TextView textView3) {
        this.rootView = linearLayout;
        this.btnCancel = textView;
        this.btnConfirm = textView2;
        this.flexboxFirst = flexboxLayout;
        this.flexboxSecond = flexboxLayout2;
        this.ivGameIcon = ivGameIcon;
        this.tvGameName = textView3;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAccelerationOptionsBinding inflate(
            @NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogAccelerationOptionsBinding inflate(
            @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Attach is always false, so bind gets the layout's own root; when z is true, viewGroup
        // must be non-null for addView.
        View inflate = layoutInflater.inflate(R.layout.dialog_acceleration_options, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogAccelerationOptionsBinding bind(@NonNull View view) {
        // i tracks the id under search; after any null result the throw reads it.
        int i = R.id.btnCancel;
        TextView textView = ViewBindings.findChildViewById(view, R.id.btnCancel);
        if (textView != null) {
            i = R.id.btnConfirm;
            TextView textView2 = ViewBindings.findChildViewById(view, R.id.btnConfirm);
            if (textView2 != null) {
                i = R.id.flexboxFirst;
                FlexboxLayout flexboxLayout = ViewBindings.findChildViewById(view, R.id.flexboxFirst);
                if (flexboxLayout != null) {
                    i = R.id.flexboxSecond;
                    FlexboxLayout flexboxLayout2 = ViewBindings.findChildViewById(view, R.id.flexboxSecond);
                    if (flexboxLayout2 != null) {
                        i = R.id.ivGameIcon;
                        ImageView ivGameIcon = ViewBindings.findChildViewById(view, R.id.ivGameIcon);
                        if (ivGameIcon != null) {
                            // Presence check only: the view at tvAreaTitle is not stored, yet its
                            // absence still fails bind with a message naming tvAreaTitle.
                            i = R.id.tvAreaTitle;
                            if (ViewBindings.findChildViewById(view, R.id.tvAreaTitle) != null) {
                                i = R.id.tvGameName;
                                TextView textView3 = ViewBindings.findChildViewById(view, R.id.tvGameName);
                                if (textView3 != null) {
                                    i = R.id.tvMethodTitle;
                                    // Last check; a layout holding every kept view but no
                                    // tvMethodTitle still throws, naming this id.
                                    if (ViewBindings.findChildViewById(view, R.id.tvMethodTitle) != null) {
                                        // The root must be a LinearLayout; otherwise a
                                        // ClassCastException is thrown after all eight checks
                                        // pass.
                                        return new DialogAccelerationOptionsBinding((LinearLayout) view, textView, textView2,
                                                flexboxLayout, flexboxLayout2, ivGameIcon, textView3);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached on any null lookup result, with i holding that id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
