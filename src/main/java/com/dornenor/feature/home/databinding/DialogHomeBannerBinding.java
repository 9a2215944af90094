/*
 * Binds the banner dialog layout: the FrameLayout root plus two ImageViews found by id, with a
 * third child that bind requires to exist but does not store. A missing required child aborts
 * binding with a NullPointerException naming its resource.
 */
package com.dornenor.feature.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dornenor.feature.home.R;

public final class DialogHomeBannerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final ImageView indicatorImage;

  public DialogHomeBannerBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBanner,
      @NonNull ImageView indicatorImage) {
    this.rootView = rootView;
    this.ivBanner = ivBanner;
    this.indicatorImage = indicatorImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHomeBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHomeBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds to parent only when asked, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_home_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHomeBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Required view, not kept in a field.
      id = R.id.banner_content;
      FrameLayout bannerContent = ViewBindings.findChildViewById(rootView, id);
      if (bannerContent == null) {
        break missingId;
      }

      // Checked only after bannerContent succeeds, so when both are absent the error names
      // bannerContent's id.
      id = R.id.iv_banner;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.indicator_image;
      ImageView indicatorImage = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImage == null) {
        break missingId;
      }

      // The root is cast unchecked here; a layout whose root is not a FrameLayout throws
      // ClassCastException instead of the missing-view error.
      return new DialogHomeBannerBinding((FrameLayout) rootView, ivBanner, indicatorImage);
    }
    // The id left in id is the one whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
