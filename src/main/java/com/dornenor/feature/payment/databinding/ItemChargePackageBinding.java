package com.dornenor.feature.payment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * rootView and layoutChargePackage always hold the same RelativeLayout instance, because bind
 * passes the root for both.
 */
public final class ItemChargePackageBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutChargePackage;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView originalPriceText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView tagText;

  public ItemChargePackageBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutChargePackage, @NonNull TextView descText,
      @NonNull TextView nameText, @NonNull TextView originalPriceText, @NonNull TextView priceText,
      @NonNull TextView tagText) {
    this.rootView = rootView;
    this.layoutChargePackage = layoutChargePackage;
    this.descText = descText;
    this.nameText = nameText;
    this.originalPriceText = originalPriceText;
    this.priceText = priceText;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * The root cast runs before any lookup, so a root that is not a RelativeLayout throws
   * ClassCastException even when every child is present.
   */
  @NonNull
  public static ItemChargePackageBinding bind(@NonNull View rootView) {
    // The root view itself doubles as the package layout; each required child is then
    // looked up in turn and the first missing one is reported.
    RelativeLayout layoutChargePackage = (RelativeLayout) rootView;
    int id;
    missingId: {
      id = 2131298126;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = 2131298224;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The same ID value is used in other item layouts. Lookups search only beneath this root, so
      // the sharing does not collide.
      id = 2131298241;
      TextView originalPriceText = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceText == null) {
        break missingId;
      }

      id = 2131298242;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = 2131298279;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      return new ItemChargePackageBinding(layoutChargePackage, layoutChargePackage, descText,
          nameText, originalPriceText, priceText, tagText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemChargePackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChargePackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(2131492969, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
