/*
 * Turns a grid item layout into a holder of typed view references. inflate builds the view tree
 * from a layout resource and can attach it to a parent, then hands the root to bind. bind looks up
 * nine required child views by ID in a fixed order and stores them with the root in public final
 * fields, which callers read to fill in the item. The first child that cannot be found stops
 * binding with an exception naming that view's resource.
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

public final class ItemGameGridBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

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
    public final TextView tagText;

    /**
     * Parameter order differs from field order because divider comes last. Several parameters are
     * TextViews, so swapping two of them in a call would still compile but bind the wrong views.
     * bind must pass arguments in exactly this order.
     */
    public ItemGameGridBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frame,
            @NonNull ImageView ivIcon, @NonNull LinearLayout container,
            @NonNull TextView countText, @NonNull TextView nameText,
            @NonNull TextView descText, @NonNull TextView priceText, @NonNull TextView tagText,
            @NonNull View divider) {
        this.rootView = rootView;
        this.frame = frame;
        this.ivIcon = ivIcon;
        this.container = container;
        this.countText = countText;
        this.divider = divider;
        this.nameText = nameText;
        this.descText = descText;
        this.priceText = priceText;
        this.tagText = tagText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static ItemGameGridBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGameGridBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent here while forcing attach to false lets the inflater build layout params
        // that match the parent's type. Attaching is left to the explicit addView below. When
        // attachToParent is true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.item_game_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGameGridBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        // The labeled block is the single failure exit. Each step stores its ID in id before
        // looking it up, so any break leaves id holding exactly the view that was missing.
        missingId: {
            id = R.id.frame;
            // findChildViewById searches only beneath rootView, and a null result sends control
            // straight to the exception below.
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

            // The cast requires the inflated root to be a FrameLayout. A root of another type
            // fails here with ClassCastException even when every child was found.
            return new ItemGameGridBinding((FrameLayout) rootView, frame, ivIcon, container,
                    countText, nameText, descText, priceText, tagText, divider);
        }
        // getResourceName turns the numeric ID into its readable package:type/name form for the
        // message. An ID unknown to these resources makes this call throw instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
