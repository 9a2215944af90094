package com.dornenor.feature.mine.databinding;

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

/**
 * Binding for the about screen. All four child views must exist under a FrameLayout root, or bind
 * throws.
 */
public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final LinearLayout firstItemLayout;

  @NonNull
  public final LinearLayout secondItemLayout;

  @NonNull
  public final TextView versionText;

  public ActivityAboutBinding(@NonNull FrameLayout rootView, @NonNull ImageView logoImage,
      @NonNull LinearLayout firstItemLayout, @NonNull LinearLayout secondItemLayout,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.logoImage = logoImage;
    this.firstItemLayout = firstItemLayout;
    this.secondItemLayout = secondItemLayout;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflated root, not the parent, goes to bind. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(2131492892, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its resource name.
    int id;
    // On the first failed lookup, break keeps that view's ID in id for the error message.
    missingId: {
      id = 2131296636;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = 2131297838;
      LinearLayout firstItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstItemLayout == null) {
        break missingId;
      }

      id = 2131297840;
      LinearLayout secondItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondItemLayout == null) {
        break missingId;
      }

      id = 2131298281;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here.
      return new ActivityAboutBinding((FrameLayout) rootView, logoImage, firstItemLayout,
          secondItemLayout, versionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
