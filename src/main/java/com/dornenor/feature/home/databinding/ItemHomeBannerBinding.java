/*
 * Turns a home banner card layout into a holder of typed views. inflate builds the view tree from
 * its layout resource and optionally attaches it to a parent. bind then finds the image and three
 * text views by ID and keeps them with the MaterialCardView root in public final fields. Callers
 * set the image and texts through these fields. A missing child stops binding with an exception
 * naming it.
 */
package com.dornenor.feature.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dornenor.feature.home.R;

import com.google.android.material.card.MaterialCardView;

public final class ItemHomeBannerBinding implements ViewBinding {
    @NonNull
    public final MaterialCardView rootView;

    /** The root card (id card_view), as generated bindings keep a root that has an id. */
    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final ImageView ivBanner;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    /**
     * actionText, subtitleText and titleText are all TextViews. Callers must pass them in this
     * order, because a swap would compile but put text in the wrong view.
     */
    public ItemHomeBannerBinding(@NonNull MaterialCardView rootView,
            @NonNull ImageView ivBanner, @NonNull TextView actionText,
            @NonNull TextView subtitleText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.cardView = rootView;
        this.ivBanner = ivBanner;
        this.actionText = actionText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomeBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHomeBannerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Supplying parent while forcing attach to false yields layout params suited to the parent
        // without attaching yet. The addView below attaches when asked, so parent must be non-null
        // in that case.
        View root = inflater.inflate(R.layout.item_home_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeBannerBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        // id is set before each lookup, so breaking out of this block leaves it naming the first
        // missing view. That ID is the one the exception below reports.
        missingId: {
            id = R.id.iv_banner;
            ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
            if (ivBanner == null) {
                break missingId;
            }

            id = R.id.action_text;
            TextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a MaterialCardView. Any other root type
            // throws ClassCastException here.
            return new ItemHomeBannerBinding((MaterialCardView) rootView, ivBanner, actionText,
                    subtitleText, titleText);
        }
        // Converts the ID to its package:type/name form for the message. An ID not known to these
        // resources makes this call throw instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
