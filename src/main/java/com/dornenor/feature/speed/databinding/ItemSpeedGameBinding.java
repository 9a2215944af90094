/*
 * Gives typed access to the views of one inflated list-item layout, so callers use fields instead
 * of repeated lookups. Every instance is made by bind, whether the caller inflates through inflate
 * or already holds a view. bind searches the root for each required child and stops at the first
 * one that is absent with an exception. If all are found, it passes them to the constructor. The
 * root must be a LinearLayout because bind casts it. After that, the object only holds final
 * references and does no further work.
 */
package com.dornenor.feature.speed.databinding;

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

import com.dornenor.feature.speed.R;

public final class ItemSpeedGameBinding implements ViewBinding {
    /**
     * The layout's top-level view, returned by getRoot; it is the same object passed to bind, cast
     * to LinearLayout.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout countLayout;

    @NonNull
    public final View dividerBottom;

    @NonNull
    public final View dividerTop;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final View divider;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final LinearLayout statusLayout;

    @NonNull
    public final LinearLayout timeLayout;

    @NonNull
    public final LinearLayout topLayout;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView rankText;

    @NonNull
    public final TextView scoreText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    /**
     * Arguments are stored one to one, but their order differs from the field declaration order.
     * Any change here must be matched in the positional call at the end of bind, where
     * neighbouring arguments of the same type would swap without any error.
     */
    public ItemSpeedGameBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout topLayout, @NonNull FrameLayout frameLayout, @NonNull ImageView iconImage, @NonNull ImageView badgeImage, @NonNull View divider, @NonNull LinearLayout infoLayout, @NonNull LinearLayout timeLayout, @NonNull LinearLayout statusLayout, @NonNull LinearLayout countLayout, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView valueText, @NonNull TextView hintText, @NonNull TextView nameText, @NonNull TextView scoreText, @NonNull TextView rankText, @NonNull View dividerTop, @NonNull View dividerBottom) {
        this.rootView = rootView;
        this.topLayout = topLayout;
        this.frameLayout = frameLayout;
        this.iconImage = iconImage;
        this.badgeImage = badgeImage;
        this.divider = divider;
        this.infoLayout = infoLayout;
        this.timeLayout = timeLayout;
        this.statusLayout = statusLayout;
        this.countLayout = countLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.hintText = hintText;
        this.nameText = nameText;
        this.scoreText = scoreText;
        this.rankText = rankText;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    /**
     * With a null parent the inflater has no container to resolve the root element's layout
     * parameters against, and the result is left detached.
     */
    @NonNull
    public static ItemSpeedGameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSpeedGameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A non-null parent is used here only to build matching layout parameters; passing false
        // stops the inflater from attaching, since the next step does that on request.
        View root = inflater.inflate(R.layout.item_speed_game, parent, false);
        // A true flag with a null parent throws a NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view that is already inflated, such as a recycled one, as long as it is a
     * LinearLayout containing every required ID.
     */
    @NonNull
    public static ItemSpeedGameBinding bind(@NonNull View rootView) {
        // Required children are looked up in turn; the first missing one is reported by its resource name.
        int id;
        // Each failed lookup breaks out of this labelled block with id still set to the ID just
        // tried, which skips the constructor call. Reaching the return means all twenty-two
        // lookups succeeded. For example, if the first two children exist but the third does not,
        // id holds R.id.iv_icon when control reaches the error path.
        missingId: {
            id = R.id.speedItemTop;
            LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
            if (topLayout == null) {
                break missingId;
            }

            id = R.id.speedItemAction;
            FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.speedItemBadge;
            ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            id = R.id.line;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.speedItemInfo;
            LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = R.id.speedItemTools;
            LinearLayout timeLayout = ViewBindings.findChildViewById(rootView, id);
            if (timeLayout == null) {
                break missingId;
            }

            id = R.id.speedItemStatus;
            LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
            if (statusLayout == null) {
                break missingId;
            }

            id = R.id.speedItemCount;
            LinearLayout countLayout = ViewBindings.findChildViewById(rootView, id);
            if (countLayout == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.speedItemSubtitle;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.speedItemValue;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.speedItemHint;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            // The next four TextViews are looked up only to prove they exist. No reference is
            // kept, so bind requires them, yet they can only be reached by searching the root
            // again.
            id = R.id.speedItemStat1;
            if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.speedItemStat2;
            if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.speedItemStat3;
            if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.speedItemStat4;
            if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.speedItemName;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.speedItemScore;
            TextView scoreText = ViewBindings.findChildViewById(rootView, id);
            if (scoreText == null) {
                break missingId;
            }

            id = R.id.speedItemRank;
            TextView rankText = ViewBindings.findChildViewById(rootView, id);
            if (rankText == null) {
                break missingId;
            }

            id = R.id.speedItemDividerTop;
            View dividerTop = ViewBindings.findChildViewById(rootView, id);
            if (dividerTop == null) {
                break missingId;
            }

            id = R.id.viewPager;
            View dividerBottom = ViewBindings.findChildViewById(rootView, id);
            if (dividerBottom == null) {
                break missingId;
            }

            // The cast of rootView throws ClassCastException if the layout's top element is
            // anything other than a LinearLayout.
            return new ItemSpeedGameBinding((LinearLayout) rootView, topLayout, frameLayout, iconImage, badgeImage,
                    divider, infoLayout, timeLayout, statusLayout, countLayout, titleText, subtitleText, valueText,
                    hintText, nameText, scoreText, rankText, dividerTop, dividerBottom);
        }
        // getResourceName turns the failed ID into its full package:type/entry name for the
        // message; if the ID is unknown to these resources, it throws Resources.NotFoundException
        // instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown unchecked, so neither inflate nor bind declares it, and a missing view shows up
        // only at run time.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
