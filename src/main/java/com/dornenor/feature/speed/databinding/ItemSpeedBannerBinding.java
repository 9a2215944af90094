/*
 * Wraps a banner item whose FrameLayout root is the only view the holder keeps. inflate inflates
 * the layout, optionally attaches it and passes it to bind. bind requires an image and two text
 * views below the root. It throws an exception naming the first one missing, and only then casts
 * the root.
 */
package com.dornenor.feature.speed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dornenor.speedclient.R;

public final class ItemSpeedBannerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public ItemSpeedBannerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpeedBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the view is added at most once, by addView, when attachToParent
   * is true. That case needs a non-null parent.
   */
  @NonNull
  public static ItemSpeedBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.material_clock_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks for the cover, subtitle and title views in that order; if several are missing, only the
   * first of them is named.
   */
  @NonNull
  public static ItemSpeedBannerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.month_title;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = 2131298101;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131298102;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast runs after all lookups succeed, so a root that is not a FrameLayout throws
      // ClassCastException here.
      return new ItemSpeedBannerBinding((FrameLayout) rootView);
    }
    // id still holds the lookup that failed, and getResourceName gives its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
