/*
 * Turns a list item layout into a holder of typed view references. inflate builds the view tree
 * from its layout resource and can attach it to a parent, then passes the root to bind. bind
 * checks fourteen child IDs in a fixed order. It keeps ten of them, plus the LinearLayout root, as
 * public final fields that callers read to fill the row. The first ID not found aborts binding
 * with an exception naming that resource.
 */
package com.dornenor.feature.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornenor.feature.home.R;

public final class ItemGameListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView countText;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView descText;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView ratingText;

    @NonNull
    public final TextView tagText;

    /**
     * Arguments must follow this parameter order, which ends with ratingText, tagText and divider.
     * Most parameters are TextViews, so two swapped arguments would compile but bind the wrong
     * views.
     */
    public ItemGameListBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frame,
            @NonNull ImageView ivIcon, @NonNull LinearLayout container,
            @NonNull TextView countText, @NonNull TextView nameText,
            @NonNull TextView descText, @NonNull TextView priceText, @NonNull TextView ratingText,
            @NonNull TextView tagText, @NonNull View divider) {
        this.rootView = rootView;
        this.frame = frame;
        this.ivIcon = ivIcon;
        this.container = container;
        this.countText = countText;
        this.divider = divider;
        this.nameText = nameText;
        this.descText = descText;
        this.priceText = priceText;
        this.ratingText = ratingText;
        this.tagText = tagText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGameListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGameListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to derive layout params because attach is forced to false. The
        // addView below does the attaching, so parent must be non-null whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.item_game_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGameListBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        // Every step writes its ID to id before searching, so a break leaves id naming the exact
        // view that was absent when the exception is built.
        missingId: {
            id = R.id.frame;
            // Lookups run in this fixed order and stop at the first null. If several views are
            // missing, only the earliest one in this sequence is reported.
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.count_text;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.desc_text;
            TextView descText = ViewBindings.findChildViewById(rootView, id);
            if (descText == null) {
                break missingId;
            }

            id = R.id.price_text;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = R.id.rating_text;
            TextView ratingText = ViewBindings.findChildViewById(rootView, id);
            if (ratingText == null) {
                break missingId;
            }

            // Required in the layout, but not kept as fields.
            id = R.id.rating_star_1;
            // A missing view here still throws. Removing any of these three from the layout
            // therefore breaks binding even though no field or caller uses them.
            if (ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.rating_star_2;
            if (ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.rating_star_3;
            if (ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.tag_text;
            TextView tagText = ViewBindings.findChildViewById(rootView, id);
            if (tagText == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout. Any other root type throws
            // ClassCastException here after all lookups have already succeeded.
            return new ItemGameListBinding((LinearLayout) rootView, frame, ivIcon, container,
                    countText, nameText, descText, priceText, ratingText, tagText, divider);
        }
        // The numeric ID is converted to its package:type/name form so the message names the
        // layout entry. An ID these resources do not know makes this call throw instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
